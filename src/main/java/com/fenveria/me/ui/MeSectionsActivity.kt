/*
 * Shows the user's "me" sections as a list and connects its taps, gestures and dialogs to
 * MeSectionsViewModel. onCreate inflates the layout into the base container and injects
 * dependencies before touching any injected field. It then wires adapter callbacks to view-model
 * calls or navigation, and observes view-model LiveData for items, loading state, errors, deep
 * links, the What's New launch and goal-completion dialogs. Sections reload on every onResume.
 * Avatar editing goes from camera permission to a picker dialog, then to a lazily created
 * ProfilePhotoPresenter that receives the photo Uri and activity results and is released in
 * onDestroy.
 */
package com.fenveria.me.ui

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import brand.BrandTheme
import app.di.factories.SubcomponentProvider
import com.norvolio.goalDetails.ui.GoalDetailsActivity
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.legacy.utils.PermissionUtils
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import com.ralnoto.tracker.shared.features.sections.wheel.ui.WheelScreenLauncher
import app.common.BooleanListener
import core.FeatureConfig
import app.core.IntentResolver
import app.core.ToolbarBinder
import app.goals.dialog.GoalCompletionDialog
import analytics.events.ScreenEvent
import app.factory.ParamFactory
import app.feedback.FeedbackRateController
import ui.dialogs.GalleryImageAddDialog
import app.imageloading.ImageLoader
import app.imageloading.ProfilePhotoPresenter
import javax.inject.Inject
import challenges.R
import app.scheduling.TaskScheduler
import app.obvevel.ui.MeSectionsViewModel
import app.obvevel.ui.SectionsAdapter
import settings.StartSettingsActivityUseCase
import app.snackbar.SnackbarUtils

