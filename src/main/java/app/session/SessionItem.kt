/*
 * Carries one session's display data and its state, and routes a tap according to that state.
 * SessionStateMapper fills the constructor by position in both fromDomain and applyState.
 */
package app.session

import android.app.Activity
import android.net.Uri
import datefmt.PelroLixDateUiModel
import email.BrowserUtils
import listitem.UiModel

open class SessionItem(
    val sessionId: String,
    val startTime: String?,
    val bookmarked2: String?,
    val title: String,
    val subtitle: String?,
    val attendance: PelroLixDateUiModel?,
    val description: String?,
    val location: String?,
    val track: String?,
    val imageUri: Uri?,
    val timeRange: String?,
    val language: String?,
    val badge: String?,
    val schedule: String?,
    val category: String?,
    val capacity: Int,
    val maxParticipants: Int,
    val primaryColorRes: Int?,
    val secondaryColorRes: Int?,
    val accentRes: Int?,
    val textColor: Int,
    val backgroundRes: Int?,
    val strokeRes: Int?,
    val tintRes: Int?,
    val bookmarked: Boolean,
    val pinned: Boolean,
    val alpha: Float,
    val ongoing: Boolean,
    val interactive: Boolean,
    val state: SessionState,
) : UiModel {
    /**
     * Taps are dispatched by state. Open, Registered and Reserved select the session, and Denied
     * and Waiting request it with force passed through. The five badge-bearing states open the
     * badge string in a browser. Unavailable matches no branch, so the tap does nothing.
     */
    open fun handleClick(activity: Activity, viewModel: SessionDetailsViewModel, force: Boolean) {

        if (this.state is SessionState.Open || this.state is SessionState.Registered || this.state is SessionState.Reserved) {
            viewModel.onSessionSelected(this)
        } else if (this.state is SessionState.Denied || this.state is SessionState.Waiting) {
            viewModel.onSessionRequested(this, force)
        } else if (this.state is SessionState.Joined || this.state is SessionState.Cancelled || this.state is SessionState.Pending || this.state is SessionState.Completed || this.state is SessionState.Full) {
            BrowserUtils.openUrl(activity, this.badge)
        }
    }
}
