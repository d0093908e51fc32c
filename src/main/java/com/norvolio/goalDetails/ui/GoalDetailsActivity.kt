/*
 * Shows one goal either as a catalog goal the user can join or as a joined goal with progress,
 * level, calendar and reminder. onCreate injects dependencies, applies the brand theme, inflates
 * the goal layout into the base content layout and caches its views. It then asks
 * GoalDetailsViewModel to load by id or by key and subscribes to its LiveData streams.
 * pageStateLiveData chooses which binder rebuilds the screen, while one-shot streams (errors,
 * completion, save, delete) are read through consume() and mostly end in setResult(RESULT_OK).
 * Image loads are Rx subscriptions kept in disposables, which onDestroy clears.
 */
package com.norvolio.goalDetails.ui

import analytics.events.ScreenEvent
import analytics.events.UserActionEvent
import android.animation.LayoutTransition
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import brand.BrandTheme
import com.norvolio.calendar.CalendarViewStyled
import com.norvolio.goalDetails.ui.levels.GoalLevelsView
import com.norvolio.goalDetails.ui.models.GoalScheduleUiModel
import com.norvolio.goalDetails.ui.reminder.MireRiaView
import com.norvolio.goalDetails.ui.views.GoalProgressView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.PermissionUtils
import core.AppServices
import app.core.ToolbarBinder
import ui.snackbar.ErrorInfo
import ui.snackbar.SnackbarErrorMessageUiModel
import io.reactivex.disposables.CompositeDisposable
import app.goals.dialog.GoalCompletionDialog
import app.goals.dialog.GoalHintDialog
import app.goals4.BannerUiModel
import app.goals4.CatalogGoalUiModel
import app.goals4.JoinedGoalDetailsUiModel
import goals.R
import app.goals.ui3.bindTags
import com.norvolio.dagger.GoalsComponentProvider
import goalstates.LoadingUiModel
import app.goals.ui4.CalendarBinder
import app.goals.ui4.DefaultDialogErrorMessageUiModel
import app.goals.ui4.DialogErrorMessageUiModel
import app.tracking.ui2.GoalDetailsViewModel
import app.tracking.ui2.TrackingLinkPresenter
import app.imageloading.ImageLoader
import imageloading.loadImage
import app.imageloading.ImageShape
import javax.inject.Inject
import listitem.SpacingItem
import markdown.setMarkdownText
import mireria.MireRiaDialogFragment
import app.snackbar.SnackbarUtils
import app.synctime.TrackersLastSyncTimeUiModel
import app.synctime.LastSyncTimeViewHolder
import app.ui2.Boundary
import app.ui2.TemplateFormatter
import app.ui2.startBlinking
import app.ui2.setBackgroundBrandColor
import app.ui2.setDimmedForeground
import app.ui2.setTextWithDrawable

class GoalDetailsActivity : BaseActivity(), PermissionUtils.PermissionResultListener {

    /**
     * Built with this activity and a lambda that reads the level currently selected in levelsView.
     * The lambda yields null until onCreate assigns levelsView. It is attached to the view model
     * in onCreate through bindViewModel.
     */
    private val levelSelector = TrackingLinkPresenter(this) {
        levelsView?.selectedLevel
    }

    /**
     * The three injected fields are lateinit and filled by the inject call at the top of onCreate,
     * so touching them before that throws.
     */
    @Inject
    lateinit var brandManager: BrandTheme
    @Inject
    lateinit var imageDownloadService: ImageLoader
    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Holds every image-loading subscription made by bindGoalImage and bindGoalDetails. onDestroy
     * clears it, which disposes them.
     */
    private val disposables = CompositeDisposable()
    /**
     * The last snackbar built by showErrorOrRetry. It is handed back to
     * SnackbarUtils.buildSnackbar on the next error, and a pull-to-refresh dismisses it and resets
     * it to null.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null
    /**
     * The cached views below are nullable and filled by findViewById in onCreate. Every use goes
     * through ?., so a view absent from the layout makes that step a no-op.
     */
    private var primaryButton: Button? = null
    private var secondaryButton: Button? = null
    private var mainContent: View? = null
    private var levelsView: GoalLevelsView? = null
    private var loadingIndicator: View? = null
    private var infoLayout: View? = null
    private var infoTextView: TextView? = null
    private var infoButton: ImageButton? = null
    /**
     * Holds the goal header layout, despite its name. viewBannerTint and the joined-goal branch in
     * observeViewModel tint its background.
     */
    private var loadingView: View? = null
    /**
     * Assigned in onCreate. onPermissionResult, onActivityResult and onRequestPermissionsResult
     * all dereference it.
     */
    private lateinit var viewModel: GoalDetailsViewModel
    private var calendarBinder: CalendarBinder? = null
    /**
     * Holds the last-sync-time layout, which showBanner shows or hides.
     */
    private var bannerView: View? = null

