/*
 * Header row for the about list, built from a string resource or text.
 */
package app.about3

import listitem.UiModel

data class AboutNavHeaderUiModel(
    val stringRes: Int? = null,
    val text: String? = null
) : UiModel
