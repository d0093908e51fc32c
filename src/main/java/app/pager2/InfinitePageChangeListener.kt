/*
 * Makes a ViewPager wrap endlessly when its adapter adds an edge copy at each end. The pager
 * starts on item 1, the first real page. After each selection the listener waits delayMillis, then
 * jumps without animation from an edge copy to the real page it mirrors. Events go to an optional
 * delegate with positions shifted down by one.
 */
package app.pager2

import androidx.viewpager.widget.ViewPager

class InfinitePageChangeListener(
    private val viewPager: ViewPager,
) : ViewPager.OnPageChangeListener {

    /**
     * Wait, in milliseconds, between a selection and its edge check.
     */
    private val delayMillis = 300L

    private var delegate: ViewPager.OnPageChangeListener? = null
    private var pendingRunnable: Runnable? = null

    init {
        viewPager.setCurrentItem(1, false)
    }

    // Jumps from an edge copy to the real page it stands for
    private fun handleEdgePosition(position: Int) {
        val adapter = viewPager.adapter ?: return

        val count = adapter.count
        val lastIndex = count - 1

        // With count 5 (three real pages), position 0 jumps to 3 and position 4 jumps to 1. Any
        // other position is left as it is.
        when (position) {
            0 -> viewPager.setCurrentItem(lastIndex - 1, false)
            lastIndex -> viewPager.setCurrentItem(1, false)
        }
    }

    private fun scheduleEdgeCheck(position: Int) {
        // Only the latest selection's check may run, so any earlier pending check is removed
        // first.
        cancelEdgeCheck()
        val runnable = Runnable {
            handleEdgePosition(position)
            pendingRunnable = null
        }
        pendingRunnable = runnable
        viewPager.postDelayed(runnable, delayMillis)
    }

    private fun dispatchScrollStateChanged(state: Int) {
        delegate?.onPageScrollStateChanged(state)
    }

    private fun dispatchPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Adapter position 3 reaches the delegate as 2.
        delegate?.onPageScrolled(position - 1, positionOffset, positionOffsetPixels)
    }

    private fun dispatchPageSelected(position: Int) {
        delegate?.onPageSelected(position - 1)
    }

    fun cancelEdgeCheck() {
        viewPager.removeCallbacks(pendingRunnable)
    }

    fun setDelegate(listener: ViewPager.OnPageChangeListener) {
        delegate = listener
    }

    override fun onPageScrollStateChanged(state: Int) {
        dispatchScrollStateChanged(state)
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
        dispatchPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        scheduleEdgeCheck(position)
        dispatchPageSelected(position)
    }
}
