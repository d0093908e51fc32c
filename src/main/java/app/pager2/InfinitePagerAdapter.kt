/*
 * A PagerAdapter base that loops a pager. When there is more than one page, it puts a copy of the
 * last page in front of the real pages and a copy of the first page after them. Subclasses build
 * each page in createView from a real index. instantiateItem maps adapter positions to real
 * indices, and destroyItem maps them back so that viewsByPosition stays in step.
 */
package app.pager2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

abstract class InfinitePagerAdapter(private val context: Context, private val pageCount: Int) :
    PagerAdapter() {

    private val viewsByPosition: MutableMap<Int, MutableList<View>> = mutableMapOf()

    init {
        initViewMap()
    }

    private fun initViewMap() {
        (0 until pageCount).forEach { i ->
            viewsByPosition[i] = mutableListOf()
        }
    }

    /**
     * Folds an index into 0 until pageCount. With pageCount 3, -1 gives 2 and 4 gives 1.
     */
    fun wrapPosition(position: Int): Int =
        if (position < 0) (position + pageCount) % pageCount else position % pageCount

    /**
     * Prepare and return view.
     */
    protected abstract fun createView(position: Int): View

    protected fun getContext(): Context {
        return context
    }

    // With more than one page, a copy of the last page is put before the first and a copy of the first after the last
    override fun getCount(): Int {
        return if (pageCount > 1) pageCount + 2 else pageCount
    }

    override fun isViewFromObject(view: View, anyObject: Any): Boolean {
        return view === anyObject
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var pos = position

        // With pageCount 3, adapter positions 0 to 4 map to real pages 2, 0, 1, 2, 0.
        if (pos == 0) {
            pos = pageCount - 1
        } else if (pos == pageCount + 1) {
            pos = 0
        } else {
            pos--
        }

        val view = createView(pos)
        container.addView(view)

        val viewList = viewsByPosition[pos]
        viewList?.add(view)

        return view
    }

    override fun destroyItem(collection: ViewGroup, i: Int, view: Any) {
        collection.removeView(view as View)
        viewsByPosition[wrapPosition(i - 1)]?.remove(view)
    }
}
