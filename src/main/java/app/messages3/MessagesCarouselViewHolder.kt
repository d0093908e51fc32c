/*
 * Shows a RecyclerView row with a swipeable pager of message cards, one page per message, and a
 * dot indicator that appears only for two or more pages. bind stores the click callbacks and the
 * model, then acts on the model. With no messages it collapses the pager, for an expanded model it
 * resets the page, and otherwise it builds a fresh adapter and shows the pager. Each page renders
 * a title, a markdown body, an icon and an asynchronously loaded image. The selected page's
 * message id goes to the link-click callback, and onTriggered cancels the held image load and the
 * collapse animation.
 */
package app.messages3

import android.animation.ValueAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.pager.SparseItemPagerAdapter
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.StringIds
import app.ui2.Callback
import app.ui2.createCollapseAnimator
import brand.ThemeResolver
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView
import com.viewpagerindicator.CirclePageIndicator
import io.reactivex.disposables.Disposable
import markdown.HtmlRenderer
import ui.messages.MessagesCardUiModel

class MessagesCarouselViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {

    /**
     * Receives a message's API id when its cross button is tapped; replaced on every bind.
     */
    private var onMessageClick: ((String) -> Unit)? = null

    /**
     * Receives the API id of the message whose page is selected, both on bind and on every swipe.
     */
    private var onLinkClick: ((String) -> Unit)? = null

    /**
     * Holds the latest image-load subscription started by createView; each new load replaces the
     * reference, and onTriggered disposes whichever one is held.
     */
    private var subscription: Disposable? = null

    /**
     * Collapse animation started when the model has no messages; it is cancelled before each
     * rebind and in onTriggered.
     */
    private var animator: ValueAnimator? = null

    /**
     * Index of the selected page, kept across binds so the same page is restored while it still
     * exists.
     */
    private var currentPage = 0

    /**
     * Model from the last bind, read by dispatchLinkClick to map a page index to a message id.
     */
    private var messagesCollection: MessagesCardUiModel? = null

    private val messagesViewPager = view.findViewById<ViewPager>(IdRes.messagesViewPager)

    private val pageIndicator = view.findViewById<CirclePageIndicator>(IdRes.messagesPageIndicator)

    override fun onTriggered() {
        subscription?.dispose()
        animator?.cancel()
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Remember the page so a later rebind returns to it, and report its message id.
        override fun onPageSelected(position: Int) {
            currentPage = position
            dispatchLinkClick(position)
        }
    }

    /**
     * Does nothing when no model is bound, when the index is out of range, or when the message has
     * no API id.
     */
    private fun dispatchLinkClick(position: Int) {
        messagesCollection?.messages?.getOrNull(position)?.let { messageUiModel ->
            messageUiModel.messageApiId?.let { id -> onLinkClick?.invoke(id) }
        }
    }

    /**
     * A new adapter is built on every call and captures this model, so its pages read the messages
     * of the latest bind.
     */
    private fun bindMessages(messagesCollectionUiModel: MessagesCardUiModel, imageLoader: ImageLoader) {

        val pagerAdapter: PagerAdapter = object : SparseItemPagerAdapter() {

            override fun destroyView(container: ViewGroup, position: Int, obj: Any?) {

                (obj as? View)?.let { view ->
                    container.removeView(view)
                }
            }

            // Inflates one page, fills it from the message at this position and attaches it. The
            // returned view is the page key that isViewFromObject matches.
            override fun createView(container: ViewGroup, position: Int): Any {

                val inflater = LayoutInflater.from(container.context)
                val pageView = inflater.inflate(DrawableRes2.message_page_layout, container, false)
                val iconView = pageView.findViewById<ActivityTypeIconView>(IdRes.meMessageIcon)
                val imageView = pageView.findViewById<ImageView>(IdRes.meMessageImage)
                val titleView = pageView.findViewById<TextView>(IdRes.meMessageTitle)
                val bodyView = pageView.findViewById<TextView>(IdRes.meMessageBody)
                val buttonsArea = pageView.findViewById<ImageButton>(IdRes.meMessageCrossBtn)

                iconView.setFontIconColor(ContextCompat.getColor(
                        container.context, StringIds.stringB))

                // The pager asks only for positions below getCount, which is messages.size, so
                // this index is in range.
                val message = messagesCollectionUiModel.messages[position]

                imageView.visibility = if (message.hasImage) View.VISIBLE else View.GONE
                iconView.visibility = if (message.isBodyOnly) View.VISIBLE else View.GONE
                titleView.text = message.title

                if (message.body != null) {
                    HtmlRenderer.setMarkdownTextWithSpan(
                            bodyView,
                            message.body,
                            ThemeResolver.resolveTheme(bodyView.context))
                } else {
                    bodyView.text = ""
                }

                buttonsArea.setOnClickListener {
                    message.messageApiId?.let { onMessageClick?.invoke(it) }
                }

                message.icon?.let(iconView::setIconCode)

                // A failed image load is logged, and the image view keeps whatever it showed
                // before.
                message.image?.let { uri ->

                    subscription = imageLoader.loadImage(
                            itemView.context, uri, null, ImageShape.CIRCLE, null, null
                    ).subscribe({ drawable ->

                        imageView.setImageDrawable(drawable as android.graphics.drawable.Drawable)

                    }, { throwable ->

                        Logger2.logException(throwable as Throwable)
                    })
                }

                container.addView(pageView)
                return pageView
            }

            override fun getCount(): Int {
                return messagesCollectionUiModel.messages.size
            }

            // Pages are keyed by their own view, so the object from createView is compared by
            // identity.
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view === obj
            }
        }

