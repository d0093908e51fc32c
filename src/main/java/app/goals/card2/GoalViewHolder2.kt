/*
 * Binds one joined-goal model into a RecyclerView card. It sets the title, progress text, icons
 * and colors, starts the image load, and picks one lower widget: status text, swipe button,
 * progress bar or waiting badge. A grace-period view can then override that choice. The click and
 * swipe callbacks are stored once by the companion factory and fired from listeners that each bind
 * sets up. The image subscription is the only state that lasts between calls: bind and onTriggered
 * both dispose it, so a reused holder stops the previous load.
 */
package app.goals.card2

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.goals.dialog.GoalHintDialog
import app.goals.ui3.ColorIds
import app.goals.ui3.Dimens
import app.goals.ui3.LayoutIds
import app.goals.ui3.ViewIds
import app.goals.ui5.bindGoalToProgressBar
import app.goals4.EnrollmentStatus
import app.goals4.JoinedGoalUiModel
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.ui2.Callback
import brand.BrandTheme
import com.norvolio.progressBar.GoalProgressBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.common.ui.customViews.SwipeButton
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * Holders are reused across rows, so bind sets or resets the visibility of every optional view it
 * touches on each call.
 */
internal class GoalViewHolder2(
    view: View,
    private val brandManager: BrandTheme,
    private val analytics: AnalyticsTracker
) : RecyclerView.ViewHolder(view), Callback {

    /**
     * Null until the first bind; after that it holds the latest image load, even once that load
     * has been disposed.
     */
    private var subscription: Disposable? = null
    /**
     * Defaults to a no-op so click listeners can call it without a null check; create replaces it
     * only when a non-null lambda is given.
     */
    private var onGoalClick: (goalId: String, goalTitle: String?) -> Unit = { _, _ -> }
    private var onSwipeActivated: (goalId: String) -> Unit = {}

    /**
     * Cancels any pending image load but keeps the reference; disposing an already disposed RxJava
     * Disposable again has no effect, so a later bind can call dispose once more.
     */
    override fun onTriggered() {
        subscription?.dispose()
    }

    /**
     * Views are looked up by id on every call rather than cached in fields.
     */
    fun bind(joinedGoalUiModel: JoinedGoalUiModel, imageLoader: ImageLoader) {
        val goalTitle: TextView = itemView.findViewById(ViewIds.goalTitleTv)
        val goalImage: ImageView = itemView.findViewById(ViewIds.goalIv)
        val goalProgressText: TextView = itemView.findViewById(ViewIds.goalProgressTv)
        val goalFrequencyText: TextView = itemView.findViewById(ViewIds.frequencyTv)
        val goalCardView: View = itemView.findViewById(ViewIds.goalCardView)
        val uncompletedBadge: TextView = itemView.findViewById(ViewIds.goalWaitingForTrackerTv)

        // default value
        uncompletedBadge.visibility = View.GONE

        goalTitle.text = joinedGoalUiModel.title
        val progressText = joinedGoalUiModel.progressTextProvider(itemView.context)
        goalProgressText.text = progressText
        // Kept as a var because the colored branch may replace it with a tinted copy.
        var drawable = joinedGoalUiModel.progressIcon

        // When hasProgressColor is true but textColorId is null, this branch sets no color and no
        // tint.
        if (joinedGoalUiModel.hasProgressColor) {
            joinedGoalUiModel.textColorId?.let { colorId ->
                val color = brandManager.getThemeColor(itemView.context, colorId)
                goalProgressText.setTextColor(color)
                drawable = drawable?.let { ViewUtils.tintDrawableSimple(it, color) }
            }
        } else {
            val color = brandManager.getThemeColor(itemView.context, ColorIds.progressTextDefault)
            goalProgressText.setTextColor(color)
        }
        goalProgressText.setCompoundDrawables(drawable, null, null, null)
        goalFrequencyText.setCompoundDrawables(joinedGoalUiModel.frequencyIcon, null, null, null)

        goalFrequencyText.text = joinedGoalUiModel.frequencyText
        // Shown only for text that is non-null and not blank; for example, a value of "  " hides
        // the view.
        goalFrequencyText.visibility =
            if (joinedGoalUiModel.frequencyText.isNullOrBlank().not()) View.VISIBLE else View.GONE
        // Each bind replaces the listener, so a click always reports the model bound most
        // recently.
        goalCardView.setOnClickListener {
            this.onGoalClick(joinedGoalUiModel.goalId, joinedGoalUiModel.title)
        }
        // The model's URI is turned back into an Android Uri by parsing its string form; a null
        // imageUri stays null.
        val imageUri: Uri? = joinedGoalUiModel.imageUri?.toString()?.let { imageUrl -> Uri.parse(imageUrl) }
        // The earlier load is disposed before the image is cleared, so its late result cannot
        // overwrite this row's image.
        subscription?.dispose()
        goalImage.setImageDrawable(null)
        val imageAction: (Drawable?) -> Unit = { goalImage.setImageDrawable(it) }
        val errorAction: (Throwable) -> Unit = { Logger2.logException(it) }
        // With a URI, that URI is loaded; without one, the placeholder is loaded instead. Both use
        // the same shape, size and callbacks, and any error is only logged.
        subscription = imageUri?.let {
            imageLoader.loadImage(itemView.context, it, shape = ImageShape.NONE, size = Dimens.goalImageSize).subscribe(
                Consumer(imageAction), Consumer(errorAction)
            )
        } ?:
        imageLoader.loadImage(itemView.context, placeholder = Dimens.goalImagePlaceholder, shape = ImageShape.NONE, size = Dimens.goalImageSize).subscribe(
            Consumer(imageAction), Consumer(errorAction)
        )
        val progress = itemView.findViewById<GoalProgressBar>(ViewIds.goalPb)
        val swipeButton = itemView.findViewById<SwipeButton>(ViewIds.goalSwipeBtn)
        val statusTextView = itemView.findViewById<TextView>(ViewIds.goalStatusTv)
        val progressInGraceView = itemView.findViewById<TextView>(ViewIds.goalInGraceTv)

        // default value
        progressInGraceView.visibility = View.GONE

        // The first true case wins. A model that has both hasStatus and isSwipeable shows only the
        // status text.
        when {
            joinedGoalUiModel.hasStatus -> {
                progress.visibility = View.GONE
                swipeButton.visibility = View.GONE
                statusTextView.visibility = View.VISIBLE
                // Tints the current status background with the themed color instead of replacing
                // it.
                joinedGoalUiModel.statusBackgroundColorId?.let { bg ->
                    statusTextView.background = ViewUtils.tintDrawableSimple(statusTextView.background, brandManager.getThemeColor(itemView.context, bg))
                }
                joinedGoalUiModel.textColorId?.let { colorResId ->
                    statusTextView.setTextColor(brandManager.getThemeColor(itemView.context, colorResId))
                }
                statusTextView.text = joinedGoalUiModel.statusText
            }
            joinedGoalUiModel.isSwipeable -> {
                progress.visibility = View.GONE
                statusTextView.visibility = View.GONE
                swipeButton.visibility = View.VISIBLE
                // A swiped card is shown as done and gets no new listener in this bind.
                if (joinedGoalUiModel.isSwiped) {
                    swipeButton.setDone()
                } else {
                    swipeButton.reset()
                    swipeButton.onActiveListener = (
                        object : SwipeButton.OnActiveListener {
                            override fun onActive() {
                                // Reports the goal id of the model captured in this bind.
                                this@GoalViewHolder2.onSwipeActivated.invoke(joinedGoalUiModel.goalId)
                            }
                        }
                    )
                }
            }
            else -> {
                // The progress bar needs a target that is non-null and non-zero; for example, a
                // target of 0 falls through to the waiting badge.
                if (joinedGoalUiModel.progressTarget != null && joinedGoalUiModel.progressTarget != 0) {
                    // bind goal with progressBar
                    uncompletedBadge.visibility = View.GONE
                    progress.visibility = View.VISIBLE
                    progress.bindGoalToProgressBar(joinedGoalUiModel)
                } else {
                    // bind goal without progressBar
                    progress.visibility = View.GONE
                    uncompletedBadge.visibility = View.VISIBLE
                    val tintColor = uncompletedBadge.background
                    // The badge's current background drawable is tinted with the
                    // waiting-for-tracker color.
                    uncompletedBadge.background = ViewUtils.tintDrawableSimple(tintColor, brandManager.getThemeColor(itemView.context, ColorIds.waitingForTrackerBackground))
                }
                statusTextView.visibility = View.GONE
                swipeButton.visibility = View.GONE
            }
        }
        // Runs after the when block, so a grace enrollment hides whichever widget was picked above
        // and shows only the grace text.
        if (joinedGoalUiModel.enrollmentStatus == EnrollmentStatus.GRACE) {
            progress.visibility = View.GONE
            swipeButton.visibility = View.GONE
            statusTextView.visibility = View.GONE
            uncompletedBadge.visibility = View.GONE
            progressInGraceView.visibility = View.VISIBLE
        }
        bindHintButton(joinedGoalUiModel)
    }

    private fun bindHintButton(joinedGoalUiModel: JoinedGoalUiModel) {
        val infoButton: ImageButton = itemView.findViewById(ViewIds.goalHintBtn)
        // Hidden for a null or empty hint; a click listener is attached only when the button is
        // visible.
        infoButton.visibility = if (joinedGoalUiModel.hint.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (infoButton.visibility == View.VISIBLE) {
            infoButton.setOnClickListener { showGoalInfoDialog(joinedGoalUiModel) }
        }
    }

    private fun showGoalInfoDialog(joinedGoalUiModel: JoinedGoalUiModel) {
        // If the view's context is not a FragmentActivity, fragmentManager is null and no dialog
        // is shown.
        val activity = itemView.context as? FragmentActivity
        val fragmentManager = activity?.supportFragmentManager
        fragmentManager?.let {
            val dialog = GoalHintDialog.newInstance(joinedGoalUiModel.hint, analytics)
            // The dialog class's simple name is used as the fragment tag.
            dialog.show(fragmentManager, GoalHintDialog::class.java.simpleName)
        }
    }

    companion object {
        fun create(
            parent: ViewGroup,
            onGoalClick: ((goalId: String, goalTitle: String?) -> Unit)?,
            onSwipeActivated: ((goalId: String) -> Unit)?,
            brandManager: BrandTheme,
            analytics: AnalyticsTracker
        ): GoalViewHolder2 {
            // attachToRoot is false because RecyclerView attaches item views itself.
            val itemView = LayoutInflater.from(parent.context)
                .inflate(LayoutIds.itemJoinedGoal, parent, false)
            val viewHolder = GoalViewHolder2(itemView, brandManager, analytics)
            // A null callback leaves the no-op default in place.
            onGoalClick?.let {
                viewHolder.onGoalClick = it
            }
            onSwipeActivated?.let {
                viewHolder.onSwipeActivated = it
            }
            return viewHolder
        }
    }
}
