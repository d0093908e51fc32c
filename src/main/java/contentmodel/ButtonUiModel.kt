package contentmodel

import listitem.UiModel

/**
 * A button row of a content section: its label and the link it opens (see content.NavigationActions).
 */
data class ButtonUiModel(val title: String?, val link: String?) : UiModel
