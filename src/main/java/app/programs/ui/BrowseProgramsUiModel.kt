/*
 * List item model carrying a title; openProgramsList starts the programs list screen from the
 * given activity.
 */
package app.programs.ui

import android.app.Activity
import com.ralnoto.tracker.shared.features.programs.programsList.ui.ProgramsListActivity
import listitem.UiModel

data class BrowseProgramsUiModel(val title: String) : UiModel {
    fun openProgramsList(activity: Activity) {
        ProgramsListActivity.Launcher.start(activity)
    }
}
