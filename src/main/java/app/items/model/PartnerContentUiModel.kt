package app.items.model

import listitem.UiModel

/**
 * Head row of a partner content screen: the partner program with its footer texts. The details
 * holder reads the footer under its own names: [title], [description], and the source image as
 * [imageUri].
 */
data class PartnerContentUiModel(
    val footerTitle: String?,
    val footerDescription: String?,
    val footerBookingLabel: String?,
    val footerSourceText: String?,
    val footerSourceImgUrl: String?,
    val moreInfoUrl: String? = null,
    val sessionsCount: Int? = null
) : UiModel {

    val title: String? = footerTitle

    val description: String? = footerDescription

    val imageUri: String? = footerSourceImgUrl
}
