package app.ui2

import android.animation.ValueAnimator
import android.app.Activity
import android.view.View
import androidx.appcompat.widget.Toolbar
import brand.BrandTheme

/**
 * The helpers of ViewAnimations.kt under the name callers address them by
 * (ViewAnimations.setupToolbar(toolbar, activity, brand), ...).
 */
object ViewAnimations {

    fun setupToolbar(toolbar: Toolbar, activity: Activity, brandManager: BrandTheme) =
        toolbar.setupToolbar(activity, brandManager)

    fun createCollapseAnimator(view: View): ValueAnimator = view.createCollapseAnimator()
}
