package contentmodel

import listitem.UiModel

/**
 * The "show more" link at the end of a content section: its text and the link it opens.
 */
data class ShowMoreUiModel(val title: String?, val link: String?) : UiModel
