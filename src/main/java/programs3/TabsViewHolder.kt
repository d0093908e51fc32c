/*
 * Builds the program details tab row with Upcoming and Past tabs, each tagged with its session
 * status. A selection change reports the tapped tab's status through the optional callback.
 * Upcoming starts selected.
 */
package programs3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import ui.selritix.SelriTixStatusSelectorUiModel.SessionStatus
import resources.R
import app.ui2.Callback

class TabsViewHolder(view: View,
                     onSessionStatusSelected: ((SessionStatus) -> Unit)?) : RecyclerView.ViewHolder(view), Callback {
    override fun onTriggered() {
        super.onTriggered()
    }

    /**
     * Upcoming is selected while being added, before the listener exists, so no callback fires for
     * this initial selection.
     */
    init {
        val tabs = itemView.findViewById<TabLayout>(R.id.tabs)
        tabs.addTab(tabs.newTab().setText(itemView.context.getString(R.string.programs_tab_upcoming)).setTag(
            SessionStatus.UPCOMING), true)
        tabs.addTab(tabs.newTab().setText(itemView.context.getString(R.string.programs_tab_past)).setTag(
            SessionStatus.PAST))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            // Tags that are not a SessionStatus are ignored by the safe cast; reselecting the
            // current tab does nothing.
            override fun onTabSelected(tab: TabLayout.Tab) {
                (tab.tag as? SessionStatus)?.let {
                    onSessionStatusSelected?.invoke(it)
                }
            }
        })
    }

    companion object {
        fun create(parent: ViewGroup, onSessionStatusSelected: ((SessionStatus) -> Unit)?): TabsViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.li_program_details_tabs, parent, false)
            return TabsViewHolder(view, onSessionStatusSelected)
        }
    }
}
