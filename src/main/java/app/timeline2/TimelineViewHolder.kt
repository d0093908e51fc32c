package app.timeline2

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

/**
 * The health-score timeline section of the details screen: a container that hosts an
 * HsTimelinePagerFragment, which reads its weeks from the activity's HsOverviewViewModel. The
 * fragment is added once, when the container is first attached to the window.
 */
class TimelineViewHolder(private val container: FrameLayout) : RecyclerView.ViewHolder(container) {

    init {
        container.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val activity = container.context as? FragmentActivity ?: return
                val fragmentManager = activity.supportFragmentManager
                if (fragmentManager.findFragmentById(container.id) == null && !fragmentManager.isStateSaved) {
                    fragmentManager.beginTransaction()
                        .replace(container.id, HsTimelinePagerFragment())
                        .commitNow()
                }
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }

    companion object {
        fun create(parent: ViewGroup): TimelineViewHolder {
            val container = FrameLayout(parent.context).apply {
                id = View.generateViewId()
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return TimelineViewHolder(container)
        }
    }
}
