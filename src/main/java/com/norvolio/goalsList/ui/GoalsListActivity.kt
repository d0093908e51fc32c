/*
 * Shows a goal list in a RecyclerView fed by GoalsViewModel LiveData, and opens the goal details
 * and completed goals screens from adapter callbacks. onCreate injects dependencies and themes the
 * activity, inflates the list into the base content layout, reads an optional category from the
 * intent, attaches all observers and only then starts the first load. The selected category is
 * kept both in goalFilter and in the view model. Errors from the view model's event bus appear as
 * snackbars whose retry action refreshes the goals.
 */
package com.norvolio.goalsList.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import brand.BrandTheme
import app.goals4.GoalCategory
import com.norvolio.completedGoalsList.ui.CompletedGoalsListActivity
import com.norvolio.goalDetails.ui.GoalDetailsActivity
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import app.core.ToolbarBinder
import app.core.TrackerApplication
import com.norvolio.dagger.GoalsComponentProvider
import ui.snackbar.ErrorInfo
import analytics.events.ScreenEvent
import app.goals.list.GoalsViewModel
import app.goals.list.MultiTypeGoalsAdapter
import app.goals.ui3.ColorIds
import app.goals.ui3.Dimens
import app.goals.ui3.LayoutIds
import app.goals.ui3.ResIds
import app.goals.ui3.ViewIds
import app.imageloading.ImageLoader
import javax.inject.Inject
import goal.card.mapper.GoalCategoryMapper
import app.snackbar.SnackbarUtils

class GoalsListActivity : BaseActivity() {

    @Inject lateinit var brandManager: BrandTheme
    @Inject lateinit var analyticsTracker: AnalyticsTracker
    @Inject lateinit var imageDownloadService: ImageLoader

    lateinit var viewModel: GoalsViewModel
    /**
     * Category taps change this value, and each goals emission copies it into the adapter, so the
     * adapter gets the latest selection together with its items.
     */
    var goalFilter: GoalCategory? = null
    /**
     * Kept so that pull-to-refresh can dismiss the visible snackbar, and so that buildSnackbar
     * receives the previous snackbar when it makes the next one.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    companion object {
        /**
         * Both detail launches use this code, and onActivityResult reloads only for this code.
         */
        private const val GOAL_LIST_REQUEST_CODE = 256
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // A canceled result, or a result from any other request, leaves the list as it is.
        if (resultCode == RESULT_OK && requestCode == GOAL_LIST_REQUEST_CODE) {
            viewModel.loadGoals()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as GoalsComponentProvider).goalsComponent().inject(this)
        brandManager.applyBrandTheme(this)
        super.onCreate(savedInstanceState)
        val banner = findViewById<ViewGroup>(ViewIds.contentLayout)
        layoutInflater.inflate(LayoutIds.goalsListContent, banner, true)


        viewModel = ViewModelProvider(this).get(GoalsViewModel::class.java)

        // Get the category filter
        val selectedCategory = intent.getStringExtra("CATEGORY_FILTER_KEY").orEmpty()
        // The raw string, which may be empty, also goes to loadGoals as categoryName, so the
        // adapter and the view model receive the category in different forms.
        goalFilter = GoalCategoryMapper.toUiCategory(selectedCategory)

        // Set adapter interaction callbacks
        val goalRecyclerView: RecyclerView = findViewById(ViewIds.goalSectionsRecyclerView)
        val adapter = MultiTypeGoalsAdapter(
            imageDownloadService = imageDownloadService,
            brandManager = brandManager,
            category = goalFilter,
            onGoalClicked = { goalKey, goalTitle ->
                val intent =
                    Intent(this, GoalDetailsActivity::class.java).putExtra("goalKey", goalKey)
                        .putExtra("goalTitle", goalTitle)
                startActivityForResult(intent, GOAL_LIST_REQUEST_CODE)
            },
            onJoinedGoalClicked = { goalId, goalTitle ->
                val intent =
                    Intent(this, GoalDetailsActivity::class.java).putExtra("goalId", goalId)
                        .putExtra("goalTitle", goalTitle)
                startActivityForResult(intent, GOAL_LIST_REQUEST_CODE)
            },
            onCategoryClicked = { category ->
                goalFilter = category
                viewModel.filterByCategory(category)
            },
            onCompetedGoalsClicked = {
                startActivity(Intent(this, CompletedGoalsListActivity::class.java))
            }
        )
        goalRecyclerView.adapter = adapter


