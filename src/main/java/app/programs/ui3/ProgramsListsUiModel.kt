package app.programs.ui3

import listitem.UiModel

/**
 * UI Model for programs lists section
 *
 * This model contains both upcoming and past programs lists, whether more
 * programs of each kind exist, and the status selector.
 */
data class ProgramsListsUiModel(
    val upcomingPrograms: List<UiModel> = emptyList(),
    val pastPrograms: List<UiModel> = emptyList(),
    val hasMoreUpcoming: Boolean = false,
    val hasMorePast: Boolean = false,
    val statusSelector: ProgramStatusSelectorUiModel = ProgramStatusSelectorUiModel()
)
