/*
 * Opens the coach achievements screen by starting CoachAchievementsActivity from the given
 * context.
 */
package app.obvevel.ui

import android.content.Context
import android.content.Intent
import com.ralnoto.tracker.legacy.features.achievements.CoachAchievementsActivity

object CoachAchievementsOpener {
    fun openActivity(context: Context) {
        context.startActivity(Intent(context, CoachAchievementsActivity::class.java))
    }
}
