/*
 * Shows one completed goal row. bind fills in the title, a formatted completion date, an optional
 * level badge and the click handler, then starts an image load. The load's Disposable is kept so
 * that a rebind, or the adapter's recycle call through onTriggered, can cancel it before the view
 * shows another goal. create inflates the row and wires an optional click callback; without one,
 * clicks do nothing.
 */
package goals.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goals.ui3.GoalHelper
import app.goals.ui3.LayoutIds
import app.goals.ui3.ResIds
import app.goals.ui3.ViewIds
import app.imageloading.ImageLoader
import app.locale.LocaleUtils
import app.resources.ResourceIdsPrimary
import app.ui2.Callback
import app.ui2.TemplateFormatter
import com.ralnoto.tracker.legacy.utils.DateUtils2
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat

class CompletedGoalViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    companion object {
        fun create(parent: ViewGroup, clickListener: ((id: String, title: String?) -> Unit)?): CompletedGoalViewHolder {
            return CompletedGoalViewHolder(LayoutInflater.from(parent.context).inflate(LayoutIds.completedGoalItem, parent, false)).apply {
                clickListener?.also { this.onGoalClicked = it }
            }
        }
    }

    private var disposable: Disposable? = null
    /**
     * Built once per holder from a localized pattern and the app's default locale, then reused on
     * every bind.
     */
    private val dateFormat = SimpleDateFormat(view.context.resources.getString(ResourceIdsPrimary.dateFormatPattern), LocaleUtils.getDefaultLocale())

    override fun onTriggered() {
        disposable?.dispose()
    }
    /**
     * Defaults to a no-op, so a click on a holder created without a listener does nothing.
     */
    private var onGoalClicked: (id: String, title: String?) -> Unit = NoOpClickListener

    fun bind(completedGoalUiModel: CompletedGoalUiModel, imageLoader: ImageLoader) {

        val goalTitle: TextView = itemView.findViewById(ViewIds.goalTitleTv)
        val goalImage: ImageView = itemView.findViewById(ViewIds.goalIv)

        val goalCompleted: TextView = itemView.findViewById(ViewIds.goalCompletedTv)
        val goalLevelImage: ImageView = itemView.findViewById(ViewIds.goalLevelIv)
        val goalLevel: TextView = itemView.findViewById(ViewIds.goalLevelTv)

        goalTitle.text = completedGoalUiModel.title
        // The stored ISO completion string is parsed, reformatted with dateFormat, and then put
        // into the date slot of the progress label template.
        val formattedCompletionDate = dateFormat.format(DateUtils2.parseIsoDateSafe(completedGoalUiModel.completionTime))
        val template = itemView.context.getString(ResIds.progressLabelFormat)
        goalCompleted.text = TemplateFormatter.format(template, "date" to formattedCompletionDate)
        itemView.setOnClickListener { onGoalClicked(completedGoalUiModel.id, completedGoalUiModel.title) }
        // Both the level title and the drawable must be present. If either is missing, for example
        // for a level index with no drawable, both level views become GONE, so a recycled row does
        // not keep an older badge.
        if (completedGoalUiModel.level?.title != null && completedGoalUiModel.level?.drawable != null) {
            goalLevelImage.visibility = View.VISIBLE
            goalLevel.visibility = View.VISIBLE
            goalLevelImage.setImageDrawable(completedGoalUiModel.level?.drawable)
            goalLevel.text = completedGoalUiModel.level?.title
        } else {
            goalLevelImage.visibility = View.GONE
            goalLevel.visibility = View.GONE
        }

        val imageUri = completedGoalUiModel.image?.toString()?.let{ Uri.parse(it) }
        // Clearing the image first and disposing the previous load stop a reused row from showing,
        // or later receiving, the image of the goal it showed before.
        goalImage.setImageDrawable(null)
        disposable?.dispose()
        disposable = GoalHelper.loadGoalImage(imageLoader, imageUri, goalImage)
    }

    private object NoOpClickListener : (String, String?) -> Unit {
        override fun invoke(id: String, title: String?) {
            //nop
        }
    }
}
