/*
 * Shows the points history as a list of header, category filter, history and spacing rows, picking
 * a holder from each item's class. Click callbacks and the image loader reach holders at bind
 * time, and recycled holders that implement Callback are triggered.
 */
package app.rewards.ui

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.common.AndroidUtils
import app.history.HistoryFilterUiModel
import app.history.HistoryHeaderUiModel
import app.history.HistoryItemsUiModel
import app.imageloading.ImageLoader
import app.history.HistorySubCategoryTypeUiModel
import app.ui.holder.ProgressHolder
import app.ui2.Callback
import brand.BrandTheme
import listitem.SpacingItem
import listitem.UiModel

class ItemAdapter(
  private val brandManager: BrandTheme,
  var onPreviousMonthClicked: () -> Unit,
  var onNextMonthClicked: () -> Unit,
  var onCategoryClicked: (List<HistorySubCategoryTypeUiModel>) -> Unit,
  private val imageDownloadService: ImageLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * Assigning this does not notify the adapter, so a notify call is needed after replacing the
   * list for the change to show.
   */
  var items: List<UiModel> = emptyList()

  override fun getItemCount(): Int = items.size
  private fun getItem(position: Int): UiModel = items[position]

  /**
   * Hashing the class name gives every item of one class the same view type; a type whose class
   * matches none of the cases falls back to ProgressHolder in onCreateViewHolder.
   */
  override fun getItemViewType(position: Int): Int = AndroidUtils.classNameHashCode(getItem(position))

  // The view type is resolved back to the first item that produced it
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (
    items.firstOrNull { AndroidUtils.classNameHashCode(it) == viewType }) {

    is HistoryHeaderUiModel -> MonthNavigationViewHolder.create(parent)
    is HistoryFilterUiModel -> CategoryFilterViewHolder.create(parent)
    is HistoryItemsUiModel -> PointsHistoryViewHolder.create(parent)
    else -> ProgressHolder.create(parent)
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The safe casts skip a holder of the wrong kind without error, and an item of any other class
    // leaves the holder unbound.
    when (val item = getItem(position)) {
      is HistoryHeaderUiModel -> (holder as? MonthNavigationViewHolder)?.bind(item, onPreviousMonthClicked,
        onNextMonthClicked)
      is HistoryFilterUiModel -> (holder as? CategoryFilterViewHolder)?.bind(brandManager, item,
        onCategoryClicked)
      is HistoryItemsUiModel -> (holder as? PointsHistoryViewHolder)?.bind(brandManager, item, imageDownloadService)
      is SpacingItem -> (holder as? ProgressHolder)?.bind(item.startMargin, item.endMargin, item.visible)
    }
  }

  /**
   * Any holder implementing Callback gets onTriggered each time its view is recycled, after the
   * base handling.
   */
  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    super.onViewRecycled(holder)
    (holder as? Callback)?.onTriggered()
  }
}
