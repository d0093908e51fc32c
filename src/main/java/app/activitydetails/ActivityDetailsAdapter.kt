/*
 * Shows the mapper's list in a RecyclerView. Position 0 always gets the header view type and a
 * chart holder, and every other position gets a history row holder. Binding checks the model's
 * class and casts the holder with as?, so a model that does not match its holder's kind is left
 * unbound instead of throwing.
 */
package app.activitydetails

import app.activitydetails.ActivitiesDetailsUiModel.ActivitiesDetailsChartUiModel
import app.activitydetails.ActivitiesDetailsUiModel.ActivitiesDetailsHistoryUiModel
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup

class ActivityDetailsAdapter(

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A plain property with no setter logic, so assigning a new list does not notify the
     * RecyclerView by itself.
     */
    var items: List<ActivitiesDetailsUiModel> = emptyList()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> ViewType.HEADER.ordinal
            else -> ViewType.LIST_ITEM.ordinal
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val item = items[position]

        when {

            item is ActivitiesDetailsChartUiModel -> {
                val chartHeaderViewHolder: ChartHeaderViewHolder? = holder as? ChartHeaderViewHolder
                chartHeaderViewHolder?.bind(item)
            }

            item is ActivitiesDetailsHistoryUiModel -> {
                val detailViewHolder: DetailViewHolder? = holder as? DetailViewHolder
                detailViewHolder?.bind(item)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only the two ordinals produced by getItemViewType are expected; any other value reaches
        // the else branch and throws NotImplementedError.
        return when (viewType) {
            ViewType.HEADER.ordinal -> ChartHeaderViewHolder.create(parent)
            ViewType.LIST_ITEM.ordinal -> DetailViewHolder.create(parent)
            else -> throw NotImplementedError()
        }
    }

    private enum class ViewType {
        HEADER,
        LIST_ITEM
    }
}
