/*
 * Holds a score plus the learn-more visibility flag, visible by default.
 */
package app.score

import listitem.UiModel

data class ObveVelSummaryUiModel(
    val obveVelScore: Int,
    val isLearnMoreVisible: Boolean = true
) : UiModel
