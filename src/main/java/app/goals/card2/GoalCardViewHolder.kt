/*
 * Binds one joined goal to a card in a RecyclerView list: it sets the title, picks which of three
 * status labels is shown from the enrollment status, wires the click callback and loads the goal
 * image. The companion factory inflates the card layout and installs the click listener before the
 * adapter calls bind. Each bind cancels the previous image load, and so does onTriggered, so a
 * recycled card never receives an image meant for an earlier goal. The date format is built once
 * per holder and reused for every bind.
 */
package app.goals.card2

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.goals.ui3.Dimens
import app.goals.ui3.LayoutIds
import app.goals.ui3.ResIds
import app.goals.ui3.ViewIds
import app.goals4.EnrollmentStatus
import app.goals4.JoinedGoalUiModel
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.locale.LocaleUtils
import app.resources.ResourceIdsPrimary
import app.ui2.Callback
import app.ui2.TemplateFormatter
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.tintDrawableSimple
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat

class GoalCardViewHolder(view: View, private val brandManager: BrandTheme)
    : RecyclerView.ViewHolder(view), Callback {

    private var imageSubscription: Disposable? = null
    /**
     * Defaults to a no-op, so clicks do nothing unless create was given a non-null listener.
     */
    private var onGoalSelected: (String, String) -> Unit = { _, _ -> }

    /**
     * Cancels any image load still in flight, so its drawable is not set on a view that may
     * already show another goal.
     */
    override fun onTriggered() {
        imageSubscription?.dispose()
    }

    /**
     * Pattern comes from a string resource and uses the default locale; it formats only the
     * completed date.
     */
    private val dateFormat = SimpleDateFormat(view.context.resources.getString(ResourceIdsPrimary.goalDateFormat),
                                              LocaleUtils.getDefaultLocale())

    fun bind(joinedGoalUiModel: JoinedGoalUiModel, imageLoader: ImageLoader) {
        val title: TextView = itemView.findViewById(ViewIds.goalTitleTv)
        val imageView: ImageView = itemView.findViewById(ViewIds.goalIv)

        val progressTv: TextView = itemView.findViewById(ViewIds.goalProgressTv)
        val completedTv: TextView = itemView.findViewById(ViewIds.goalCompletedTv)
        val endedTv: TextView = itemView.findViewById(ViewIds.goalEndedTv)

        title.text = joinedGoalUiModel.title

        // Exactly one of the three labels becomes visible for each listed status; for any other
        // status the empty else branch leaves visibilities as the previous bind set them.
        when (joinedGoalUiModel.status) {
            EnrollmentStatus.ONGOING -> {
                progressTv.visibility = View.VISIBLE
                endedTv.visibility = View.GONE
                completedTv.visibility = View.GONE

                progressTv.text = joinedGoalUiModel.statusText(itemView.context)
                progressTv.setCompoundDrawables(joinedGoalUiModel.defaultIcon, null, null, null)
            }
            EnrollmentStatus.COMPLETED -> {
                progressTv.visibility = View.GONE
                endedTv.visibility = View.GONE
                completedTv.visibility = View.VISIBLE

                // The ISO completion date is parsed, reformatted with dateFormat and put into the
                // "date" slot of the label template.
                val dateText = dateFormat.format(DateUtils2.parseIsoDateSafe(joinedGoalUiModel.completedDate))
                completedTv.text = TemplateFormatter.format(
                        itemView.context.getString(ResIds.goalCompletedLabelFormat),
                        "date" to dateText)

                // The tinted icon is set only when both color and icon are present; otherwise the
                // label keeps whatever drawables it already had.
                joinedGoalUiModel.color?.let { colorRes ->
                    joinedGoalUiModel.icon?.let { icon ->
                        completedTv.setCompoundDrawables(icon.tintDrawableSimple(
                                brandManager.getThemeColor(itemView.context, colorRes)), null, null, null)
                    }
                }
            }
            EnrollmentStatus.FAILED,
            EnrollmentStatus.ABANDONED -> {
                progressTv.visibility = View.GONE
                endedTv.visibility = View.VISIBLE
                completedTv.visibility = View.GONE
                // Fills "progress" with targetValue, or an empty string when it is null, and
                // "target" with the goal's target.
                endedTv.text = TemplateFormatter.format(
                        itemView.context.getString(ResIds.goalEndedLabelFormat),
                        "progress" to joinedGoalUiModel.targetValue.orEmpty(),
                        "target" to joinedGoalUiModel.target)

                // One theme color tints both the text and, below, the icon of the ended label.
                joinedGoalUiModel.color?.let { colorRes ->
                    endedTv.setTextColor(brandManager.getThemeColor(itemView.context, colorRes))
                }
                joinedGoalUiModel.color?.let { colorRes ->
                    joinedGoalUiModel.icon?.let { icon ->
                        endedTv.setCompoundDrawables(icon.tintDrawableSimple(
                                brandManager.getThemeColor(itemView.context, colorRes)), null, null, null)
                    }
                }
            }
            else -> {
            }
        }

        // Runs for every status, so progressTv's text and icon are refreshed even when it is
        // hidden.
        progressTv.text = joinedGoalUiModel.statusText(itemView.context)
        progressTv.setCompoundDrawables(joinedGoalUiModel.defaultIcon, null, null, null)

        // The listener captures this model, and each bind replaces it; a null title is passed as
        // an empty string.
        itemView.setOnClickListener {
            onGoalSelected.invoke(joinedGoalUiModel.goalId, joinedGoalUiModel.title.orEmpty())
        }

        // Load the goal image, or the default image when the goal has none
        val imageUri = joinedGoalUiModel.imageUri?.let { Uri.parse(it.toString()) }
        // Cancels the previous goal's load before starting a new one; otherwise a slow earlier
        // result could overwrite this goal's image.
        imageSubscription?.dispose()
        // Clears the old image so a recycled card shows nothing until the new drawable arrives.
        imageView.setImageDrawable(null)
        // The flag makes exactly one of the two loads run: the goal's own image or, when imageUri
        // is null, the default image.
        var imageLoadAttempted = false
        if (imageUri != null) {
            imageSubscription = imageLoader.loadImage(
                    itemView.context,
                    uri = imageUri,
                    shape = ImageShape.NONE,
                    size = Dimens.goalImageSize)
                    .subscribe(
                            { drawable -> imageView.setImageDrawable(drawable) },
                            { e ->
                                Logger2.e(e)
                            })
            imageLoadAttempted = true
        }
        if (!imageLoadAttempted) {
            // Loads the default image through the same loader with the same size and shape, so
            // both paths render alike.
            imageSubscription = imageLoader.loadImage(
                    itemView.context,
                    placeholder = Dimens.goalDefaultImage,
                    shape = ImageShape.NONE,
                    size = Dimens.goalImageSize)
                    .subscribe(
                            { drawable -> imageView.setImageDrawable(drawable) },
                            { e ->
                                Logger2.e(e)
                            })
        }
    }

    companion object GoalCardFactory {
        fun create(parent: ViewGroup, listener: ((String, String) -> Unit)?, brandManager: BrandTheme): GoalCardViewHolder {
            // attachToRoot is false because the RecyclerView attaches the holder's view itself.
            val v: View = LayoutInflater.from(parent.context).inflate(LayoutIds.goalCard, parent, false)
            val gcvh = GoalCardViewHolder(v, brandManager)
            listener?.let { gcvh.onGoalSelected = it }
            return gcvh
        }
    }

}
