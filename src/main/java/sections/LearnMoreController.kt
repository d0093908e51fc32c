/*
 * Drives the height animation behind expand and collapse. Each call records the new state and
 * arrow at once, then animates the layout height from whatever height the container has at that
 * moment. Only one animation is kept, and starting another cancels it, so a toggle that reverses
 * direction carries on from the height reached so far.
 */
package sections

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView

/**
 * Expands and collapses a "learn more" section: toggle animates the container's height between 0
 * and the height measureHeight gives at that moment, and swaps the arrow (up while expanded, down
 * while collapsed). The section starts collapsed.
 */
class LearnMoreController(
    private val context: Context,
    private val containerView: View,
    private val arrowView: ImageView,
    private val arrowUpDrawable: Drawable?,
    private val arrowDownDrawable: Drawable?,
    private val measureHeight: () -> Int
) {

    /**
     * Set at the start of expand and collapse, not when the animation ends, so toggle during an
     * animation reverses direction.
     */
    var isExpanded: Boolean = false
        private set

    private var animator: ValueAnimator? = null

    /**
     * Android's short animation duration in milliseconds, read once at construction.
     */
    private val duration: Long =
        context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    init {
        applyCollapsed()
    }

    fun toggle() {
        if (isExpanded) collapse() else expand()
    }

    fun expand() {
        isExpanded = true
        arrowView.setImageDrawable(arrowUpDrawable)
        containerView.visibility = View.VISIBLE
        animateHeight(containerView.height, measureHeight())
    }

    fun collapse() {
        isExpanded = false
        arrowView.setImageDrawable(arrowDownDrawable)
        // The view becomes GONE only after the shrink finishes; if an expand cancels it first, the
        // view stays visible.
        animateHeight(containerView.height, 0) { containerView.visibility = View.GONE }
    }

    private fun applyCollapsed() {
        arrowView.setImageDrawable(arrowDownDrawable)
        // When the view has no layout params yet, only the arrow and the visibility are set here.
        containerView.layoutParams?.let {
            it.height = 0
            containerView.layoutParams = it
        }
        containerView.visibility = View.GONE
    }

    private fun animateHeight(from: Int, to: Int, onEnd: (() -> Unit)? = null) {
        animator?.cancel()
        animator = ValueAnimator.ofInt(from, to).apply {
            duration = this@LearnMoreController.duration
            addUpdateListener { animation ->
                containerView.layoutParams?.let {
                    it.height = animation.animatedValue as Int
                    containerView.layoutParams = it
                }
            }
            if (onEnd != null) {
                addListener(object : android.animation.AnimatorListenerAdapter() {
                    // ValueAnimator calls onAnimationEnd after onAnimationCancel too, so this flag
                    // keeps a cancelled collapse from hiding the view.
                    private var cancelled = false
                    override fun onAnimationCancel(animation: android.animation.Animator) {
                        cancelled = true
                    }

                    override fun onAnimationEnd(animation: android.animation.Animator) {
                        if (!cancelled) onEnd()
                    }
                })
            }
            start()
        }
    }
}
