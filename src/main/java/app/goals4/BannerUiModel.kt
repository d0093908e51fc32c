package app.goals4

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * The background is a resolved color value, but the text color is a resource id.
 */
data class BannerUiModel(
    val bannerText: String?,
    @ColorInt val bannerBackgroundColor: Int?,
    @ColorRes val bannerTextColor: Int?,
    @DrawableRes val bannerIcon: Int?,
    val isBannerVisible: Boolean,
    val isActionButtonHidden: Boolean,
) {

    companion object {
        /**
         * Builds a banner from the names the goal card mapper uses: its text, the background and
         * text colours, its icon, whether it shows, and whether it is clickable (which hides the
         * join button).
         */
        operator fun invoke(
            title: String?,
            style: Int?,
            contentTextStyle: Int?,
            icon: Int?,
            isVisible: Boolean,
            isClickable: Boolean,
        ) = BannerUiModel(title, style, contentTextStyle, icon, isVisible, isClickable)
    }
}
