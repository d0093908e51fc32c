/*
 * Link row with a title and an optional static item type or URI.
 */
package app.about3

import listitem.UiModel

data class AboutNavTitleUiModel(
    val stringRes: Int? = null,
    val text: String? = null,
    val staticItemType: String? = null,
    val uri: String? = null
) : UiModel
