/*
 * Shows the user's completed goals in a list and keeps it current. Dagger injection and the brand
 * theme come before the layout and the GoalsViewModel, and the view model's LiveData drive the
 * adapter rows, the list background, the pull-to-refresh spinner and error snackbars. Tapping a
 * goal opens GoalDetailsActivity for a result. A successful result reloads the list, as do a
 * pull-to-refresh and the snackbar's action.
 */
package com.norvolio.completedGoalsList.ui

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import analytics.events.ScreenEvent
import brand.BrandTheme
import com.norvolio.goalDetails.ui.GoalDetailsActivity
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import core.AppServices
import app.core.ToolbarBinder
import com.norvolio.dagger.GoalsComponentProvider
import ui.snackbar.ErrorInfo
import goals.ui.GoalsAdapter
import goals.ui.GoalsViewModel
import goalsui.R
import app.imageloading.ImageLoader
import javax.inject.Inject
import app.snackbar.SnackbarUtils

class CompletedGoalsListActivity : BaseActivity() {

    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker

    @Inject
    lateinit var imageDownloadService: ImageLoader

    /**
     * Keeps the snackbar currently on screen. A refresh dismisses it, and it is handed back to
     * SnackbarUtils when the next error arrives.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    /**
     * Assigned in onCreate. onActivityResult also uses it to reload after the details screen
     * closes.
     */
    lateinit var viewModel: GoalsViewModel

    private fun setupSwipeRefresh(viewModel: GoalsViewModel) {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        swipeRefreshLayout?.setColorSchemeColors(
            brandManager.getThemeColor(
                this,
                R.attr.colorAccent
            )
        )
        // A pull clears any error snackbar before reloading, so a stale error does not stay over
        // fresh data.
        swipeRefreshLayout?.setOnRefreshListener { onRefreshRequested(viewModel) }
        viewModel.isLoading.observe(this) { isLoading ->
            updateRefreshing(swipeRefreshLayout, isLoading)
        }
    }

    private fun onRefreshRequested(viewModel: GoalsViewModel) {
        snackbar?.dismiss()
        snackbar = null
        viewModel.loadGoals(true)
    }

    private fun updateRefreshing(swipeRefreshLayout: SwipeRefreshLayout?, isLoading: Boolean) {
        // Only switches the spinner off. The pull gesture itself shows it, so loadGoals calls from
        // onCreate or onActivityResult never show it. For example, isLoading true leaves the
        // spinner as it is, and false hides it.
        if (!isLoading) {
            swipeRefreshLayout?.isRefreshing = isLoading
        }
    }

    private fun observeSnackbar(viewModel: GoalsViewModel, layout: ViewGroup) {
        // Each error event's payload is taken with consume and treated as an ErrorInfo for the
        // snackbar.
        viewModel.errorState.events().observe(this) { value ->
            val errorInfo: ErrorInfo = value.consume() as ErrorInfo
            snackbar = SnackbarUtils.buildSnackbar(
                snackbar,
                layout,
                errorInfo,
                viewModel.errorState
            ) {
                // Posting defers the refresh to a later main-thread message, after the snackbar
                // action callback has returned.
                layout.post {
                    viewModel.refresh(true)
                }
            }
        }
    }

    private fun applyBackgroundColor(recyclerView: RecyclerView, background: Int) {
        recyclerView.background =
            ColorDrawable(brandManager.getThemeColor(this, background))
    }

    private fun trackScreenCreated() {
        val trackingState = TrackingState()
        // The same title string serves as both the screen title and the root activity name in the
        // tracking event.
        trackingState.setScreenTitle(getString(R.string.wol_goal_completed_list_title))
        trackingState.setRootActivityName(getString(R.string.wol_goal_completed_list_title))
        AppServices.getInstance().tracker().trackEvent(
            ScreenEvent.WOL_GOAL_COMPLETED_LIST_SCREEN_CREATED,
            trackingState
        )
    }

    override fun setupToolbar() {
        val backButton = ToolbarBinder.ToolbarButton(
            ContextCompat.getDrawable(
                this,
                R.drawable.ic_toolbar_back
            )
        ) {
            // Closes the screen without setting a result.
            finish()
        }

        topNavigation.setupTopBar(
            this,
            R.string.completed_goals_toolbar_title,
            null,
            backButton
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both checks must pass: only a RESULT_OK coming back from GoalDetailsActivity reloads,
        // and it calls loadGoals without the true argument that swipe refresh passes.
        if (resultCode == RESULT_OK && requestCode == STATE_GOAL_DETAILS_REQUEST_CODE) {
            viewModel.loadGoals()
        }
    }

    /**
     * Injection has to run first because brandManager is used on the next line. The brand theme is
     * applied before super.onCreate so that the base layout, found below as contentLayout, is
     * created under it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as GoalsComponentProvider)
            .goalsComponent()
            .inject(this)
        brandManager.applyBrandTheme(this)
        super.onCreate(savedInstanceState)
        val contentLayout = findViewById<ViewGroup>(R.id.contentLayout)
        layoutInflater.inflate(
            R.layout.activity_completed_goals,
            contentLayout,
            true
        )
        viewModel = ViewModelProvider(this).get(GoalsViewModel::class.java)
        val goalsRecyclerView = findViewById<RecyclerView>(R.id.completedGoalsRv)
        trackScreenCreated()

        // Each tapped row supplies its id and title as the "goalId" and "goalTitle" extras. The
        // request code routes the result back to onActivityResult.
        val adapter = GoalsAdapter(imageDownloadService) { goalId, goalTitle ->
            startActivityForResult(
                Intent(this, GoalDetailsActivity::class.java)
                    .putExtra("goalId", goalId)
                    .putExtra("goalTitle", goalTitle),
                STATE_GOAL_DETAILS_REQUEST_CODE
            )
        }
        goalsRecyclerView.adapter = adapter
        // Loading starts before the observer is attached. LiveData still delivers the latest value
        // once the observer is active, so no result is lost.
        viewModel.loadGoals()
        viewModel.goals.observe(this) {
            adapter.items = it
            // The whole list is replaced, so every row is rebound.
            adapter.notifyDataSetChanged()
        }
        viewModel.title.observe(this) {
            // The Int from title is used as a theme attribute, resolved to a colour through
            // brandManager.
            applyBackgroundColor(goalsRecyclerView, it)
        }
        setupSwipeRefresh(viewModel)
        // contentLayout is the parent the error snackbar attaches to.
        observeSnackbar(viewModel, contentLayout)
    }

    companion object {
        /**
         * Only identifies the details request in onActivityResult.
         */
        private const val STATE_GOAL_DETAILS_REQUEST_CODE = 256
    }
}
