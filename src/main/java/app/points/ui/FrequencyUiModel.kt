/*
 * Holds a nullable frequency key and mutable display text.
 */
package app.points.ui

import listitem.UiModel

data class FrequencyUiModel(val key: String?, var text: String?) : UiModel {

    override fun toString() = "FrequencyUiModel {key = $key, text = $text}"
}
