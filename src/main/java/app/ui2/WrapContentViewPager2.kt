/*
 * A ViewPager whose height wraps the current page instead of filling its parent.
 */
package app.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

abstract class WrapContentViewPager2(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        // The normal measure runs first. Its result stands when there is no fragment view or the
        // view measures 0 tall.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (this.adapter != null) {
            // The adapter is cast to a FragmentPagerAdapter, and the current page's fragment view
            // is then measured with unlimited height.
            val fragment = (adapter as FragmentPagerAdapter?)?.getItem(currentItem)
            val child = fragment?.view

            if (child != null) {
                // Wrap content.
                child.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                val itemHeight = child.measuredHeight

                if (itemHeight != 0) {
                    // Get tab height.
                    val tab = getChildAt(0)
                    val lp = tab.layoutParams as LayoutParams

                    // Check to see if the tab strip is one of the fixed layouts.
                    if (lp.isDecor) {
                        tab.measure(widthMeasureSpec,
                                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.UNSPECIFIED))
                        // A decor tab strip adds its own height. For example, a 300px page with a
                        // 48px strip and 8px top and bottom padding gives an exact height of
                        // 364px.
                        height = itemHeight + tab.measuredHeight
                    } else {
                        height = itemHeight
                    }

                    val finalHeightMeasureSpec = MeasureSpec
                            .makeMeasureSpec(height + paddingTop + paddingBottom, MeasureSpec.EXACTLY)

                    super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec)
                }
            }
        }
    }
}
