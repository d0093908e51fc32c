/*
 * A list row model holding a nullable string resource id for a navigation subtitle.
 */
package app.about.ui

import listitem.UiModel

data class AboutNavSubtitleUiModel(val stringRes: Int?) : UiModel
