/*
 * Hosts a dashboard card in an outer list: it sets up an inner two-column grid, fills it from a
 * DashboardUiModel on each bind, and wires an optional mode button. A DashboardPresenter rebuilds
 * the model when the button is shown. It also requests single-choice pickers through the callback
 * passed at construction, which this class answers with an ItemPickerDialog. One ItemTouchHelper
 * is shared with the adapter, whose drag-start callback attaches it and begins the drag.
 */
package dashboard

import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.dashboard5.DashboardPresenter
import app.dashboard5.DashboardRegularItemUiModel
import app.dashboard5.DashboardUiModel
import app.ui2.Callback
import dragdrop.ItemTouchHelperCallback
import itemdecoration.SpacingItemDecoration
import listitem.ChoiceItem
import listitem.ChoiceOption
import ui.dialogs.ItemPickerDialog

class DashboardViewHolder(view: View, parentActivity: FragmentActivity, private val showModeButton: Boolean) : RecyclerView.ViewHolder(view), Callback {
    /**
     * The presenter calls this whenever it needs a single choice, and the picker opens on the
     * activity given at construction.
     */
    private val presenter: DashboardPresenter = DashboardPresenter(view.context.applicationContext as Application) { choiceItem ->
        showSelectSingleItemPopup(parentActivity, choiceItem)
    }

    /**
     * The lambda reads itemTouchHelper only when a drag starts, after construction is done, so
     * declaring the helper below is fine. The helper's callback needs this adapter, which forces
     * this order. Attaching first lets a drag work even before bind has attached the helper.
     */
    private val adapter: ItemListAdapter = ItemListAdapter({ uiItem ->  // Starts dragging the given item.
        itemTouchHelper.attachToRecyclerView(itemView.findViewById(app.resources.R.id.dashboardItemsList))
        itemTouchHelper.startDrag(uiItem)
    })
    private val itemTouchHelper = ItemTouchHelper(ItemTouchHelperCallback(adapter))

    init {
        itemView.findViewById<RecyclerView>(app.resources.R.id.dashboardItemsList).let {
            // Nested scrolling is turned off so scrolling goes to the outer list rather than this
            // inner grid.
            it.isNestedScrollingEnabled = false
            it.layoutManager = GridLayoutManager(itemView.context, 2)
            it.adapter = adapter
            it.addItemDecoration(SpacingItemDecoration(itemView.context, view.context.resources.getDimensionPixelSize(app.resources.R.dimen.patientPageDashboardSpacing)))
        }
    }

    private fun showSelectSingleItemPopup(activity: FragmentActivity, choiceItem: ChoiceItem) {
        // Titles and ids come from the same list in the same order, so picker row i pairs title i
        // with id i. Every item must be a ChoiceOption with an Int value, or the casts throw.
        val titles = ArrayList(choiceItem.items.map {
            activity.getString((it as ChoiceOption).titleResId)
        })
        val ids = ArrayList(choiceItem.items.map {
            (it as ChoiceOption).value as Int
        })
        // With no selected index, the dialog gets an empty selected title.
        val selectedTitle = choiceItem.selectedIndex?.let {
            activity.getString(it)
        } ?: ""

        val dialog = ItemPickerDialog.newInstance(
                selectedTitle,
                app.resources.R.layout.item_picker_row,
                titles, ids)
        // On confirm, the dialog's chosen id, not a title or index, is handed back to the choice
        // item.
        dialog.setPositiveListener { _, _ ->
            val selectedItemId = dialog.selectedItemId
            choiceItem.onSelect(selectedItemId)
        }
        dialog.show(activity.supportFragmentManager, dialog.javaClass.simpleName)
    }

    companion object Factory {
        fun create(parent: ViewGroup, parentActivity: FragmentActivity, showModeButton: Boolean = true): DashboardViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(app.resources.R.layout.item_dashboard, parent, false)
            return DashboardViewHolder(view, parentActivity, showModeButton)
        }
    }

    fun bind(dashboardUiModel: DashboardUiModel) {
        // When the mode button is shown, the presenter rebuilds the model; otherwise the passed
        // model is used as is.
        val uiModel = if (showModeButton) {
            presenter.buildDashboardUiModel(itemView.context, dashboardUiModel)
        } else dashboardUiModel

        (itemView.findViewById(app.resources.R.id.dashboardItemsList) as RecyclerView).let { recyclerView ->
            val adapter = recyclerView.adapter as? ItemListAdapter
            val button = itemView.findViewById(app.resources.R.id.dashboardModeTextView) as TextView
            // The adapter's whole list is replaced, so a full data-set refresh follows rather than
            // per-item notifications.
            adapter?.items = uiModel.items
            recyclerView.adapter?.notifyDataSetChanged()
            button.visibility = if (showModeButton) {
                View.VISIBLE
            } else {
                View.GONE
            }
            if (showModeButton) {
                // The button's title, icon, enabled state and action come from the presenter's
                // state, not from uiModel.
                val modeButtonModel = presenter.dashboardState.uiModel
                button.text = itemView.context.getString(modeButtonModel.titleResId)
                button.setCompoundDrawablesWithIntrinsicBounds(null, null, itemView.context.getDrawable(modeButtonModel.iconResId), null)
                button.isEnabled = modeButtonModel.isEnabled
                button.setOnClickListener {
                    // Ids are read from the adapter at click time, so they follow any drag
                    // reordering since bind. For items [regular 3, empty, regular 7], the action
                    // gets [3, 7].
                    modeButtonModel.onClickAction?.invoke(
                            adapter?.items?.mapNotNull { item ->
                                (item as? DashboardRegularItemUiModel)?.id
                            } ?: emptyList()
                    )
                }
            }
            itemView.findViewById<TextView>(app.resources.R.id.dashboardTitleTextView).text = itemView.context.getString(uiModel.titleResId)

            recyclerView.setHasFixedSize(true)
            // This runs on every bind; ItemTouchHelper ignores a repeat attach to the same
            // RecyclerView.
            itemTouchHelper.attachToRecyclerView(recyclerView)
            // Refreshing only changes opacity here; the button's enabled state is left as the
            // presenter set it.
            button.alpha = if (uiModel.isRefreshing) {
                0.5f
            } else {
                1f
            }
            recyclerView.alpha = if (uiModel.isRefreshing) {
                0.5f
            } else {
                1f
            }
        }
    }
}
