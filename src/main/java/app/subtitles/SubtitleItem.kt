package app.subtitles

import listitem.UiModel

/**
 * A subtitle row under a section title.
 */
data class SubtitleItem(val subtitle: String) : UiModel
