/*
 * Binds a goals section: a horizontal carousel of goal cards, a page indicator that follows the
 * most visible card, an optional view and a row of category chips. The init block fixes the
 * carousel's orientation, creates its GoalCardAdapter once and adds a scroll listener that moves
 * the indicator on each scroll. bind then replaces the adapter's items, scrolls back to the first
 * card, and refreshes the optional view, the indicator and the chips in that order. Chip clicks go
 * to onCategoryClicked and card clicks to onGoalClicked, both supplied through the companion
 * factory.
 */
package app.goals.card2

import android.graphics.Rect
import android.util.Range
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.goals.ui3.LayoutIds
import app.goals.ui3.ViewIds
import app.goals4.GoalCategory
import app.goals4.CatalogGoalUiModel
import app.imageloading.ImageLoader
import app.ui2.Callback
import app.ui2.createChip
import brand.BrandTheme
import com.norvolio.goalsList.ui.GoalCardAdapter
import com.ralnoto.tracker.shared.common.ui.customViews.SeparateCirclePageIndicator
import io.reactivex.disposables.CompositeDisposable

class GoalsSectionViewHolder(view: View,
                             private val brandManager: BrandTheme,
                             imageLoader: ImageLoader,
                             onGoalClicked: (String, String) -> Unit,
                             private val onCategoryClicked: (GoalCategory) -> Unit)
    : RecyclerView.ViewHolder(view), Callback {

    private val goalsRecyclerView: RecyclerView = view.findViewById(ViewIds.goalsSectionHorizontalRv)
    private val pageIndicator: SeparateCirclePageIndicator = view.findViewById(ViewIds.goalsSectionPageIndicator)
    /**
     * android.util.Range is inclusive at both ends, so the indicator is shown for 2 through 10
     * goals.
     */
    private val itemCountRange = Range<Int>(2, 10)
    private val disposables = CompositeDisposable()

    init {
        // The layout must already supply a LinearLayoutManager for this RecyclerView, or the cast
        // throws.
        val goalsRecyclerViewLayoutManager = goalsRecyclerView.layoutManager as LinearLayoutManager
        goalsRecyclerViewLayoutManager.orientation = LinearLayoutManager.HORIZONTAL

        goalsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                selectMostVisibleItem(recyclerView)
            }
        })

        // Created once per holder; bind casts the adapter back to GoalCardAdapter to replace its
        // items.
        goalsRecyclerView.adapter = GoalCardAdapter(onGoalClicked, imageLoader)
    }

    // The indicator is only shown for item counts inside itemCountRange
    private fun updatePageIndicator(list: List<CatalogGoalUiModel>, showPageIndicator: Boolean) {
        val itemCount = list.size
        // Example: 1 or 11 goals fall outside the range, so the indicator is INVISIBLE when
        // showPageIndicator is true (its space is kept) and GONE when false.
        if (itemCountRange.contains(itemCount)) {
            pageIndicator.visibility = View.VISIBLE
            pageIndicator.itemCount = itemCount
        } else {
            if (showPageIndicator) {
                pageIndicator.visibility = View.INVISIBLE
            } else {
                pageIndicator.visibility = View.GONE
            }
        }
    }

    private fun bindCategoryChips(selectedCategory: GoalCategory?, list: List<GoalCategory>?) {
        val categoryChipsGroup = itemView.findViewById<ViewGroup>(ViewIds.goalCategoryChipGroup)
        // Chips are rebuilt on every bind, so the group is emptied first to keep them from piling
        // up.
        categoryChipsGroup.removeAllViews()
        // A null or empty category list hides the whole chip group.
        if (list != null && list.isNotEmpty()) {
            categoryChipsGroup.visibility = View.VISIBLE
            val category = list.map { category ->
                val context = itemView.context
                // ALL has no icon (iconRes 0), so its chip shows the label alone.
                val icon = if (category.iconRes != 0) itemView.context.getDrawable(category.iconRes) else null
                val label = itemView.context.getString(category.labelRes)
                createChip(context, brandManager, icon, label).apply {
                    // Selection uses equality, so a null selectedCategory checks no chip.
                    if (selectedCategory == category) {
                        isChecked = true
                    }
                    setOnClickListener { onCategoryClicked(category) }
                }
            }

            category.forEach { chip ->
                categoryChipsGroup.addView(chip)
            }
        } else {
            categoryChipsGroup.visibility = View.GONE
        }
    }

    // Moves the page indicator to the child with the largest visible share of its width
    private fun selectMostVisibleItem(view: RecyclerView) {
        // getChildAt returns null for an index past the last child, and mapNotNull drops it.
        val viewsInList: List<View> = (0..view.childCount)
                .mapNotNull { i -> view.getChildAt(i) }
        val result = viewsInList.map { v ->
                    val r = Rect()
                    v.getGlobalVisibleRect(r)

                    val visibleArea = r.width()
                    val wholeWidth = v.width
                    // The score is the visible share of the child's width: a 400px card with 300px
                    // on screen scores 0.75, and a zero-width child divides by Float.MAX_VALUE and
                    // scores about 0.
                    ViewVisibleArea(v, visibleArea / if (wholeWidth == 0) Float.MAX_VALUE else wholeWidth.toFloat())
                }
                .maxOrNull()
        // maxOrNull gives null when there are no children, and then the indicator is left
        // unchanged.
        result?.view?.let { v ->
            val currentItem = view.getChildAdapterPosition(v)
            // The indicator is moved only while it is visible, that is, only for item counts
            // inside itemCountRange.
            if (pageIndicator.visibility == View.VISIBLE) {
                pageIndicator.setCurrentItem(currentItem)
            }
        }
    }

    override fun onTriggered() {
        super.onTriggered()
        // Disposes the composite; once disposed, a CompositeDisposable disposes anything added to
        // it later at once.
        disposables.dispose()
    }

    fun bind(uiModels: List<CatalogGoalUiModel>,
             selectedCategory: GoalCategory? = null,
             list: List<GoalCategory>? = null,
             show: Boolean = true,
             reserveIndicatorSpace: Boolean = true) {

        (goalsRecyclerView.adapter as GoalCardAdapter).setItems(uiModels)
        // A full refresh is needed because setItems swaps the whole list; scrolling to 0 keeps a
        // recycled section from keeping the old scroll offset.
        goalsRecyclerView.adapter?.notifyDataSetChanged()
        goalsRecyclerView.scrollToPosition(0)
        // show false removes the optional view from layout, true shows it.
        itemView.findViewById<View>(ViewIds.goalsSectionOptionalView).visibility = if (!show) View.GONE else View.VISIBLE
        // The indicator's visibility is set before any scroll, so selectMostVisibleItem sees the
        // state for the new list.
        updatePageIndicator(uiModels, reserveIndicatorSpace)
        bindCategoryChips(selectedCategory, list)
    }

    /**
     * Compared by area alone, so maxOrNull in selectMostVisibleItem picks the child with the
     * largest visible share.
     */
    data class ViewVisibleArea(val view: View, val area: Float): Comparable<ViewVisibleArea> {
        override fun compareTo(other: ViewVisibleArea) = area.compareTo(other.area)
        override fun toString(): String {
            return "ViewVisibleArea(view=$view, area=$area)"
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup,
                   brandManager: BrandTheme,
                   imageDownloadService: ImageLoader,
                   onGoalClicked: (String, String) -> Unit,
                   onCategoryClicked: (GoalCategory) -> Unit = {})
                : GoalsSectionViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(LayoutIds.goalsSection, parent, false)
            // The onCategoryClicked default is a no-op, so sections built without it ignore chip
            // clicks.
            return GoalsSectionViewHolder(v, brandManager, imageDownloadService, onGoalClicked, onCategoryClicked)
        }
    }
}