    /**
     * The back button simply finishes the activity. No title is passed here because onCreate and
     * the bind methods set it later.
     */
    override fun setupToolbar() {
        val backButton = ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back)) { finish() }
        toolbarBinder.setupTopBar(this, null, null, backButton, true)
    }

    companion object {
        /**
         * Puts the id under "goalId". onCreate checks that extra first, so a caller that sets both
         * id and key gets the id-based load. A null title reaches onCreate as a null extra, and
         * the toolbar title is then left unset.
         */
        fun startWithGoalId(host: Context, goalId: String, title: String?) {
            host.startActivity(Intent(host, GoalDetailsActivity::class.java)
                    .putExtra("goalId", goalId)
                    .putExtra("goalTitle", title))
        }

        /**
         * Puts the key under "goalKey". The key is also filled into the analytics screen name and
         * used when the join event is tracked.
         */
        fun startWithGoalKey(host: Context, goalKey: String, title: String?) {
            host.startActivity(Intent(host, GoalDetailsActivity::class.java)
                    .putExtra("goalKey", goalKey)
                    .putExtra("goalTitle", title))
        }
    }

    /**
     * This path from PermissionUtils forwards an empty grant array, so the view model receives
     * only the request code.
     */
    override fun onPermissionResult(requestCode: Int) {
        viewModel.onPermissionResult(requestCode, intArrayOf())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request code 257 retries the tracker allowance, using the
        // level selected right now. Any other result is left to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 257) {
            viewModel.handleTrackerAllowanceWithRetry(levelsView?.selectedLevel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        (applicationContext as GoalsComponentProvider).goalsComponent.inject(this)
        // The theme is applied before super.onCreate and before any inflation, so the views
        // inflated below pick up the brand theme.
        brandManager.applyBrandTheme(this)
        super.onCreate(savedInstanceState)
        val contentLayout = findViewById<ViewGroup>(R.id.contentLayout)
        // The goal layout is attached inside contentLayout from the base activity's layout. The
        // same contentLayout later anchors error snackbars.
        layoutInflater.inflate(R.layout.activity_goal_details, contentLayout, true)

        // Both buttons start disabled. bindGoalDetails enables the join button, and
        // bindSecondaryButton enables the quit button.
        primaryButton = findViewById<Button>(R.id.joinGoalBtn)?.apply { isEnabled = false }
        secondaryButton = findViewById<Button>(R.id.quitGoalBtn)?.apply { isEnabled = false }
        mainContent = findViewById<View>(R.id.detailsContentLayout)
        loadingIndicator = findViewById<View>(R.id.loadingIndicator)
        levelsView = findViewById<GoalLevelsView>(R.id.goalLevelsView)
        infoTextView = findViewById<TextView>(R.id.goalHintTv)
        infoLayout = findViewById<View>(R.id.goalHintLayout)
        infoButton = findViewById<ImageButton>(R.id.goalHintInfoBtn)
        loadingView = findViewById<View>(R.id.goalHeaderLayout)
        bannerView = findViewById<View>(R.id.lastSyncTimeLayout)
        val calendarView = findViewById<CalendarViewStyled>(R.id.goalCalendarView)
        val monthLabel = findViewById<TextView>(R.id.calendarActionTv)
        // One CalendarBinder is built here and reused by every bindCalendar call. calendarActionTv
        // doubles as its month label.
        calendarBinder = CalendarBinder(calendarView, monthLabel)

        // The ViewModelProvider scoped to this activity returns the same view model after a
        // configuration change. The load call below still runs on every onCreate.
        viewModel = ViewModelProvider(this).get(GoalDetailsViewModel::class.java)
        val goalKey = intent.getStringExtra("goalKey")
        val goalId = intent.getStringExtra("goalId")
        val goalTitle = intent.getStringExtra("goalTitle")
        goalTitle?.let { toolbarBinder.setTitle(this, it) }
        // An id takes precedence. Without one, openGoalByStatus receives the key, which may itself
        // be null.
        if (goalId != null) {
            viewModel.loadGoalById(goalId)
        } else {
            viewModel.openGoalByStatus(goalKey)
        }
        // The screen name template gets the key, or an empty string when the screen was opened by
        // id. The result feeds screen tracking and the sync-time banner.
        val screenName = TemplateFormatter.format(getString(R.string.goal_details_page_analytics_title), "key" to (goalKey ?: ""))
        // Observers are registered after the load request. LiveData delivers the latest value once
        // the activity is started, so a state set during onCreate is not lost.
        observeViewModel(viewModel)
        observeSaveResult(viewModel, goalKey)
        observeDeleteResult(viewModel)
        observeTracking(viewModel, screenName)
        observeCompletion(viewModel)
        observeJoinState(viewModel, contentLayout)
        levelSelector.bindViewModel(viewModel)
        setupSwipeRefresh(viewModel)
        trackScreenCreated(screenName)
        // Enabled last, after the layout is inflated and its views are cached.
        enableLayoutTransitions()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        // The grant results reach the view model before the base implementation runs.
        viewModel.onPermissionResult(requestCode, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onDestroy() {
        // Disposing the pending image loads stops them from setting drawables on views of a
        // destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    /**
     * Loads the remote image when h.image is present and the bundled default drawable otherwise.
     * Both show the placeholder while loading and log errors through Logger2.e. Each call adds one
     * more subscription to disposables.
     */
    private fun bindGoalImage(h: JoinedGoalDetailsUiModel) {
        val imageUrl = h.image?.toString()?.let { Uri.parse(it) }
        if (imageUrl != null) {
            val imageView = findViewById<ImageView>(R.id.goalIv)
            val disposable = imageDownloadService
                    .loadImage(this, uri = imageUrl, shape = ImageShape.NONE, placeholderRes = R.drawable.goal_image_placeholder)
                    .subscribe(imageView::setImageDrawable, Logger2::e)
            disposables.add(disposable)
        } else {
            val imageView = findViewById<ImageView>(R.id.goalIv)
            val disposable = imageDownloadService
                    .loadImage(this, drawableRes = R.drawable.goal_image_default, shape = ImageShape.NONE, placeholderRes = R.drawable.goal_image_placeholder)
                    .subscribe(imageView::setImageDrawable, Logger2::e)
            disposables.add(disposable)
        }
    }

    /**
     * Each section's header and body share one visibility. A null or empty description hides both
     * descriptionTitleTv and descriptionTv, and the objective works the same way. The text is
     * assigned even when the section is hidden.
     */
    private fun bindTitles(h: JoinedGoalDetailsUiModel) {
        // Description
        val descriptionGone = if (h.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.descriptionTitleTv).visibility = descriptionGone
        val descriptionView = findViewById<TextView>(R.id.descriptionTv)
        descriptionView.visibility = descriptionGone
        descriptionView.setMarkdownText(h.description)

        // Objective
        val objectiveGone = if (h.objectiveDescription.isNullOrEmpty()) View.GONE else View.VISIBLE
        val objectiveView = findViewById<TextView>(R.id.objectiveTv)
        objectiveView.visibility = objectiveGone
        findViewById<TextView>(R.id.objectiveTitleTv).visibility = objectiveGone
        objectiveView.text = h.objectiveDescription
    }

    /**
     * Applies the same show/hide rules as bindTitles, for the catalog model type.
     */
    private fun bindGoalInfo(h: CatalogGoalUiModel) {
        val descriptionGone = if (h.description.isNullOrEmpty()) View.GONE else View.VISIBLE
        val descriptionView = findViewById<TextView>(R.id.descriptionTv)
        findViewById<TextView>(R.id.descriptionTitleTv).visibility = descriptionGone
        descriptionView.visibility = descriptionGone
        descriptionView.setMarkdownText(h.description)

        val objectiveGone = if (h.objectiveDescription.isNullOrEmpty()) View.GONE else View.VISIBLE
        val objectiveView = findViewById<TextView>(R.id.objectiveTv)
        objectiveView.visibility = objectiveGone
        findViewById<TextView>(R.id.objectiveTitleTv).visibility = objectiveGone
        objectiveView.text = h.objectiveDescription
    }

    /**
     * The level block is always shown for a joined goal. The title row appears only with a
     * non-null levelTitle, with its drawable placed at the start when one is supplied. The
     * description and its divider appear or hide together.
     */
    private fun bindLevel(h: JoinedGoalDetailsUiModel) {
        findViewById<View>(R.id.levelLayout).visibility = View.VISIBLE
        val levelTitleView = findViewById<TextView>(R.id.levelTitleTv)
        val levelTitle = h.level?.levelTitle
        if (levelTitle != null) {
            levelTitleView.visibility = View.VISIBLE
            val levelTitleDrawable = h.level?.levelTitleDrawable
            if (levelTitleDrawable != null) {
                levelTitleView.setTextWithDrawable(levelTitle, levelTitleDrawable, Boundary.START)
            } else {
                levelTitleView.text = levelTitle
            }
        } else {
            levelTitleView.visibility = View.GONE
        }
        val levelDescriptionView = findViewById<TextView>(R.id.levelDescriptionTv)
        val levelDivider = findViewById<View>(R.id.levelDescriptionDivider)
        val levelDescription = h.level?.levelDescription
        if (levelDescription != null) {
            levelDescriptionView.visibility = View.VISIBLE
            levelDivider.visibility = View.VISIBLE
            levelDescriptionView.setMarkdownText(levelDescription)
        } else {
            levelDescriptionView.visibility = View.GONE
            levelDivider.visibility = View.GONE
        }
    }

    private fun bindSecondaryButton(h: JoinedGoalDetailsUiModel, viewModel: GoalDetailsViewModel) {
        val button = secondaryButton
        // The button is hidden only when the banner explicitly sets isActionButtonHidden to true.
        // A null banner leaves it visible.
        button?.visibility = if(h.bannerUiModel?.isActionButtonHidden == true) View.GONE else View.VISIBLE
        // Re-enabling here undoes the disable in the quit confirmation each time a joined state is
        // bound.
        button?.isEnabled = true
        button?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_secondary)
        button?.text = getString(R.string.goal_quit_button)
        button?.setTextColor(brandManager.getBrandPrimaryColor(this))
        button?.setOnClickListener { showOnButtonClick(viewModel) }
    }

    /**
     * Used both for a full joined-goal bind and for every goalScheduleLiveData emission. The first
     * lambda opens the edit dialog, and the trailing one sends its value straight to
     * updateGoalSchedule.
     */
    private fun bindReminder(status: GoalScheduleUiModel?, viewModel: GoalDetailsViewModel) {
        val reminderView = findViewById<MireRiaView>(R.id.mireRiaView)
        reminderView.bind(status, { scheduleUiModel ->
            showReminderDialog(scheduleUiModel, viewModel, reminderView)
        }) {
            viewModel.updateGoalSchedule(it)
        }
    }

    /**
     * The banner's visibility follows isBannerVisible. Colors are resolved through the brand theme
     * only when the model supplies them. When a color is absent, no setter runs and the view keeps
     * whatever color it already had.
     */
    private fun bindBadge(b: BannerUiModel) {
        val bannerLayout = findViewById<View>(R.id.goalBannerLayout)
        val visibilityValue = if (b.isBannerVisible) View.VISIBLE else View.GONE
        bannerLayout.visibility = visibilityValue

        if (b.isBannerVisible) {
           val bColor = b.bannerBackgroundColor?.let{ brandManager.getThemeColor(this, it) }
            val tColor = b.bannerTextColor?.let{ brandManager.getThemeColor(this, it) }

            bColor?.let { bannerLayout.setBackgroundColor(it) }
            tColor?.let { findViewById<TextView>(R.id.goalBannerTv).setTextColor(it) }

            // The icon is tinted with the text color when both exist. A null bannerIcon gives a
            // null drawable, which clears the image view.
            val icon = b.bannerIcon?.let{ iconRes ->
                ContextCompat.getDrawable(this, iconRes)?.also { drawable ->
                    tColor?.let { drawable.setTint(it) }
                }
            }
            findViewById<ImageView>(R.id.goalBannerIv).setImageDrawable(icon)
            findViewById<TextView>(R.id.goalBannerTv).text = b.bannerText
        }
    }

    /**
     * Catalog (not yet joined) mode. It scrolls to the top, hides the joined-only parts, binds the
     * same image logic as bindGoalImage, and sets the tags, descriptions and title. It then shows
     * an enabled join button and the levels list.
     */
    private fun bindGoalDetails(viewModel: GoalDetailsViewModel, c: CatalogGoalUiModel) {
        showActionsMode(isEditing = false)
        findViewById<ScrollView>(R.id.goalScrollView).scrollTo(0,0)

        findViewById<View>(R.id.goalProgressView).visibility = View.GONE
        findViewById<View>(R.id.levelLayout).visibility = View.GONE
        findViewById<MireRiaView>(R.id.mireRiaView).visibility = View.GONE


        // Goal image
        val imageUrl = c.image?.toString()?.let { Uri.parse(it) }
        if (imageUrl != null) {
            val imageView = findViewById<ImageView>(R.id.goalIv)
            val disposable = imageDownloadService
                    .loadImage(this, uri = imageUrl, shape = ImageShape.NONE, placeholderRes = R.drawable.goal_image_placeholder)
                    .subscribe(imageView::setImageDrawable, Logger2::e)
            disposables.add(disposable)
        } else {
            val imageView = findViewById<ImageView>(R.id.goalIv)
            val disposable = imageDownloadService
                    .loadImage(this, drawableRes = R.drawable.goal_image_default, shape = ImageShape.NONE, placeholderRes = R.drawable.goal_image_placeholder)
                    .subscribe(imageView::setImageDrawable, Logger2::e)
            disposables.add(disposable)
        }

        // Tags icons
        bindTags(findViewById<View>(R.id.tagsLayout), c.tags)

        // Descriptions
        bindGoalInfo(c)

        // Goal title
        toolbarBinder.setTitle(this, c.title ?: "")

        // Action button
        primaryButton?.isEnabled = true
        primaryButton?.visibility = View.VISIBLE
        primaryButton?.background = ContextCompat.getDrawable(this, R.drawable.bg_button_primary)
        primaryButton?.text = getString(R.string.goal_join_button)
        primaryButton?.setTextColor(getColor(android.R.color.white))
        primaryButton?.setOnClickListener { showJoinButtonClick(viewModel) }

        // Levels
        levelsView?.visibility = View.VISIBLE
        levelsView?.setLevels(c.levels)
        // An ineligible goal keeps the join button disabled, dims the description panel and shows
        // its banner. For an eligible goal, bindBadge is not called, so goalBannerLayout keeps its
        // previous visibility.
        if (c.isIneligible) {
            primaryButton?.isEnabled = false
            val actionsPanel = findViewById<View>(R.id.descriptionDetailsLayout)
            actionsPanel.setDimmedForeground()
            c.bannerUiModel?.let { bindBadge(it) }
        }
        findViewById<View>(R.id.goalCalendarLayout).visibility = View.GONE
    }

    /**
     * Joined mode, which also rebinds after refreshes and updates.
     */
    private fun bindJoinedGoal(viewModel: GoalDetailsViewModel, h: JoinedGoalDetailsUiModel) {
        showActionsMode(isEditing = true)

        // levelsView is visible only while the catalog layout is showing. The scroll therefore
        // resets on the switch from catalog to joined, but not on a refresh of an already joined
        // goal.
        if (levelsView?.visibility == View.VISIBLE) {
            findViewById<ScrollView>(R.id.goalScrollView).scrollTo(0, 0)
        }
        levelsView?.visibility = View.GONE

        // Goal image
        bindGoalImage(h)

        // Tags
        bindTags(findViewById<View>(R.id.tagsLayout), h.tags)

        // Descriptions
        bindTitles(h)

        // Goal title
        toolbarBinder.setTitle(this, h.title ?: "")

        // Action button
        primaryButton?.visibility = View.GONE
        bindSecondaryButton(h, viewModel)

        // Goal Level
        bindLevel(h)

        // Goal Banner
        h.bannerUiModel?.let { bindBadge(it) }

        // Progress
        findViewById<GoalProgressView>(R.id.goalProgressView).bind(brandManager, h)

        // Hint
        bindTagline(h)

        // Calendar
        bindCalendar(h, viewModel)

        // Reminder
        bindReminder(h.schedule, viewModel)
    }

    private fun bindTagline(h: JoinedGoalDetailsUiModel) {
        // Hint
        if (!h.hint.isNullOrEmpty()) {
            infoLayout?.visibility = View.VISIBLE
            infoTextView?.setMarkdownText(h.hint)
            infoButton?.setOnClickListener { openGoalSettings(h) }
        } else {
            infoLayout?.visibility = View.GONE
        }
    }

    /**
     * The editable flag controls calendarActionTv, the same view given to CalendarBinder as its
     * month label. The binder's callback passes its value to loadCalendarDays.
     */
    private fun bindCalendar(h: JoinedGoalDetailsUiModel, viewModel: GoalDetailsViewModel) {
        findViewById<View>(R.id.goalCalendarLayout).visibility = View.VISIBLE
        findViewById<View>(R.id.calendarActionTv).visibility = if (h.isCalendarEditable) View.VISIBLE else View.GONE
        calendarBinder?.bind(
                h.calendarDayUiModels,
                findViewById<TextView>(R.id.monthHeaderTv),
                findViewById<View>(R.id.prevMonthIv),
                findViewById<View>(R.id.nextMonthIv)
        ) { viewModel.loadCalendarDays(it) }
    }

    /**
     * Hides all content and starts the blinking indicator. showActionsMode later hides the
     * indicator and clears the animation.
     */
    private fun showLoadingState() {
        primaryButton?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE
        mainContent?.visibility = View.GONE
        levelsView?.visibility = View.GONE
        loadingIndicator?.visibility = View.VISIBLE
        loadingIndicator?.startBlinking()
    }

    private fun enableLayoutTransitions() {
        val rootView = findViewById<ViewGroup>(R.id.descriptionDetailsLayout)
        // The layout must already carry a LayoutTransition. CHANGING is off by default, and
        // enabling it animates sibling size changes when rows in this panel toggle visibility.
        rootView.layoutTransition.enableTransitionType(LayoutTransition.CHANGING)
    }

    private fun setupSwipeRefresh(viewModel: GoalDetailsViewModel) {
        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Pull-to-refresh starts disabled, and its enabled state then follows joinLoadingLiveData.
        refreshLayout.isEnabled = false
        refreshLayout.setColorSchemeColors(brandManager.getThemeColor(this, R.color.goal_refresh_indicator))
        // A refresh dismisses any error snackbar before reloading the joined goal details.
        refreshLayout.setOnRefreshListener {
            snackbar?.dismiss()
            snackbar = null
            viewModel.loadJoinedGoalDetails()
        }
        viewModel.joinLoadingLiveData.observe(this) { refreshLayout.isEnabled = it }
        // Only false is applied. The spinner is started by the user's gesture and stopped once
        // loading ends.
        viewModel.loadingLiveData.observe(this) { value ->
            if (!value) {
                refreshLayout?.isRefreshing = value
            }
        }
    }

    /**
     * Unlike showLoadingState, this hides the content without showing the indicator.
     */
    private fun hideActions() {
        primaryButton?.visibility = View.GONE
        secondaryButton?.visibility = View.GONE
        mainContent?.visibility = View.GONE
        levelsView?.visibility = View.GONE
    }

    /**
     * isEditing true shows the quit button, and false shows the join button. Both modes reveal the
     * main content and stop the loading indicator.
     */
    private fun showActionsMode(isEditing: Boolean) {
        if (isEditing) {
            primaryButton?.visibility = View.GONE
            secondaryButton?.visibility = View.VISIBLE
        } else {
            primaryButton?.visibility = View.VISIBLE
            secondaryButton?.visibility = View.GONE
        }
        mainContent?.visibility = View.VISIBLE
        loadingIndicator?.visibility = View.GONE
        loadingIndicator?.clearAnimation()
    }

    private fun observeCompletion(viewModel: GoalDetailsViewModel) {
        // The dialog opens only when consume() yields a non-null message. Dismissing it reports
        // the message id as seen.
        viewModel.goalCompletionMessageLiveData.observe(this) { onceValue ->
            val message = onceValue.consume()
            if (message != null) {
                GoalCompletionDialog.newInstance(message)
                        .setOnDismissAction { viewModel.markMessageSeen(message.id) }
                        .show(supportFragmentManager, GoalCompletionDialog::class.java.simpleName)
            }
        }
    }

    private fun observeJoinState(viewModel: GoalDetailsViewModel, contentLayout: ViewGroup) {
        viewModel.errorHandler.liveData
                .observe(this) { event ->
                    this.primaryButton?.isEnabled = true
                    // A null or unmatched event falls through every branch and does nothing.
                    when(val c = event.consume()) {
                        is SnackbarErrorMessageUiModel -> showErrorOrRetry(c, contentLayout, viewModel)
                        is DialogErrorMessageUiModel -> {
                        // The error dialog has an empty title and a click handler that does
                        // nothing. A null action string id becomes 0.
                        DialogHelper.getInstance().showButtonDialog(this, "", getString(c.stringId), {_, _->}, c.actionStringId ?: 0 , 0)
                    }
                        is DefaultDialogErrorMessageUiModel -> {
                            // This reopens the goal by the launch key and marks the result OK for
                            // the caller.
                            viewModel.openGoalByStatus(intent.getStringExtra("goalKey"))
                            setResult(RESULT_OK)
                        }
                    }}
    }

    private fun observeSaveResult(viewModel: GoalDetailsViewModel, goalKey: String?) {
        viewModel.goalUpdatedLiveData.observe(this) { event ->
            if (event.consume() == true) {
                setResult(RESULT_OK)
                trackGoalJoined(goalKey ?: "")
            }
        }
    }

    private fun observeDeleteResult(viewModel: GoalDetailsViewModel) {
        viewModel.activeGoalLiveData.observe(this) { event ->
            if (event.consume() == true) {
                infoLayout?.visibility = View.GONE
                setResult(RESULT_OK)
            }
        }
    }

    private fun observeTracking(viewModel: GoalDetailsViewModel, screenName: String) {
        // Every emission, including null, goes to showBanner, which hides the sync-time banner for
        // null.
        viewModel.messageLiveData.observe(this) { model ->
            showBanner(screenName, model)
        }
    }

    private fun observeViewModel(viewModel: GoalDetailsViewModel) {
        // The header gets its default tint first. Only the joined branch below switches it to the
        // joined color.
        viewBannerTint(viewModel)
        viewModel.goalScheduleLiveData.observe(this) { status ->
            bindReminder(status, viewModel)
        }
        // A consumed schedule value opens the reminder dialog against the current reminder view.
        viewModel.goalCompletionLiveData.observe(this) { onceValue ->
            onceValue.consume()?.let { status ->
                val reminderView = findViewById<MireRiaView>(R.id.mireRiaView)
                showReminderDialog(status, viewModel, reminderView)
            }
        }
        viewModel.pageStateLiveData.observe(this) { state ->
            when(state) {
                is LoadingUiModel -> {
                    showActionsMode(isEditing = false)
                    hideActions()
                }
                is SpacingItem -> showLoadingState()
                is CatalogGoalUiModel -> bindGoalDetails(viewModel, state)
                is JoinedGoalDetailsUiModel -> {
                    loadingView?.setBackgroundBrandColor(brandManager, R.color.goal_header_background_joined)
                    bindJoinedGoal(viewModel, state)
                }
            }
        }
    }

    /**
     * Sets the header to its default brand color.
     */
    private fun viewBannerTint(viewModel: GoalDetailsViewModel) {
        loadingView?.setBackgroundBrandColor(brandManager, R.color.goal_header_background)
    }

    private fun showErrorOrRetry(
            message: ErrorInfo,
            contentLayout: ViewGroup,
            viewModel: GoalDetailsViewModel
    ) {
        // Stores the new snackbar so a later error or a refresh can reach it. In the retry action
        // a non-null goalKey takes precedence over goalId.
        snackbar = SnackbarUtils.buildSnackbar(
                snackbar,
                contentLayout,
                message,
                viewModel.errorHandler) { _ ->
                    val goalKey = intent.getStringExtra("goalKey")
                    val goalId = intent.getStringExtra("goalId")
                    // Posting to contentLayout runs the reload on a later main-thread pass, after
                    // the snackbar's callback has returned.
                    contentLayout.post {
                        if (goalKey != null) {
                            viewModel.openGoalByStatus(goalKey)
                        } else {
                            viewModel.loadGoalById(goalId)
                        }
                    }
        }
    }

    private fun showJoinButtonClick(viewModel: GoalDetailsViewModel) {
        // The join button stays disabled until the error observer or the next state bind enables
        // it again, so repeated taps are ignored while a request is pending.
        primaryButton?.isEnabled = false
        viewModel.handleTrackerAllowance(levelsView?.selectedLevel)
    }

    private fun showOnButtonClick(viewModel: GoalDetailsViewModel) {
        // The quit is confirmed first. The positive action disables the quit button and calls
        // quitGoal, and the next joined-state bind enables it again.
        DialogHelper.getInstance().showButtonDialog(
                this,
                getString(R.string.goal_quit_dialog_title),
                getString(R.string.goal_quit_dialog_message),
                { _, _ ->
                    secondaryButton?.isEnabled = false
                    viewModel.quitGoal()
                },
                R.string.goal_quit_dialog_positive,
                R.string.goal_quit_dialog_negative
        )
    }

    /**
     * Save passes the edited schedule to the view model. On dismiss, the switch is set to
     * status.isReminderOn, the state the dialog opened with.
     */
    private fun showReminderDialog(status: GoalScheduleUiModel, viewModel: GoalDetailsViewModel, reminderView: MireRiaView) {
        MireRiaDialogFragment.newInstance(status)
                .setSaveListener {
                    viewModel.updateGoalSchedule(it)
                }
                .setDismissListener {
                    reminderView.setReminderChecked(status.isReminderOn)
                }
                .show(supportFragmentManager, MireRiaDialogFragment::class.java.simpleName)
    }

    private fun showBanner(screenName: String, uiModel: TrackersLastSyncTimeUiModel?) {
        // The banner is hidden first and shown again only for a non-null model, so a null model
        // clears it.
        bannerView?.visibility = View.GONE
        if (uiModel != null) {
            bannerView?.let { view ->
                LastSyncTimeViewHolder.bindLastSyncTime(view, uiModel, parentActivity = this, analyticsTitle = screenName)
                view.visibility = View.VISIBLE
            }

        }
    }

    /**
     * Opens the hint dialog with the goal's hint and the injected analytics tracker.
     */
    private fun openGoalSettings(h: JoinedGoalDetailsUiModel) {
        GoalHintDialog
                .newInstance(h.hint, analytics)
                .show(supportFragmentManager, GoalHintDialog::class.java.simpleName)
    }

    /**
     * The join is reported through the tracker from AppServices rather than the injected one. Both
     * screen and root names get the template filled with the key.
     */
    private fun trackGoalJoined(goalKey: String) {
        val trackTitle = TemplateFormatter.format(getString(R.string.goal_join_action_analytics_title), "key" to goalKey)
        val tracker = AppServices.getInstance().analyticsTracker
        val state = TrackingState().apply {
            screenTitle = trackTitle
            rootActivityName = trackTitle
        }
        tracker.onTrackingStart(UserActionEvent.GOAL_JOINED, state)
    }

    /**
     * Uses the same screenName computed in onCreate for both the screen title and the root
     * activity name.
     */
    private fun trackScreenCreated(screenName: String) {
        val tracker = AppServices.getInstance().analyticsTracker
        val state = TrackingState().apply {
            screenTitle = screenName
            rootActivityName = screenName
        }
        tracker.trackEvent(ScreenEvent.WOL_GOAL_LIST_SCREEN_CREATED, state)
    }

}
