/*
 * Shows a model's video program items as swipeable pages inside one list row, with a dot indicator
 * only when there are two or more pages. Each bind builds a new GarnoToPagerAdapter, which
 * inflates a page per position, fills it from the item at that position and sends taps on the card
 * or the body text to a handler that opens the link parsed from the body markdown. The holder
 * keeps the selected page across rebinds through its page change listener. It also keeps the most
 * recent image load subscription, which onTriggered disposes.
 */
package app.garnoto.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import app.pager.SparseItemPagerAdapter
import app.resources.R
import app.ui2.Callback
import com.ralnoto.tracker.legacy.utils.Logger2
import com.viewpagerindicator.CirclePageIndicator
import email.BrowserUtils
import io.reactivex.disposables.Disposable
import markdown.HtmlRenderer

class VideoProgramViewHolder(view: View) : RecyclerView.ViewHolder(view), Callback {
    private val viewPager: ViewPager = view.findViewById(R.id.video_programs_pager)
    private val pageIndicator: CirclePageIndicator = view.findViewById(R.id.video_programs_indicator)
    /**
     * Only one subscription is kept: each page that loads an image overwrites this field with its
     * own.
     */
    private var disposable: Disposable? = null

    /**
     * Written by pageChangeListener and read back on the next bind so the pager reopens on the
     * same page.
     */
    private var currentPage = 0

    companion object {
        fun create(parent: ViewGroup): VideoProgramViewHolder = VideoProgramViewHolder(
                LayoutInflater
                        .from(parent.context)
                        .inflate(R.layout.item_video_programs_viewpager, parent, false))
    }

    override fun onTriggered() {
        disposable?.dispose()
    }

    fun bind(garnoToUiModel: GarnoToUiModel, imageLoader: ImageLoader) {
        bindPages(garnoToUiModel, imageLoader)
        // Pages are spaced by the pager's start padding, so the gap between pages equals that
        // inset.
        viewPager.pageMargin = viewPager.paddingStart
    }

    private fun bindPages(garnoToUiModel: GarnoToUiModel, imageLoader: ImageLoader) {
        val pagerAdapter = GarnoToPagerAdapter(garnoToUiModel, this, imageLoader)
        viewPager.adapter = pagerAdapter
        // Failures while wiring the indicator and pager are logged and swallowed, and the adapter
        // assigned above stays in place.
        try {
            val pages = pagerAdapter.count
            // For example, one item hides the dots and three items show them.
            pageIndicator.visibility = if (pages < 2) View.GONE else View.VISIBLE
            pageIndicator.setViewPager(viewPager)
            // The old page is kept only if the new model still has it; for example, page 2 with
            // only 2 items falls back to page 0.
            currentPage = if (currentPage < garnoToUiModel.items.size) currentPage else 0
            pageIndicator.setCurrentItem(currentPage)
            // The limit equals the page count, so pages stay alive while swiping.
            viewPager.offscreenPageLimit = pagerAdapter.count
            // Removing the listener first keeps repeated binds from registering it more than once.
            viewPager.removeOnPageChangeListener(pageChangeListener)
            viewPager.addOnPageChangeListener(pageChangeListener)
        } catch (e: Throwable) {
            Logger2.addToCrashlytics(e)
        }
    }

    private val pageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }

        override fun onPageSelected(position: Int) {
            currentPage = position
        }
    }

    /**
     * Builds page views on demand from the model's items, using the holder for its context and to
     * store image subscriptions.
     */
    class GarnoToPagerAdapter(private val videos: GarnoToUiModel,
                                    private val holder: VideoProgramViewHolder,
                                    private val imageLoader: ImageLoader
    ) : SparseItemPagerAdapter() {

        /**
         * Only View objects are removed; anything else passed in is ignored.
         */
        override fun destroyView(container: ViewGroup, position: Int, obj: Any) {
            (obj as? View)?.let { container.removeView(it) }
        }

        override fun createView(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(container.context).inflate(R.layout.item_video_program, container, false)

            val cardContainer = view.findViewById<CardView>(R.id.video_program_card)
            val numberView = view.findViewById<TextView>(R.id.video_program_number)
            val titleView = view.findViewById<TextView>(R.id.video_program_title)
            val bodyView = view.findViewById<TextView>(R.id.video_program_body)
            val imageView = view.findViewById<ImageView>(R.id.video_program_image)

            val item = videos.items[position]
            numberView.text = item.number
            titleView.text = item.title

            // Returns true only when the body parses to a link, after opening that link's URL in a
            // browser, so the markdown listener can report the tap as handled.
            val onClick: () -> Boolean = {
                val link = item.body?.let { HtmlRenderer.parseMarkdown(it) }
                if (link != null) {
                    BrowserUtils.openUrl(holder.itemView.context, link.url)
                    true
                } else {
                    false
                }
            }

            if (item.body != null) {
                // Link taps inside the body text and taps on the card both go through onClick.
                HtmlRenderer.setMarkdownTextWithListener(bodyView, item.body) { _, _ -> onClick() }
            } else {
                // With no body there is no link, so the card click opens nothing.
                bodyView.text = ""
            }

            if (item.image != null) {
                // The image loads asynchronously: on success the drawable is set, and any error is
                // logged rather than shown.
                holder.disposable = imageLoader.loadImage(holder.itemView.context, item.image, shape = ImageShape.NONE).subscribe(
                        { imageView.setImageDrawable(it) },
                        { throwable -> Logger2.addToCrashlytics(throwable) }
                )
            }

            cardContainer.setOnClickListener { onClick() }

            // The returned view also serves as the page key: isViewFromObject matches it by
            // identity, and destroyView removes this same view.
            container.addView(view)
            return view
        }

        override fun getCount(): Int {
            return videos.items.size
        }

        override fun isViewFromObject(view: View, page: Any): Boolean {
            return view === page
        }
    }
}
