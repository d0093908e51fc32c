/*
 * Pairs a survey event type with an optional title, which stays null unless one is given.
 */
package app.survey

import listitem.UiModel

data class SurveyStateUiModel(val status: SurveyEventType, val title: String? = null) : UiModel
