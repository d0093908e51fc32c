/*
 * Shows a themed list screen whose items come from HsOverviewViewModel. onCreate injects
 * dependencies, themes the screen, sets up a toolbar whose back arrow closes the activity, binds
 * the adapter to uiModels, routes errorTracker events to a snackbar and starts one refresh. The
 * snackbar is kept in a field so onResume can show it again. Paired transition animations run both
 * in start() and in finish().
 */
package com.ralnoto.tracker.shared.features.hsDetails.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import app.common.OnceValue
import app.di.InjectorComponent
import ui.snackbar.ErrorInfo
import analytics.events.ScreenEvent
import app.injection.HsOverviewViewModel
import app.injection.ItemAdapter
import app.resources.AnimationIds
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import screens.SharedBaseActivity
import app.snackbar.buildSnackbar
import app.snackbar.showIfNotDismissed

class HsDetailsActivity : SharedBaseActivity() {

    lateinit var brandManager: BrandTheme
    lateinit var analytics: AnalyticsTracker
    /**
     * Assigned from ViewModelProvider in onCreate, after injection, and not by the injector.
     */
    lateinit var viewModel: HsOverviewViewModel
    private var snackbar: BaseTransientBottomBar<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = applicationContext as InjectorComponent
        val injector = component.injector
        injector.inject(this)
        brandManager.applyBrandTheme(this)
        // The content view must be set before any findViewById call below, otherwise the toolbar
        // and list lookups find nothing.
        setContentView(DrawableRes2.activityHsDetails)
        viewModel = ViewModelProvider(this)[HsOverviewViewModel::class.java]
        val toolbar = findViewById<Toolbar>(IdRes.hsDetailsToolbar)
        toolbar.title = getString(ResourceIdsPrimary.hsDetailsTitle)
        toolbar.setNavigationOnClickListener { finish() }
        // The icon is tinted only if the toolbar has a navigation icon; otherwise the call is
        // skipped.
        toolbar.navigationIcon?.setTint(
            brandManager.getThemeColor(
                toolbar.context,
                StyleIds.styleM,
            ),
        )

        val hsDetailsAdapter = ItemAdapter()
        val hsListView = findViewById<RecyclerView>(IdRes.hsDetailsRecyclerView)
        hsListView.adapter = hsDetailsAdapter
        viewModel.uiModels.observe(this) { models ->
            hsDetailsAdapter.items = models
            hsDetailsAdapter.notifyDataSetChanged()
        }
        viewModel.errorTracker.liveData.observe(this) { value -> onHsDetailsLoaded(value) }

        // Data is requested only here, once per onCreate, and not again on resume.
        viewModel.refresh()

        val trackingState = TrackingState().apply {
            val name = getString(ResourceIdsPrimary.hsDetailsAnalyticsTitle)
            setRootActivityName(name)
            screenTitle = name
        }
        // The analytics title is used both as the root activity name and as the screen title.
        analytics.trackEvent(ScreenEvent.WOL_SUBCATEGORY_SCREEN_CREATED, trackingState)
    }

    override fun finish() {
        super.finish()
        // Every finish, including the toolbar back arrow, fades in the screen below and plays
        // animationB for this one.
        overridePendingTransition(android.R.anim.fade_in, AnimationIds.animationB)
    }

    /**
     * Receives each errorTracker event, whatever the method name suggests. The snackbar's retry
     * action runs refresh() again.
     */
    private fun onHsDetailsLoaded(event: OnceValue<ErrorInfo>) {
        val s = snackbar
        // This throws if the view is missing or is not a ViewGroup.
        val onSnackbarBound = findViewById<View>(IdRes.hsDetailsRootLl) as ViewGroup
        snackbar = s.buildSnackbar(onSnackbarBound, event.consume(), viewModel.errorTracker) { viewModel.refresh() }
    }

    override fun onResume() {
        super.onResume()
        // A snackbar built earlier is shown again on resume, unless it was dismissed.
        snackbar?.let { it.showIfNotDismissed() }
    }

    companion object {
        /**
         * Opens the screen with animationA as the enter animation, while the calling screen fades
         * out.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, HsDetailsActivity::class.java)
            activity.startActivity(intent)
            activity.overridePendingTransition(AnimationIds.animationA, android.R.anim.fade_out)
        }
    }
}
