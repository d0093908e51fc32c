/*
 * Shows the current user's blocked users in a list. In onCreate, dependencies come from the
 * application's injector, the brand theme is applied, and the screen layout is inflated into the
 * base activity's content container. The list adapter and an error snackbar are then bound to the
 * view model's LiveData. Each onResume asks the view model to reload, so the list also refreshes
 * when the user comes back to this screen. A screen-created analytics event is sent once for each
 * onCreate.
 */
package com.ralnoto.tracker.shared.features.complaint.ui.blockedUsersList

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.blockedusers.BlockedUsersAdapter
import app.blockedusers.BlockedUsersViewModel
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import app.di.InjectorComponent
import analytics.events.ScreenEvent
import app.imageloading.ImageLoader
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.snackbar.buildSnackbar
import app.ui2.setupToolbar

class BlockedUsersListActivity : BaseActivity() {

    lateinit var brandManager: BrandTheme
    lateinit var analytics: AnalyticsTracker
    lateinit var imageDownloadService: ImageLoader

    /**
     * ViewModelProvider gives back the same activity-scoped instance on every call, so this getter
     * can be read repeatedly without creating new view models.
     */
    private val blockedUsersViewModel: BlockedUsersViewModel
        get() = ViewModelProvider(this)[BlockedUsersViewModel::class.java]

    /**
     * On the next error the current snackbar is passed into buildSnackbar, and the result replaces
     * it.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = applicationContext as InjectorComponent
        val injector = component.injector
        // Injection must come before the next line, because the lateinit fields throw if they are
        // read while unassigned.
        injector.inject(this)
        brandManager.applyBrandTheme(this)
        val container = findViewById<ViewGroup>(IdRes.baseContentContainer)
        // attachToRoot is true, so the views inflated here are already in the hierarchy when the
        // findViewById calls below run.
        layoutInflater.inflate(DrawableRes2.activityBlockedUsersList, container, true)
        val toolbar = findViewById<Toolbar>(IdRes.blockedUsersToolbar)
        toolbar.setupToolbar(this, brandManager)

        val blockedUsersAdapter = BlockedUsersAdapter(imageDownloadService)

        findViewById<RecyclerView>(IdRes.blockedUsersRecyclerView).adapter = blockedUsersAdapter

        blockedUsersViewModel.uiState.observe(this) { blockedUsersList ->
            blockedUsersAdapter.items = blockedUsersList
            // The whole list is redrawn on every emission, with no per-item diffing.
            blockedUsersAdapter.notifyDataSetChanged()
        }

        blockedUsersViewModel.errorHandler.liveData.observe(this) { event ->
            findViewById<ViewGroup>(IdRes.blockedUsersRootLayout)?.let {
                // If the root layout is missing, the error event is never consumed and no snackbar
                // appears.
                snackbar = snackbar.buildSnackbar(it, event.consume(), blockedUsersViewModel.errorHandler)
            }
        }

        trackScreenCreated()
    }

    // This screen shows its own toolbar, so the base one is hidden
    override fun configureActionBar() {
        findViewById<Toolbar>(IdRes.baseToolbar).visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // The reload runs on the first resume and on every later one.
        blockedUsersViewModel.loadBlockedUsers()
    }

    private fun trackScreenCreated() {
        val trackingState = TrackingState().apply {
            setRootActivity(BlockedUsersListActivity::class.java)
            screenTitle = getString(ResourceIdsPrimary.blockedUsersTitle)
        }
        analytics.trackEvent(ScreenEvent.WOL_BLOCK_USERS_SCREEN_CREATED, trackingState)
    }

}
