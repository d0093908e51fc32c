/*
 * Model carrying a session status, either UPCOMING or PAST.
 */
package ui.selritix

import listitem.UiModel

data class SelriTixStatusSelectorUiModel(val sessionStatus: SessionStatus) : UiModel {
    enum class SessionStatus {
        UPCOMING, PAST
    }
}
