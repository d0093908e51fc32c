/*
 * Handles a result by showing an OK/Cancel dialog and, on confirmation, opening the activity class
 * supplied at construction.
 */
package app.feed

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import app.earning.ResultHandler
import app.resources.R
import com.ralnoto.tracker.legacy.utils.DialogHelper

class PointsDialogNavigator(private val pointsActivityClass: Class<*>) : ResultHandler {
  override fun handle(activity: Activity) {
    // Callers that are not a FragmentActivity get no dialog.
    if (activity is FragmentActivity) {
      DialogHelper.getInstance().showOkCancelDialog(activity, activity.getString(R.string.points_dialog_title), activity.getString(R.string.points_dialog_message)) { _, _ ->
        val intent = Intent(activity, pointsActivityClass)
        // Reuses an existing target instance and clears the activities above it, instead of
        // stacking a new copy.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        activity.startActivity(intent)
      }
    }
  }
}
