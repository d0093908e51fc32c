package wellbeing.ui

import listitem.UiModel

/**
 * The financial wellbeing card of the home screen: the user's wellbeing score.
 */
data class ObveVelSectionUiModel(val value: Int) : UiModel
