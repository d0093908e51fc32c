/*
 * Extension helpers for view motion and sizing: a height-collapse animator, a small-screen check,
 * screen-percentage width, toolbar back handling and a looping fade.
 */
package app.ui2

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.res.Configuration
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.BaseInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.appcompat.widget.Toolbar
import app.resources.StyleIds
import brand.BrandTheme

fun View.createCollapseAnimator(interpolator: BaseInterpolator = DecelerateInterpolator()): ValueAnimator {
    val animDuration = this.resources.getInteger(android.R.integer.config_shortAnimTime)
    // Animates the layout height from the measured height to 0, so the view must be measured
    // first; the caller starts the animator.
    val animator: ValueAnimator = ValueAnimator.ofInt(this.measuredHeight, 0).setDuration(animDuration.toLong())
    animator.interpolator = interpolator
    animator.addUpdateListener { valueAnimator ->
        val valueAnimation = valueAnimator.animatedValue as? Int
        valueAnimation?.let {
            val layoutParams = this.layoutParams
            layoutParams.height = it
            this.requestLayout()
        }
    }
    animator.addListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}

        // This also runs after a cancel. The height stays 0, so showing the view again needs its
        // height and visibility reset.
        override fun onAnimationEnd(animation: Animator) {
            visibility = View.GONE
        }

    })

    return animator
}

fun View.isSmallScreen() = (resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL

/** Set the width of the view as a percentage of the whole screen. */
fun View.setWidthPercent(percent: Int) {
    // On a 1080px-wide screen, 50 gives 540px; only the params object changes, with no layout
    // request.
    layoutParams.width = (resources.displayMetrics.widthPixels / 100f * percent).toInt()
}

fun Toolbar.setupToolbar(activity: Activity, brandManager: BrandTheme) {
    this.setNavigationOnClickListener { activity.finish() }
    this.navigationIcon?.setTint(brandManager.getThemeColor(activity, StyleIds.toolbarIconColor))
}

fun View.startBlinking() {
    // Fades between full and 40% opacity, one second each way, reversing forever until cleared.
    val animation: Animation = AlphaAnimation(1.0f, 0.4f)
    animation.repeatCount = Animation.INFINITE
    animation.duration = 1000
    animation.repeatMode = Animation.REVERSE
    setAnimation(animation)
}
