/*
 * Renders message cards inside one RecyclerView row, showing at most two at a time. bind copies
 * the model's messages into messageModels and inflates cards through addItem; each card shows the
 * message at its own position, so addedViews and messageModels stay index-aligned. Tapping a card
 * runs its action. Tapping its close icon deletes the message from the shared model and the local
 * list, collapses the card by animating its height to zero, and inflates the next waiting message
 * if there is one. Icon downloads are held in one CompositeDisposable that onTriggered releases.
 */
package valbedex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.resources.R
import app.ui2.Callback
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.min

internal class TalroLixViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    private val container = view.findViewById<LinearLayout>(R.id.talroLixContainer)
    /**
     * Cards currently shown, in order; the card at index i displays messageModels[i]. A card
     * leaves this list as soon as its close animation starts.
     */
    private val addedViews = ArrayList<View>()
    private val animationDurationMs =
        view.resources.getInteger(android.R.integer.config_shortAnimTime)
    /**
     * Messages not closed since the last bind, in display order; the first addedViews.size entries
     * are on screen and the rest wait to replace closed cards.
     */
    private val messageModels = ArrayList<TalroLixMessageUiModel>()
    private val disposables = CompositeDisposable()

    /**
     * Set by bind and called from bindMessage with each card's identifier as that card is bound,
     * not on a tap.
     */
    private var onMessageClick: ((identifier: String) -> Unit)? = null

    private fun addItem(
        talroLixUiModel: EmptyStateUiModel,
        imageDownloadService: ImageLoader,
        onCloseMessageClick: ((identifier: String) -> Unit)?,
    ) {
        val view = LayoutInflater.from(itemView.context)
            .inflate(R.layout.whats_next_item, null) as FrameLayout

        addedViews.add(view)

        // The new view is last in addedViews, so it takes the message at that index, e.g. the
        // third card added shows messageModels[2].
        val message = messageModels[addedViews.indexOf(view)]

        bindMessage(view, talroLixUiModel, message, imageDownloadService, onCloseMessageClick)

        TransitionManager.beginDelayedTransition(view)

        container.addView(view)
    }

    private fun createCollapseAnimator(view: View): ValueAnimator {
        // Collapses from the laid-out height to zero over the platform's short animation time; a
        // view that has not been laid out yet has height 0 and collapses at once.
        val animator = ValueAnimator.ofInt(view.height, 0)

        animator.addUpdateListener { updateViewHeight(view, it) }
        animator.duration = animationDurationMs.toLong()

        return animator
    }

    private fun updateViewHeight(view: View, valueAnimator: ValueAnimator) {
        (valueAnimator.animatedValue as? Int?)?.also {
            val layoutParams = view.layoutParams

            layoutParams.height = it
            view.layoutParams = layoutParams
        }
    }

    private fun bindMessage(
        view: View,
        talroLixUiModel: EmptyStateUiModel,
        message: TalroLixMessageUiModel,
        imageDownloadService: ImageLoader,
        onCloseMessageClick: ((identifier: String) -> Unit)?
    ) {
        // Step 1. Handle view visibility.
        onMessageClick?.invoke(message.identifier)

        // Step 2. Set basic view information (title, subtitle, icon...).
        view.findViewById<TextView>(R.id.talroLixItemTitle).text = message.title

        view.findViewById<TextView>(R.id.talroLixItemSubtitle).run {
            text = message.subtitle
            // A null or empty subtitle hides the row so it takes no space.
            visibility = if (message.subtitle.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        loadIcon(message, imageDownloadService, view)

        // Step 3. Click listener.
        view.setOnClickListener { handleMessageClick(message, it) }

        // Step 4. Check icon (active / done).
        val stateIcon = view.findViewById<ImageView>(R.id.talroLixItemCloseBtn)
        val indicator = view.findViewById<ImageView>(R.id.talroLixItemIndicator)

        // An active, checked message shows the done icon at full opacity. Any inactive message
        // shows the pending icon dimmed to 0.3. An active message whose isChecked is false or null
        // keeps the indicator as the layout inflates it.
        if (message.isActive && message.isChecked == true) {
            indicator.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context, R.drawable.ic_whats_next_done
                )
            )
            indicator.alpha = 1.0f
        } else if (!message.isActive) {
            indicator.setImageDrawable(
                ContextCompat.getDrawable(
                    itemView.context, R.drawable.ic_whats_next_pending
                )
            )
            indicator.alpha = 0.3f
        }

        stateIcon.visibility = View.VISIBLE
        stateIcon.setOnClickListener {
            handleCloseClick(
                message, talroLixUiModel, onCloseMessageClick, view,
                imageDownloadService
            )
        }
    }

    private fun handleMessageClick(message: TalroLixMessageUiModel, view: View) {
        message.onMessageClick.invoke(view)
    }

    private fun handleCloseClick(
        message: TalroLixMessageUiModel,
        talroLixUiModel: EmptyStateUiModel,
        onCloseMessageClick: ((identifier: String) -> Unit)?,
        achievementView: View,
        imageDownloadService: ImageLoader
    ) {
        // A card that is already collapsing has left addedViews; a second close tap does nothing.
        if (!addedViews.contains(achievementView)) return

        // Step 1. Extract important info.
        val identifier = message.identifier

        // Step 2. Remove from internal list.
        removeMessageByIdentifier(talroLixUiModel, identifier)

        // Step 3. Notify close listener.
        onCloseMessageClick?.invoke(identifier)

        // Step 4. Animate removal of the card.
        messageModels.removeAt(addedViews.indexOf(achievementView))
        // The message is removed by the card's index before the card leaves addedViews, because
        // the other order would read a missing index. E.g. cards [A, B] over [m0, m1, m2]: closing
        // A leaves [B] and [m1, m2].
        addedViews.remove(achievementView)
        removeItemAnimated(
            achievementView, talroLixUiModel, imageDownloadService, onCloseMessageClick
        )
    }

    private fun removeItemAnimated(
        view: View,
        talroLixUiModel: EmptyStateUiModel,
        imageDownloadService: ImageLoader,
        onCloseMessageClick: ((identifier: String) -> Unit)?
    ) {
        // At most one card is still shown, so two remaining messages mean one is waiting. In the
        // example, a card is appended at index 1 and shows m2; closing one of only two messages
        // leaves one, and nothing is added.
        if (messageModels.size >= 2) {
            addItem(talroLixUiModel, imageDownloadService, onCloseMessageClick)
        }

        val animator = createCollapseAnimator(view)

        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // The view leaves the container only after it has collapsed; it is already out of
                // addedViews, so a second close tap ignores it.
                container.removeView(view)
            }
        })

        animator.start()
    }

    private fun removeMessageByIdentifier(
        talroLixUiModel: EmptyStateUiModel,
        identifier: String
    ) {
        // Removes only the first match from the shared model, so later binds of the same model no
        // longer show it.
        talroLixUiModel.messages.firstOrNull { it.identifier == identifier }
            ?.also { talroLixUiModel.messages.remove(it) }
    }

    private fun loadIcon(
        message: TalroLixMessageUiModel,
        imageDownloadService: ImageLoader,
        view: View
    ) {
        val downloadObservable = imageDownloadService
            .loadImage(
                itemView.context,
                message.iconUri,
                R.drawable.ic_whats_next_placeholder,
                ImageShape.NONE,
                null,
                null
            )

        // Tracked so that onTriggered can cancel pending loads; a disposed CompositeDisposable
        // disposes anything added later, so icons bound after that are never set.
        disposables.add(downloadObservable.subscribe({
            view.findViewById<ImageView>(R.id.talroLixItemIcon).setImageDrawable(it as android.graphics.drawable.Drawable)
        }, {
            Logger2.e(it as Throwable)
        }))
    }

    override fun onTriggered() {
        super.onTriggered()

        disposables.dispose()
    }

    fun bind(
        talroLixUiModel: EmptyStateUiModel,
        imageDownloadService: ImageLoader,
        onCloseMessageClick: ((identifier: String) -> Unit)?,
        onMessageClick: ((identifier: String) -> Unit)?
    ) {
        this.onMessageClick = onMessageClick

        // A recycled holder still has the previous binding's cards, so they are detached before
        // new ones are inflated.
        addedViews.forEach { container.removeView(it) }
        addedViews.clear()

        messageModels.clear()
        messageModels.addAll(talroLixUiModel.messages)

        if (messageModels.isNotEmpty()) {
            container.visibility = View.VISIBLE

            // Shows at most two cards; the remaining messages stay in messageModels until a close
            // frees a slot.
            for (i in 0 until min(2, messageModels.size)) {
                if (addedViews.size < 2) {
                    addItem(talroLixUiModel, imageDownloadService, onCloseMessageClick)
                } else {
                    break
                }
            }
        } else {
            container.visibility = View.GONE
        }
    }

    companion object {

        /**
         * Inflates against the parent for layout params without attaching, leaving attachment to
         * RecyclerView.
         */
        fun create(parent: ViewGroup): TalroLixViewHolder = TalroLixViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.whats_next_layout, parent, false)
        )
    }
}
