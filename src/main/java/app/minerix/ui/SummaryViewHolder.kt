package app.minerix.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * The summary (MineRix) section of the health-score details: a container that hosts a
 * DeltaPagerFragment, which reads its data from the activity's HsOverviewViewModel. The fragment
 * is added once, when the container is first attached to the window.
 */
class SummaryViewHolder(private val container: FrameLayout) : RecyclerView.ViewHolder(container) {

    init {
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val activity = container.context as? FragmentActivity ?: return
                val fragmentManager = activity.supportFragmentManager
                if (fragmentManager.findFragmentById(container.id) == null && !fragmentManager.isStateSaved) {
                    fragmentManager.beginTransaction()
                        .replace(container.id, DeltaPagerFragment())
                        .commitNow()
                }
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }

    companion object {
        fun create(parent: ViewGroup): SummaryViewHolder {
            val container = FrameLayout(parent.context).apply {
                id = View.generateViewId()
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return SummaryViewHolder(container)
        }
    }
}