        messagesViewPager.adapter = pagerAdapter

        // Failures while wiring the indicator and restoring the page are logged, not thrown, and
        // the new adapter stays set.
        try {

            // For example, one message gives a count of 1 and hides the indicator, while two or
            // more show it.
            pageIndicator.visibility = if ((messagesViewPager.adapter?.count ?: 0) < 2) View.GONE else View.VISIBLE

            pageIndicator.setViewPager(messagesViewPager)

            // The saved page is kept only while it exists. After a rebind from five messages to
            // three, page 4 falls back to 0, but page 2 is kept.
            currentPage = if (currentPage < messagesCollectionUiModel.messages.size) currentPage else 0
            pageIndicator.setCurrentItem(currentPage)
            // Reports the restored page's message id on every bind, separately from swipes handled
            // by onPageSelected.
            dispatchLinkClick(currentPage)

            // Removing before adding keeps one registration of the listener across repeated binds.
            messagesViewPager.removeOnPageChangeListener(pageChangeListener)
            messagesViewPager.addOnPageChangeListener(pageChangeListener)

        } catch (error: Throwable) {
            Logger2.logException(error)
        }
    }

    fun bind(messagesCollectionUiModel: MessagesCardUiModel,
             imageLoader: ImageLoader,
             onMessageClick: ((String) -> Unit)?,
             onLinkClick: ((String) -> Unit)?) {

        // Callbacks and the model are stored before any branch, so the page listener and
        // dispatchLinkClick use the latest ones.
        this.onMessageClick = onMessageClick
        this.onLinkClick = onLinkClick
        this.messagesCollection = messagesCollectionUiModel

        // Stops a collapse still running from an earlier bind before the layout changes again.
        animator?.cancel()

        // No messages: hide the indicator, forget the page and animate the pager closed. The
        // previous adapter is left in place.
        if (messagesCollectionUiModel.messages.isEmpty()) {
            pageIndicator.visibility = View.GONE

            currentPage = 0

            animator = messagesViewPager.createCollapseAnimator()
            animator?.start()

        } else if (messagesCollectionUiModel.isExpanded) {

            // Expanded model: only the page index is reset, and the adapter and visibility stay as
            // they were.
            currentPage = 0

        } else {

            bindMessages(messagesCollectionUiModel, imageLoader)

            // The pager is shown at wrap-content height, with the gap between pages equal to its
            // start padding.
            messagesViewPager.visibility = View.VISIBLE
            messagesViewPager.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            messagesViewPager.pageMargin = messagesViewPager.paddingStart
        }
    }

    companion object Factory {

        fun create(parent: ViewGroup): MessagesCarouselViewHolder {

            val inflater = LayoutInflater.from(parent.context)
            // Inflated without attaching, because the RecyclerView adds the view itself.
            val view = inflater.inflate(DrawableRes2.messages_viewpager, parent, false)

            return MessagesCarouselViewHolder(view)
        }
    }
}
