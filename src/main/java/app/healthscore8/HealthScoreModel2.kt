/*
 * UI model for a health score, an optional label and an enabled flag.
 */
package app.healthscore8

import listitem.UiModel

class HealthScoreModel2(
    val healthscore: String, //never null
    val label: String?,
    val enabled: Boolean
): UiModel
