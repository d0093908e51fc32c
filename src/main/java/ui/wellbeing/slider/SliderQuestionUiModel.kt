/*
 * Holds one slider question and the answer the user gives it.
 */
package ui.wellbeing.slider

import listitem.UiModel

class SliderQuestionUiModel(
    val question: String,
    val score: Int,
    val reversed: Boolean,
    var answer: Int? = null,
    var answered: Boolean = false
) : UiModel
