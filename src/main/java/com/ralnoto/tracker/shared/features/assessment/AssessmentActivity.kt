/*
 * Hosts a CoachMessagesFragment for a single assessment category taken from the intent extra
 * "category", which defaults to ASSESSMENT_ALL. onCreate injects dependencies, applies the theme,
 * reads the category and logs an analytics event for subcategories. On first creation it adds the
 * fragment, and after recreation it finds the restored one. finish uses the fragment and category
 * fields to choose the activity result.
 */
package com.ralnoto.tracker.shared.features.assessment

import android.os.Bundle
import androidx.core.content.ContextCompat
import analytics.events.ScreenEvent
import app.core.ToolbarBinder
import app.di.InjectorComponent
import app.resources.AnimationIds
import app.resources.DrawableIds
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import brand.BrandTheme
import coach2.CoachMessagesFragment
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.model.beans.coach.Category.ASSESSMENT_ACTIVITY
import com.ralnoto.tracker.legacy.model.beans.coach.Category.ASSESSMENT_MENTALWELLBEING
import com.ralnoto.tracker.legacy.model.beans.coach.Category.ASSESSMENT_MINDFULNESS
import com.ralnoto.tracker.legacy.model.beans.coach.Category.ASSESSMENT_NUTRITION
import com.ralnoto.tracker.legacy.model.beans.coach.Category.ASSESSMENT_PHYSICALHEALTH
import com.ralnoto.tracker.legacy.model.beans.coach.Category.ASSESSMENT_SELFCONTROL
import com.ralnoto.tracker.legacy.model.beans.coach.Category.ASSESSMENT_SLEEP
import com.ralnoto.tracker.legacy.utils.FragmentTransactions
import javax.inject.Inject

class AssessmentActivity : BaseActivity() {

    private var fragment: CoachMessagesFragment? = null
    private var category: Category? = null
    @Inject
    lateinit var analytics: AnalyticsTracker
    @Inject
    lateinit var brandManager: BrandTheme

    private fun showAssessmentFragment() {
        // The category is passed twice. isQuestionnaire is true only for the seven listed
        // subcategories, so ASSESSMENT_ALL gives false.
        fragment = CoachMessagesFragment.newInstanceWithCategories(category, category, false, isQuestionnaire = category == ASSESSMENT_NUTRITION || category == ASSESSMENT_ACTIVITY || category == ASSESSMENT_SLEEP || category == ASSESSMENT_SELFCONTROL || category == ASSESSMENT_MINDFULNESS || category == ASSESSMENT_PHYSICALHEALTH || category == ASSESSMENT_MENTALWELLBEING)
        fragment?.let {
            // The fragment is added into the container, which is why onCreate must skip this on
            // recreation to avoid a second copy.
            FragmentTransactions.commitSafely(supportFragmentManager.beginTransaction().add(
                IdRes.fragmentContainer, it))
        }
    }

    private fun trackSubcategoryScreen() {
        // Only the seven subcategories map to a title; any other value, such as the ASSESSMENT_ALL
        // default, yields null and no event is sent.
        val categoryTitle = when (category) {
            ASSESSMENT_NUTRITION -> ResourceIdsPrimary.nutritionTitle
            ASSESSMENT_ACTIVITY -> ResourceIdsPrimary.activityTitle
            ASSESSMENT_SELFCONTROL -> ResourceIdsPrimary.selfControlTitle
            ASSESSMENT_SLEEP -> ResourceIdsPrimary.sleepTitle
            ASSESSMENT_MINDFULNESS -> ResourceIdsPrimary.mindfulnessTitle
            ASSESSMENT_PHYSICALHEALTH -> ResourceIdsPrimary.physicalHealthTitle
            ASSESSMENT_MENTALWELLBEING -> ResourceIdsPrimary.mentalWellbeingTitle
            else -> null
        }
        if (categoryTitle != null) {
            // Built as prefix, space, category title, space, suffix, and used for both the root
            // activity name and the screen title.
            val screenTitle = getString(ResourceIdsPrimary.screenTitlePrefix) + " " + getString(categoryTitle) + " " + getString(ResourceIdsPrimary.screenTitleSuffix)
            analytics.trackEvent(ScreenEvent.WOL_SUBCATEGORY_COACH_SCREEN_CREATED, TrackingState().apply {
                rootActivityName = screenTitle
                this.screenTitle = screenTitle
            })
        }
    }

    /**
     * The close button calls finish, so it goes through the result logic below.
     */
    override fun setupToolbar() {
        topNavigation.setupTopBar(this, titleRes = ResourceIdsPrimary.assessmentTitle,
            button = ToolbarBinder.ToolbarButton(
                icon = ContextCompat.getDrawable(this, DrawableIds.closeIcon),
                action = { finish() }
            )
        )
    }

    override fun finish() {
        // RESULT_OK needs both a loaded fragment and an assessment category; for example, a null
        // fragment after a failed lookup on recreation gives RESULT_CANCELED.
        val resultCode = if(fragment?.isLoaded() == true && category?.isAssessment() == true) android.app.Activity.RESULT_OK else android.app.Activity.RESULT_CANCELED
        setResult(resultCode)
        super.finish()
        // Called after super.finish so the fade-in and exit animation apply to this activity
        // closing.
        overridePendingTransition(android.R.anim.fade_in, AnimationIds.exitAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectorComponent).injector.inject(this)
        brandManager.applyBrandTheme(this)
        // The nullable cast lets a missing extra fall back to ASSESSMENT_ALL instead of throwing.
        category = intent.getSerializableExtra("category") as Category? ?: Category.ASSESSMENT_ALL
        trackSubcategoryScreen()
        if (savedInstanceState == null) {
            showAssessmentFragment()
        } else {
            // The fragment manager has already restored the fragment, so it is looked up here; the
            // safe cast yields null if the container holds something else.
            fragment = supportFragmentManager.findFragmentById(IdRes.fragmentContainer) as? CoachMessagesFragment
        }
        // Resizes the window when the soft keyboard opens so that the fragment's content is not
        // covered.
        window.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    companion object
}