        // ViewModel bindings
        viewModel.goalsLiveData.observe(this) { goalsWithCategories ->
            adapter.category = goalFilter
            // The whole item list is replaced and then fully redrawn, with no diffing.
            adapter.items = goalsWithCategories
            adapter.notifyDataSetChanged()
        }

        // A null color returns early and keeps the current background.
        viewModel.selectedCategoryLiveData.observe(this) { color ->
            val themeColor = brandManager.getThemeColor(this@GoalsListActivity, color ?: return@observe)
            goalRecyclerView.background = ColorDrawable(themeColor)
        }

        viewModel.snackbarLiveData.observe(this) {
            // The event value is ignored; each snackbar event only scrolls the list to its last
            // item.
            goalRecyclerView.scrollToPosition(adapter.itemCount - 1)
        }

        // Runs after all observers are attached, so the first emissions are handled.
        viewModel.loadGoals(categoryName = selectedCategory)

        setupSwipeRefresh(viewModel)
        observeBanner(viewModel, banner)
        trackScreenView()
    }

    override fun setupToolbar() {
        val leftButton = ToolbarBinder.ToolbarButton(
            ContextCompat.getDrawable(this, Dimens.backArrow),
            { this@GoalsListActivity.finish() })
        topNavigation.setupTopBar(this, ResIds.goalsToolbarTitle, null, leftButton)
    }

    private fun setupSwipeRefresh(viewModel: GoalsViewModel) {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        // The refresh layout may be absent from the inflated content, so every use of it is
        // null-safe.
        swipeRefreshLayout?.setColorSchemeColors(
            brandManager.getThemeColor(
                this@GoalsListActivity, ColorIds.refreshColor
            )
        )
        // The old snackbar is dismissed before reloading, so an error from the new load is not
        // stacked on it.
        swipeRefreshLayout?.setOnRefreshListener {
            snackbar?.dismiss()
            snackbar = null
            viewModel.loadGoals(refresh = true)
        }


        viewModel.loadingLiveData.observe(this) { connectionActive ->
            if (!connectionActive && swipeRefreshLayout != null) {
                // This only turns the spinner off; the layout's own swipe gesture turns it on, so
                // loads that do not come from a swipe show no spinner.
                swipeRefreshLayout.isRefreshing = connectionActive
            }
        }

    }

    private fun observeBanner(viewModel: GoalsViewModel, banner: ViewGroup) {
        viewModel.eventBus.events.observe(this) {
            // Each event consumed from the bus is cast to ErrorInfo.
            snackbar = SnackbarUtils.buildSnackbar(
                snackbar,
                banner,
                it.consume() as ErrorInfo,
                viewModel.eventBus
            ) {
                // Posting defers the refresh to the banner's message queue, so it runs after the
                // snackbar callback returns.
                banner.post {
                    viewModel.refreshGoals(true)
                }
            }
        }
    }

    private fun trackScreenView() {
        val trackingState = TrackingState()
        trackingState.screenTitle = getString(ResIds.goalsScreenTitle)
        // Both tracking fields use the same goals screen title string.
        trackingState.rootActivityName = getString(ResIds.goalsScreenTitle)
        TrackerApplication.getInstance().analytics.trackEvent(
            ScreenEvent.WOL_GOAL_LIST_SCREEN_CREATED,
            trackingState
        )
    }
}
