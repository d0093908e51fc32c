/*
 * Circle page indicator driven by an itemCount property instead of a real pager. An internal
 * pager, whose adapter reports itemCount, is bound in init. setCurrentItem logs and ignores
 * indices at or past that count.
 */
package com.ralnoto.tracker.shared.common.ui.customViews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.ralnoto.tracker.legacy.utils.Logger2
import com.viewpagerindicator.CirclePageIndicator

class SeparateCirclePageIndicator constructor(
    context: Context,
    attrs: AttributeSet?
) : CirclePageIndicator(context, attrs) {

    class IndicatorPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        ViewPager(context, attrs)

    /**
     * Read live by the adapter's getCount.
     */
    var itemCount: Int = 0

    // Internal pager that only supplies the page count to the indicator
    private val pager: IndicatorPager = IndicatorPager(context)

    init {
        pager.adapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return true
            }

            override fun getCount(): Int {
                return itemCount
            }
        }

        // Bound after the adapter is set, so the indicator sees a pager with a count.
        setViewPager(pager)
    }

    override fun setCurrentItem(item: Int) {
        // With itemCount 3, item 2 is forwarded and item 3 is only logged.
        if (item < itemCount) {
            super.setCurrentItem(item)
        } else {
            Logger2.logInfo("SeparateCirclePageIndicator: item index should be less than count")
        }
    }
}
