package app.programs.ui3

import listitem.UiModel

/**
 * UI Model for program status selector
 * 
 * This UI model represents the selection state for program status:
 * - UPCOMING: Show upcoming programs
 * - PAST: Show past programs
 */
data class ProgramStatusSelectorUiModel(
    val programStatus: ProgramStatus = ProgramStatus.UPCOMING
) : UiModel {
    
    /**
     * UPCOMING is the default selection, so a selector built with no argument shows upcoming
     * programs.
     */
    enum class ProgramStatus {
        /**
         * Show upcoming programs
         */
        UPCOMING,
        
        /**
         * Show past programs
         */
        PAST
    }
}
