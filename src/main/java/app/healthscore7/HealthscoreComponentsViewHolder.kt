/*
 * Binds one list row holding three subscore bars and links each bar to its detail screen. bind
 * looks up the three sub-layouts, fills each progress bar from one field of the score range model
 * with scoreGoal as the maximum, sets each title, and attaches click listeners that launch an
 * activity from the row's context. create inflates the row layout for a RecyclerView adapter.
 */
package app.healthscore7

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.ResourceIds
import app.healthscore8.ScoreRangeModel
import app.resources.R
import app.ui2.Callback
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.activities.BodyActivity
import com.ralnoto.tracker.legacy.activities.FeelingsActivity
import com.ralnoto.tracker.legacy.activities.LifestyleActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState

class HealthscoreComponentsViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    fun bind(healthscoreComponentsUiModel: ScoreRangeModel) {
       val lifestyleListItem : View =itemView.findViewById(R.id.hsSubscoreLifestyleLayout)
        val bodyListItem : View =itemView.findViewById(R.id.hsSubscoreBodyLayout)
        val feelingsListItem : View =itemView.findViewById(R.id.hsSubscoreFeelingLayout)

        // The lifestyle bar shows scoreMin, the body bar scoreMax and the feelings bar
        // scoreCurrent, each out of scoreGoal; for example, scoreMin 30 with scoreGoal 100 fills
        // the lifestyle bar to 30 percent.
        bindProgress(lifestyleListItem.findViewById(R.id.progress_bar),healthscoreComponentsUiModel.scoreMin, healthscoreComponentsUiModel.scoreGoal)
        lifestyleListItem.findViewById<TextView>(R.id.subscoreTitleTv).setText(ResourceIds.lifestyle)
        bindProgress(bodyListItem.findViewById(R.id.progress_bar),healthscoreComponentsUiModel.scoreMax, healthscoreComponentsUiModel.scoreGoal)
        bodyListItem.findViewById<TextView>(R.id.subscoreTitleTv).setText(ResourceIds.body)
        bindProgress(feelingsListItem.findViewById(R.id.progress_bar),healthscoreComponentsUiModel.scoreCurrent, healthscoreComponentsUiModel.scoreGoal)
        feelingsListItem.findViewById<TextView>(R.id.subscoreTitleTv).setText(ResourceIds.feelings)

        lifestyleListItem.setOnClickListener { openLifestyle(it)}
        bodyListItem.setOnClickListener { openBody(it) }
        feelingsListItem.setOnClickListener { openFeelings(it) }

    }

    private fun openLifestyle(view: View){
        BaseActivity.launchActivity(itemView.context, LifestyleActivity::class.java)
    }
    private fun openBody(view: View){
        // Only the body screen is launched with a tracking state, which names this view holder as
        // the source.
        BaseActivity.launchActivityWithState(itemView.context, BodyActivity::class.java, TrackingState.of(BodyActivity::class.java, HealthscoreComponentsViewHolder::class.java))
    }
    private fun openFeelings(view: View){
        BaseActivity.launchActivity(itemView.context, FeelingsActivity::class.java)
    }

    private fun bindProgress(progress: ProgressBar, value:Int, total :Int) {
        // max is set before progress because ProgressBar clamps progress to the current max;
        // setting progress first against a smaller earlier max would cut it short.
        progress.max=total
        progress.progress=value
        progress.visibility = View.VISIBLE
    }

    companion object Factory {
        fun create(parent: ViewGroup): HealthscoreComponentsViewHolder {
            val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.healthscore_components_item_layout, parent, false)
            return HealthscoreComponentsViewHolder(view)
        }

    }
}
