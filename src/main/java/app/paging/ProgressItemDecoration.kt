/*
 * Shows a progress view below the last adapter item without adding it to the adapter.
 * getItemOffsets reserves room under that item, and onDrawOver paints the progress view into that
 * room whenever the last item is on screen.
 */
package app.paging

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralnoto.tracker.legacy.utils.Logger2

class ProgressItemDecoration(private val recyclerView: RecyclerView, private val progressBar: View) :
        RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
    ) {
        val adapter = parent.adapter ?: return
        val pos = parent.getChildAdapterPosition(view)
        if (pos == adapter.itemCount - 1) {
            // With a 48 px bar and 8 px top and bottom margins, the last item gets 64 px of bottom
            // space; the bar's laid-out height is used, so it must have been measured and laid out
            // first.
            outRect.bottom = progressBar.height + ((progressBar.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) + ((progressBar.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
        } else {
            outRect.set(0, 0, 0, 0)
        }
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(canvas, parent, state)
        val adapter = recyclerView.adapter
        if (adapter != null) {
            val lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
            if (adapter.itemCount > 0 && lastVisibleItem == adapter.itemCount - 1) {
                // The last child is taken to be the last adapter item; the bar is drawn at its
                // bottom edge plus its bottom margin and the bar's top margin.
                val lastChild = recyclerView.getChildAt(recyclerView.childCount - 1)
                // Saving and restoring undoes the translate, so later drawing on this canvas keeps
                // its original origin.
                canvas.save()
                val top = lastChild.bottom.toFloat() + ((lastChild.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0) + ((progressBar.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                canvas.translate(0f, top)
                progressBar.draw(canvas)
                canvas.restore()
            }
        } else {
            Logger2.logInfo("RecyclerViewProgressDecorator: adapter is null, cannot display progress")
        }
    }
}
