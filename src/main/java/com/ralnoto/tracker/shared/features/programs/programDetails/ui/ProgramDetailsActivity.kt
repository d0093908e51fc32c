/*
 * Shows one program's details in a RecyclerView, loading it by an id or key read from the
 * launching intent. onCreate injects dependencies, applies the brand theme and observes the view
 * model's message queue, UI model list and partner id, while onResume requests the load, so the
 * request repeats each time the screen resumes. The first list item decides the background and the
 * adapter, and a partner id hands off to the partner content screen and closes this one. Error
 * messages become a snackbar whose action repeats the load from the intent.
 */
package com.ralnoto.tracker.shared.features.programs.programDetails.ui

import analytics.events.ScreenEvent
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import ui.article.ArticleDetailAdapter
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.features.partnerContent.details.ui.PartnerContentDetailsActivity
import app.common.OnceValue
import app.di.InjectorComponent
import ui.snackbar.ErrorInfo
import app.imageloading.ImageLoader
import app.program.details.ProgramDetailsAdapter
import app.program.details.ProgramDetailsViewModel
import app.programs.model.ContentKind
import ui.selritix.ArticleUiModel
import ui.selritix.SelriTixStatusSelectorUiModel.SessionStatus
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import app.screens2.BaseActivity
import app.snackbar.SnackbarUtils
import app.ui2.TemplateFormatter
import app.ui2.ViewAnimations
import listitem.SpacingItem

class ProgramDetailsActivity : BaseActivity() {
    lateinit var brandManager: BrandTheme

    lateinit var analytics: AnalyticsTracker

    lateinit var imageDownloadService: ImageLoader

    /**
     * Never assigned in this class; the inject call in onCreate must set it before
     * setupRecyclerView reads it, or lateinit access throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: ProgramDetailsAdapter

    lateinit var articleAdapter: ArticleDetailAdapter

    lateinit var viewModel: ProgramDetailsViewModel

    /**
     * Kept so each buildSnackbar call receives the previous snackbar.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    companion object {
        fun startById(
            hostActivity: Activity,
            programId: String,
        ) {
            hostActivity.startActivity(createIntentById(hostActivity, programId))
        }

        /**
         * The key goes under PROGRAM_ID_KEY, which loadProgramFromIntent reads only when
         * PROGRAM_ID_PARAM is absent, and then passes true to loadProgramDetails.
         */
        fun createIntentByKey(
            context: Context,
            programKey: String,
        ): Intent {
            val intent = Intent(context, ProgramDetailsActivity::class.java)
            intent.putExtra("PROGRAM_ID_KEY", programKey)
            return intent
        }

        fun createIntentById(
            context: Context,
            programId: String,
        ): Intent {
            val intent = Intent(context, ProgramDetailsActivity::class.java)
            intent.putExtra("PROGRAM_ID_PARAM", programId)
            return intent
        }

        /** Opens the program with this id (the name list and card callers use). */
        fun launch(hostActivity: Activity, programId: String) = startById(hostActivity, programId)

        /**
         * Alias of startById, like launch and createIntent below.
         */
        fun start(hostActivity: Activity, programId: String) = startById(hostActivity, programId)

