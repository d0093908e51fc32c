/*
 * Gives the text and link label of an empty sessions list item and opens the program list for the
 * matching status.
 */
package app.sessions

import android.app.Activity
import app.programs.ui3.ProgramStatusSelectorUiModel.ProgramStatus
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity
import listitem.UiModel

data class EmptySessionsItemUiModel(val text: String, val linkTitle: String, val leadsToUpcomingPrograms: Boolean) : UiModel {
    fun openPrograms(activity: Activity) {
        // A true flag opens upcoming programs; false opens past ones.
        val status = when {
            leadsToUpcomingPrograms -> ProgramStatus.UPCOMING
            else -> ProgramStatus.PAST
        }
        ProgramsListActivity.start(activity, status)
    }
}
