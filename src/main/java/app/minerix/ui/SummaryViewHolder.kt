/*
 * Builds its view tree in code and fills it through the activity's fragment manager. create makes
 * a container holding a vertical column of three empty frames, each with a fresh view id. The
 * attach listener then commits one fragment into each frame, matched by index. Frames that already
 * hold a fragment are skipped, so attaching again adds no duplicates.
 */
package app.minerix.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * The summary (MineRix) section of the health-score details: a container that hosts the day
 * deltas (DeltaPagerFragment) above the week and month summaries (WeekSummaryFragment,
 * MonthSummaryFragment), which read their data from the activity's HsOverviewViewModel. The
 * fragments are added once, when the container is first attached to the window.
 */
class SummaryViewHolder(private val container: FrameLayout) : RecyclerView.ViewHolder(container) {

    init {
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Fragments need a FragmentActivity; with any other context nothing is added.
                val activity = container.context as? FragmentActivity ?: return
                val fragmentManager = activity.supportFragmentManager
                // Relies on the layout from create: the first child is the column, and its
                // children are the frames, matched to fragments by position.
                val sections = container.getChildAt(0) as ViewGroup
                // These are factories, not instances, so a fragment is only constructed when its
                // frame is empty. The order of this list sets the top-to-bottom order of the
                // sections.
                val fragments = listOf<() -> Fragment>({ DeltaPagerFragment() }, { WeekSummaryFragment() }, { MonthSummaryFragment() })
                // A commit after the state is saved throws, so this attach is skipped; the frames
                // stay empty until the next attach.
                if (fragmentManager.isStateSaved) {
                    return
                }
                fragments.forEachIndexed { index, fragment ->
                    val section = sections.getChildAt(index)
                    // Looking up by the frame's id finds a fragment left from an earlier attach or
                    // restored by the manager, so each frame receives at most one fragment.
                    if (fragmentManager.findFragmentById(section.id) == null) {
                        // commitNow runs synchronously, so later attaches see the fragment at once
                        // in findFragmentById.
                        fragmentManager.beginTransaction()
                            .replace(section.id, fragment())
                            .commitNow()
                    }
                }
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }

    companion object {
        fun create(parent: ViewGroup): SummaryViewHolder {
            val container = FrameLayout(parent.context).apply {
                // generateViewId gives ids unique among generated ids, so the frames of different
                // holders never share an id in the fragment manager.
                id = View.generateViewId()
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            val sections = LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
            }
            // There is one frame per factory in the attach listener, and this count must match
            // that list's size.
            repeat(3) {
                sections.addView(FrameLayout(parent.context).apply { id = View.generateViewId() },
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            }
            container.addView(sections, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            return SummaryViewHolder(container)
        }
    }
}