        fun createIntent(context: Context, programId: String): Intent = createIntentById(context, programId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException if the application class does not implement InjectorComponent.
        val app = applicationContext as InjectorComponent
        app.injector.inject(this)

        setContentView(DrawableRes2.activityProgramDetails)
        brandManager.applyBrandTheme(this)

        val toolbar = findViewById<Toolbar>(IdRes.programDetailsToolbar)
        ViewAnimations.setupToolbar(toolbar, this, brandManager)

        // Scoped to this activity, so the same view model outlives configuration changes.
        viewModel = ViewModelProvider(this)[ProgramDetailsViewModel::class.java]

        viewModel.messageQueue.liveData.observe(this) { errorState: OnceValue<*> ->

            showErrorSnackbar(errorState)
        }

        val (recyclerView, adapterInstance) = setupRecyclerView()

        // Built once and reused by every list emission below.
        val starterTheme =
            ColorDrawable(brandManager.getThemeColor(this, StyleIds.loadingBackground))
        val featuredTheme =
            ColorDrawable(brandManager.getThemeColor(this, StyleIds.background))
        val articleTheme =
            ColorDrawable(brandManager.getThemeColor(this, StyleIds.articlesBackground))

        // Loading items get their own background; an article is shown by the article adapter instead.
        viewModel.uiModelsLiveData.observe(this) { items ->
            val first = items.firstOrNull()
            // An empty list changes no background and still reaches the program adapter at the
            // end. A list starting with a SpacingItem gets the loading background and goes to the
            // program adapter whole. For [ArticleUiModel of kind ARTICLE, X], the article adapter
            // receives only the first item, X is dropped, and the return skips the program
            // adapter.
            if (first != null) {
                if (first is SpacingItem) {
                    recyclerView.background = starterTheme
                } else {
                    recyclerView.background = featuredTheme
                    // Runs on every emission whose first item is not a SpacingItem, so each such
                    // update records another screen event.
                    trackScreen()
                    if (first is ArticleUiModel && first.contentKind == ContentKind.ARTICLE) {
                        articleAdapter.setActivity(this)
                        recyclerView.adapter = articleAdapter
                        recyclerView.background = articleTheme
                        articleAdapter.submitItems(listOf(first))
                        return@observe
                    }
                }
            }
            adapterInstance.submitUiModels(items)
        }

        viewModel.partnerLiveData.observe(this) { partnerContentId ->
            PartnerContentDetailsActivity.startById(this, partnerContentId)
            // Finishing removes this screen, so going back does not return to it.
            finish()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Rebinds the same injected adapter. The new intent is stored so that the onResume which
        // follows loads the new id or key.
        setupRecyclerView()
        if (intent != null) {
            setIntent(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        loadProgramFromIntent()
    }

    private fun setupRecyclerView(): Pair<RecyclerView, ProgramDetailsAdapter> {
        val recyclerView = findViewById<RecyclerView>(IdRes.programDetailsRecyclerView)

        val adapter = adapter
        adapter.setActivity(this)
        // Any value other than a SessionStatus makes this cast throw ClassCastException.
        adapter.setItemClickListener { sessionsStatus: Any ->
            viewModel.setSessionsStatus(sessionsStatus as SessionStatus)
        }
        recyclerView.adapter = adapter
        return Pair(recyclerView, adapter)
    }

    private fun trackScreen() {
        val intent = intent
        if (intent != null) {
            // Only id-launched screens are tracked; an intent carrying only PROGRAM_ID_KEY sends
            // no event.
            val id = intent.getStringExtra("PROGRAM_ID_PARAM")
            if (id != null) {
                val state = TrackingState()
                val template = getString(ResourceIdsPrimary.program_id_analytics_title)
                val screenName =
                    TemplateFormatter.format(template, Pair("id", id))
                state.setRootActivityName(screenName)
                state.setScreenTitle(screenName)
                analytics.trackEvent(ScreenEvent.WOL_PROGRAM_DETAILS_SCREEN_CREATED, state)
            }
        }
    }

    private fun showErrorSnackbar(errorState: OnceValue<*>) {
        // Consuming takes the value out of the OnceValue; the cast throws ClassCastException if
        // the payload is not an ErrorInfo.
        val errorInfo = errorState.consume() as ErrorInfo
        val container = findViewById<View>(IdRes.programDetailsLayout) as ViewGroup
        val currentMessageQueue = viewModel.messageQueue
        snackbar = SnackbarUtils.buildSnackbar(snackbar, container, errorInfo, currentMessageQueue) {
            // The snackbar action retries by repeating the intent-based load.
            loadProgramFromIntent()
        }
    }

    private fun loadProgramFromIntent() {
        val intent = intent
        val programId = intent
            ?.getStringExtra("PROGRAM_ID_PARAM")
        // The id wins when both extras are present.
        if (programId != null) {
            viewModel.loadProgramDetails(programId)
            return
        }
        val keyId = getIntent()
            ?.getStringExtra("PROGRAM_ID_KEY")
        if (keyId != null) {
            viewModel.loadProgramDetails(keyId, true)
            return
        }
        // With neither extra, nothing is requested from the view model and only this log line
        // records it.
        Logger2.logInfo("ProgramDetailsActivity: Missing program id/key")
    }
}
