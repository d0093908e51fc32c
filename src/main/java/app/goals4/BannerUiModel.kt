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
)
