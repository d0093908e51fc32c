/*
 * Bundles what a session row shows, with each field except id and title allowed to be null.
 */
package app.sessions

import android.net.Uri
import datefmt.PelroLixDateUiModel
import listitem.UiModel

data class PelroLixUiModel(
        val id: String,
        val title: String,
        val dateUiModel: PelroLixDateUiModel?,
        val date: String?,
        val participants: String?,
        val statusIcon: Int?,
        val statusText: String?,
        val stateColorAttr: Int?,
        val image: Uri?
) : UiModel
