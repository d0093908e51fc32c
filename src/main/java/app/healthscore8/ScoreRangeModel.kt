/*
 * UI model for a score range; visibility defaults to the app setting, read at construction.
 */
package app.healthscore8

import app.core.AppSettings
import listitem.UiModel

class ScoreRangeModel(
    val scoreMin: Int,
    val scoreMax: Int,
    val scoreCurrent: Int,
    val scoreGoal: Int,
    val visible: Boolean = AppSettings.isScoreRangeVisible()
): UiModel
