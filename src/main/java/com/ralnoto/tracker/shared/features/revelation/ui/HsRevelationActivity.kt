/*
 * Hosts a screen that lists wheel sections from a WheelViewModel in a RecyclerView under a themed
 * toolbar. onCreate injects dependencies and applies the brand theme. It then inflates the layout,
 * attaches the adapter and subscribes to four LiveData streams before asking for the first
 * refresh. Errors show a snackbar whose action retries the refresh, and new sections replace the
 * list's items. Comparison events launch the wheel screen, and loading updates change the list's
 * background color. Leaving through the toolbar or the back button sets RESULT_OK.
 */
package com.ralnoto.tracker.shared.features.revelation.ui

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes
import app.resources.LayoutIds
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.snackbar.buildSnackbar
import app.ui.injection.WheelSectionAdapter
import app.ui.injection.WheelViewModel
import analytics.events.ScreenEvent
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import app.di.InjectorComponent
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher
import javax.inject.Inject

class HsRevelationActivity : AppCompatActivity() {

    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var wheelNavigator: WheelScreenLauncher

    /**
     * Kept so that each new error passes the current snackbar to buildSnackbar, and the bar it
     * returns takes its place.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    private lateinit var viewModel: WheelViewModel

    override fun finish() {
        super.finish()
        // Passing zero for both animations removes the exit transition after every finish,
        // including the one from the toolbar.
        overridePendingTransition(0, 0)
    }

    override fun onBackPressed() {
        setResult(RESULT_OK)
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // applicationContext must implement InjectorComponent or this cast throws. Injection
        // has to run before brandManager or analytics are used below.
        val injector = (applicationContext as InjectorComponent).getInjector()
        injector.inject(this@HsRevelationActivity)
        // Runs before setContentView, so any theme it applies is already in place when the layout
        // is inflated.
        brandManager.applyBrandTheme(this)


        setContentView(LayoutIds.activityHsRevelation)

        findViewById<Toolbar>(IdRes.hsRevelationToolbar).apply {
            setNavigationOnClickListener {
                this@HsRevelationActivity.setResult(RESULT_OK)
                this@HsRevelationActivity.finish()
            }
            title = getString(ResourceIdsPrimary.hsRevelationTitle)
            navigationIcon?.setTint(
                brandManager.getThemeColor(this@HsRevelationActivity, StyleIds.toolbarIconColor)
            )
        }

        val wheelAdapter = WheelSectionAdapter(brandManager, this, wheelNavigator)
        findViewById<RecyclerView>(IdRes.hsRevelationList).adapter = wheelAdapter

        viewModel = ViewModelProvider(this).get(WheelViewModel::class.java)
        viewModel.errorLiveData.observe(this) { errorUiModel ->
            snackbar = snackbar.buildSnackbar(
                findViewById(IdRes.hsRevelationRoot),
                errorUiModel
            ) {
                viewModel.refresh()
            }
        }
        viewModel.sectionsLiveData.observe(this) { sections ->
            wheelAdapter.setItems(sections)
            // Redraws every row, because the whole item list has just been replaced.
            wheelAdapter.notifyDataSetChanged()
        }
        viewModel.comparisonLiveData.observe(this) { event ->
            val data = event.consume()
            if (data != null) {
                wheelNavigator.launch(this, data)
            }
        }
        // The emitted value is a theme attribute, which brandManager resolves to the list's
        // background color.
        viewModel.loadingLiveData.observe(this) { backgroundColorAttr ->
            val background = findViewById<RecyclerView>(IdRes.hsRevelationList)
            background.background = ColorDrawable(
                brandManager.getThemeColor(
                    this,
                    backgroundColorAttr
                )
            )
        }
        // Called only after all four observers are attached, so the first sections, errors and
        // loading state reach them.
        viewModel.refresh()

        // Describes this screen, by activity class and title, for the screen-created analytics
        // event, which is sent on every onCreate.
        val trackingState = TrackingState()

        trackingState.setRootActivity(HsRevelationActivity::class.java)
        trackingState.setScreenTitle(getString(ResourceIdsPrimary.hsRevelationScreenTitle))
        analytics.trackEvent(ScreenEvent.HS_REVELATION_SCREEN_CREATED, trackingState)
    }

    companion object
}