class MeSectionsActivity : BaseActivity(), GalleryImageAddDialog.ImageCaptureListener,
    PermissionUtils.PermissionResultListener, BooleanListener {

    /**
     * Assigned in onCreate only after injection, so observers and adapter callbacks registered
     * there can rely on it.
     */
    lateinit var viewModel: MeSectionsViewModel

    @Inject lateinit var imageDownloadService: ImageLoader

    @Inject lateinit var deeplinkingResolver: IntentResolver

    @Inject lateinit var brandManager: BrandTheme

    @Inject lateinit var preferencesManager: AppPreferences

    @Inject lateinit var meSectionsAdapter: SectionsAdapter

    @Inject lateinit var wheelNavigator: WheelScreenLauncher

    @Inject lateinit var analytics: AnalyticsTracker

    /**
     * When this holds no Intent, the What's New screen is never started, whatever the view model
     * emits.
     */
    @Inject lateinit var whatsNewActivityIntentOptional: OptionalValue<Intent>

    @Inject lateinit var goalsListActivityIntent: Intent

    @Inject lateinit var startSettingsActivityUseCase: StartSettingsActivityUseCase

    /**
     * Kept so SnackbarUtils can rebuild from the current bar and a pull-to-refresh can dismiss it.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    /**
     * Stays null if the layout has no swipe_refresh_layout, which is why every use is
     * null-checked.
     */
    private var swipeRefreshLayout: SwipeRefreshLayout? = null

    /**
     * Null until the picker is first shown, so Uri and activity-result callbacks arriving earlier
     * are dropped.
     */
    private var resultHandler: ProfilePhotoPresenter? = null

    /**
     * Read by the layout manager on every scroll check, so flipping it takes effect without
     * resetting the RecyclerView.
     */
    private var scrollingEnabled = true

    /**
     * Request POST_NOTIFICATIONS at runtime
     */
    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS only exists as a runtime permission from API 33.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return

        // This runs from onCreate, which keeps registration before the activity reaches STARTED,
        // as the Activity Result API requires.
        val requestPermissionLauncher =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                onNotificationPermissionResult(isGranted)
            }

        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun onNotificationPermissionResult(isGranted: Boolean) {
        // isGranted is ignored here
    }

    /**
     * Starts the What's New screen when its intent is available, the preference allows it
     * and the pending event has not been consumed yet.
     */
    private fun observeLaunchIntent() {
        // Each emission is checked separately; the observer lives as long as this activity's
        // lifecycle.
        viewModel.whatsNewAvailable.observe(this) { onceValue ->
            val intent =
                whatsNewActivityIntentOptional.value as Intent?
            if (intent != null && preferencesManager.isTemporaryPostsAllowed() && java.lang.Boolean.TRUE == onceValue.consume()) {
                // The && order means consume() is only reached when the intent exists and the
                // preference allows it, so the event is not consumed otherwise.
                startActivity(intent)
            }
        }
    }

    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.me_sections_recycler_view)
        recyclerView.adapter = meSectionsAdapter
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                // Returning false blocks vertical scrolling while the adapter and items stay
                // attached.
                return scrollingEnabled
            }
        }
    }

    /**
     * Sends the analytics event for the created screen.
     */
    private fun trackScreenCreated() {
        // The same analytics title is used as both screen title and root activity name.
        val trackingState = TrackingState()
        trackingState.setScreenTitle(screenTitle)
        trackingState.setRootActivityName(screenTitle)
        analytics.trackEvent(ScreenEvent.WOL_ME_SCREEN_CREATED, trackingState)
    }

    override fun setupToolbar() {
        // The logo drawable is passed only when the feature flag is on; otherwise the top bar gets
        // no icon.
        val icon: Drawable? =
            if (FeatureConfig.isToolbarLogoEnabled()) getDrawable(R.drawable.toolbar_logo) else null
        topNavigation.setupTopBar(this, R.string.me_sections_title, icon)
        val settingsButton =
            ToolbarBinder.ToolbarButton(getDrawable(R.drawable.ic_settings)) {
                startSettingsActivityUseCase.execute(
                    this
                )
            }
        topNavigation.setupNavigation(this, settingsButton, null)
    }

    override fun onPermissionResult(requestCode: Int) {
        // An empty grant array is forwarded, so the view model gets only the request code here,
        // unlike onRequestPermissionsResult, which passes real grants.
        viewModel.onPermissionResult(requestCode, IntArray(0))
    }

    override fun onToggled(enabled: Boolean) {
        // Scrolling and pull-to-refresh are switched together, so a gesture inside an item cannot
        // start a refresh.
        scrollingEnabled = enabled
        swipeRefreshLayout?.isEnabled = enabled
    }

    override fun onImageUriCreated(uri: Uri?) {
        // Ignored when the picker has never been opened, because resultHandler is still null.
        resultHandler?.setPhotoUri(uri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The presenter sees every result after super; it decides itself which request codes it
        // handles.
        resultHandler?.handleActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen layout is attached inside the container from BaseActivity's own layout.
        val contentView = findViewById<ViewGroup>(R.id.content_container)
        layoutInflater.inflate(R.layout.activity_me_sections, contentView, true)
        (applicationContext as SubcomponentProvider).subcomponent().injectMeSections(this)
        // Must follow injection, because brandManager is an injected field.
        brandManager.applyBrandTheme(this)
        viewModel = ViewModelProvider(this).get(MeSectionsViewModel::class.java)
        // Set up adapter
        meSectionsAdapter.scrollListener = this
        meSectionsAdapter.intent = goalsListActivityIntent
        // Tapping a section asks for confirmation before the message is marked completed; a
        // non-String payload would throw ClassCastException.
        meSectionsAdapter.onSectionTap = { onMessageClosed(it as String) }
        meSectionsAdapter.onPageTap = { viewModel.markMessageSeen(it as String) }
        // The empty action opens the avatar flow through onEditAvatar.
        meSectionsAdapter.emptyAction = ::onEditAvatar
        meSectionsAdapter.onTextTap = { articleId: String ->
            val intent = ProgramDetailsActivity.createIntent(this, articleId)
            this.startActivity(intent)
        }
        meSectionsAdapter.onItemTap = { viewModel.dismissWhatsNewMessage(it as String) }
        meSectionsAdapter.onItemLongTap = { viewModel.markTalroLixMessageSeen(it as String) }
        meSectionsAdapter.wheelListener = wheelNavigator
        // Opens goal details with the goal id and its optional ownership type.
        meSectionsAdapter.clickHandler = { goalId: String, ownershipType: String? ->
            GoalDetailsActivity.startWithGoalId(
                this,
                goalId,
                ownershipType
            )
        }
        // The payload is cast to String, like the other id callbacks.
        meSectionsAdapter.onFooterTap = { goalId -> viewModel.joinGoal(goalId as String) }
        setupRecyclerView()

        // Prevent swipe gestures from being intercepted by a parent view
        findViewById<RecyclerView>(R.id.me_sections_recycler_view).requestDisallowInterceptTouchEvent(
            true
        )

        // Set up view model
        val listData = viewModel.uiModels
        // The whole list is replaced: null entries are dropped, a null list becomes empty, and
        // notifyDataSetChanged redraws every row.
        listData.observe(this) { newModels ->
            meSectionsAdapter.items = newModels?.filterNotNull() ?: emptyList()
            meSectionsAdapter.notifyDataSetChanged()
        }
        val refreshData = viewModel.isLoading
        // Only switches the spinner off; a true value is ignored, so the visible spinner comes
        // from the user's own swipe.
        refreshData.observe(this) { isRefreshing: Boolean ->
            if (!isRefreshing && swipeRefreshLayout != null) {
                swipeRefreshLayout!!.isRefreshing = isRefreshing
            }
        }
        val meSectionsLayout = findViewById<LinearLayout>(R.id.me_sections_layout)
        viewModel.actionListener.liveData.observe(
            this
        ) { errorInfoOnceValue ->
            val errorInfo = errorInfoOnceValue.consume()
            // Shown once per error value; the snackbar's retry action reloads the sections.
            if (errorInfo != null) {
                snackbar = SnackbarUtils
                    .buildSnackbar(
                        snackbar,
                        meSectionsLayout,
                        errorInfo,
                        viewModel.actionListener
                    ) { viewModel.loadMeSections() }
            }
        }
        val deepLinkUriData = viewModel.deepLinkUri
        // Null or empty URIs are ignored; anything else goes to the resolver.
        deepLinkUriData.observe(this) { deeplinkUri: String? ->
            if (!deeplinkUri.isNullOrEmpty()) {
                deeplinkingResolver.resolve(
                    this,
                    deeplinkUri,
                    null,
                    false, false
                )
            }
        }
        observeLaunchIntent()
        observeCompletionMessages(viewModel)

        // Set up refresh gestures
        swipeRefreshLayout = meSectionsLayout.findViewById(R.id.swipe_refresh_layout)
        if (swipeRefreshLayout != null) {
            // Colors the refresh spinner from the brand theme.
            swipeRefreshLayout!!.setColorSchemeColors(
                brandManager.getThemeColor(
                    this,
                    R.color.swipe_refresh_color
                )
            )
        }
        swipeRefreshLayout?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            // Clears any error snackbar first so a stale error is not left over after the reload.
            override fun onRefresh() {
                // Remove snackbar if visible
                snackbar?.dismiss()
                snackbar = null
                // Passes true on this path, unlike the plain reloads in onResume and the snackbar
                // retry.
                viewModel.loadMeSections(true)
            }
        })

        // Request notification permission for Android 13+
        requestNotificationPermission()

        // Runs once per creation, after all observers are set.
        maybeShowRatingPrompt()
        trackScreenCreated()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Only a presenter that was actually created is released.
        if (resultHandler != null) {
            resultHandler!!.release()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The view model gets the grants before the base class handles the result.
        viewModel.onPermissionResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Reload the sections each time the screen is shown
        ViewModelProvider(this).get(MeSectionsViewModel::class.java).loadMeSections()
        // Schedules the sync task on every resume, not only the first.
        TaskScheduler.schedule(this, ParamFactory.create("SYNC_DRAWER_INDEXES_FULL_TASK"))
    }

    private fun showImagePickerDialog() {
        // Created once and reused for later picker openings until onDestroy.
        if (resultHandler == null) {
            resultHandler = ViewModelProvider(this).get(
                MeSectionsViewModel::class.java
            ).createImageDownloader(this, imageDownloadService)
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // Display an add photo dialog
        transaction.add(
            GalleryImageAddDialog.newInstance(),
            GalleryImageAddDialog::class.java.simpleName
        )
        // Allows committing after state was saved, at the cost of the dialog not being restored.
        transaction.commitAllowingStateLoss()
    }

    private val screenTitle: String
        get() = getString(R.string.me_sections_analytics_title)

    private fun maybeShowRatingPrompt() {
        // Parsed with toBoolean, so any resource value other than "true", case-insensitive,
        // disables the prompt.
        val shouldShow = (getString(R.string.rating_prompt_enabled)).toBoolean()
        if (shouldShow) {
            FeedbackRateController().showPrompt(this)
        }
    }

    private fun observeCompletionMessages(viewModel: MeSectionsViewModel) {
        viewModel.goalCompletionMessage.observe(this) { uiModelOnceValue ->
            val uiModel = uiModelOnceValue.consume()
            // Each completion message is shown at most once; closing the dialog marks that message
            // as seen.
            if (uiModel != null) {
                GoalCompletionDialog
                    .newInstance(uiModel)
                    .setOnDismissAction { viewModel.markMessageSeen(uiModel.id) }
                    .show(
                        supportFragmentManager,
                        GoalCompletionDialog::class.java.simpleName
                    )
            }
        }
    }

    private fun onEditAvatar() {
        // Without the permissions they are asked for and the picker is not shown; the next tap
        // after they are granted shows it.
        if (PermissionUtils.requestCameraAccess(this)) {
            // Shown only when requestCameraAccess returns true.
            showImagePickerDialog()
        }
    }

    private fun onMessageClosed(messageApiId: String) {
        // Only the confirm button triggers completion; cancel leaves the message untouched.
        DialogHelper.getInstance().showButtonDialog(
            this,
            getString(R.string.close_message_dialog_title),
            getString(R.string.close_message_dialog_message),
            DialogInterface.OnClickListener { _: DialogInterface, _: Int ->
                onCloseMessageConfirmed(
                    messageApiId
                )
            },
            R.string.close_message_dialog_confirm,
            R.string.close_message_dialog_cancel
        )
    }

    private fun onCloseMessageConfirmed(messageApiId: String) {
        viewModel.markMessageCompleted(messageApiId)
    }
}
