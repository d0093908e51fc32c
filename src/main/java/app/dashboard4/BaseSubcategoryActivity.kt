/*
 * Shares one screen setup across subcategory pages, with subclasses supplying the title, root
 * name, view-model class and injection. onCreate has to inject before any injected field is read,
 * then themes, inflates, gets the view model and gives the adapter its navigation callbacks. Goal
 * lists go into the adapter, and one-shot errors become a snackbar whose retry calls refresh.
 * Launch and finish pair their enter and exit animations.
 */
package app.dashboard4

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.common.OnceValue
import app.core.IntentResolver
import app.di.factories.MainSubcomponent
import app.di.factories.SubcomponentProvider
import app.imageloading.ImageLoader
import app.resources.R
import app.screens2.BaseActivity
import app.snackbar.SnackbarUtils
import analytics.events.ScreenEvent
import brand.BrandTheme
import ui.snackbar.ErrorInfo
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.norvolio.goalDetails.ui.GoalDetailsActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.sections.hsComparison.ui.subscoreComparison.SubscoreComparisonDialogFragment
import javax.inject.Inject

abstract class BaseSubcategoryActivity : BaseActivity() {
    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var navigator: IntentResolver

    @Inject
    lateinit var featureFlags: ImageLoader

    @Inject
    lateinit var adapter: GoalListRouter
    lateinit var viewModel: HomeViewModel

    private var snackbar: BaseTransientBottomBar<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every @Inject field, starting with brandManager on the next line, stays uninitialised
        // until this runs, and the cast throws if the application context is not a
        // SubcomponentProvider.
        inject((applicationContext as SubcomponentProvider).subcomponent())
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.activity_subscore_details)
        // getViewModelClass must return HomeViewModel or a subclass, since the instance is stored
        // as HomeViewModel.
        viewModel = ViewModelProvider(this).get(getViewModelClass() as Class<HomeViewModel>)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = getToolbarTitle()
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.navigationIcon?.setTint(
            brandManager.getThemeColor(
                this,
                R.attr.toolbarIconColor
            )
        )
        // The adapter gets all its setup, including callbacks for program details, goal details by
        // key or by id, and the subscore comparison dialog, before the recycler view receives it.
        adapter.attach(this)
        adapter.setRootActivityName(getRootActivityName())
        adapter.setOnProgramClick { programId: String ->
            ProgramDetailsActivity.launch(
                this,
                programId
            )
        }
        adapter.setOnGoalClick { goalKey: String, imagePath: String? ->
            GoalDetailsActivity.startWithGoalKey(
                this,
                goalKey,
                imagePath
            )
        }
        adapter.setOnGoalIdClick { goalId: String, imagePath: String? ->
            GoalDetailsActivity.startWithGoalId(
                this,
                goalId,
                imagePath
            )
        }
        adapter.setOnSubscoreClick { subscoreCategory: Category ->
            SubscoreComparisonDialogFragment.newInstance(subscoreCategory)
                .show(
                    supportFragmentManager,
                    SubscoreComparisonDialogFragment::class.java.simpleName
                )
        }
        val recyclerView = findViewById<RecyclerView>(R.id.rv_items)
        recyclerView.adapter = adapter
        // A null list is shown as empty.
        viewModel.goalsLiveData.observe(this) { data ->
            adapter.submitList(data ?: emptyList())
            adapter.notifyDataSetChanged()
        }
        viewModel.errorMessages.liveData
            .observe(this) { once ->
                bindSubcategoryView(once)
            }
        // Both fields are set from getRootActivityName; the toolbar title is not reported.
        val info = TrackingState()
        info.rootActivityName = getRootActivityName()
        info.screenTitle = getRootActivityName()
        analytics.trackEvent(ScreenEvent.WOL_SUBCATEGORY_SCREEN_CREATED, info)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one right after onCreate, so the screen
        // reloads each time it returns to the foreground.
        viewModel.refresh()
        // Stays null until bindSubcategoryView has built a snackbar, so nothing happens before the
        // first error.
        snackbar?.let { SnackbarUtils.showIfNotDismissed(it) }
    }

    abstract fun getToolbarTitle(): String

    abstract fun getRootActivityName(): String

    abstract fun getViewModelClass(): Class<*>

    abstract fun inject(subcomponent: MainSubcomponent)
    /**
     * Every value in errorMessages must hold an ErrorInfo, or the cast throws. The previous
     * snackbar is passed in and replaced by the result.
     */
    private fun bindSubcategoryView(once: OnceValue<*>) {
        snackbar = SnackbarUtils.buildSnackbar(
            snackbar,
            findViewById<View>(R.id.subcategoryRootLl) as ViewGroup,
            once.consume() as ErrorInfo,
            viewModel.errorMessages
        ) {
            viewModel.refresh()
        }
    }

    override fun finish() {
        super.finish()
        // fade_in here pairs with the fade_out that launch applies to the host.
        overridePendingTransition(android.R.anim.fade_in, R.anim.activity_animate_exits)
    }

    companion object {
        fun launch(
            hostActivity: Activity,
            targetActivityClass: Class<out BaseSubcategoryActivity>
        ) {
            // No extras are put on the intent, so a subclass gets what it needs from injection and
            // its view model.
            val intent = Intent(hostActivity, targetActivityClass)
            hostActivity.startActivity(intent)
            hostActivity.overridePendingTransition(R.anim.animate_enter, android.R.anim.fade_out)
        }
    }
}
