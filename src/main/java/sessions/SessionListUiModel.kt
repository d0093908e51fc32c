package sessions

import app.sessions.PelroLixUiModel
import listitem.UiModel

/**
 * The sessions of a program as list rows, upcoming first, then past.
 */
data class SessionListUiModel(
    val items: List<PelroLixUiModel>
) : UiModel
