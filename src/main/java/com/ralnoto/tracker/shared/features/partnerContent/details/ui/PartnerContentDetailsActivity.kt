/*
 * Shows the details of a partner program chosen by an id or key passed in the launching intent.
 * onCreate injects dependencies, sets up a branded toolbar, and binds ProgramDetailsViewModel's
 * items and error LiveData to the list and a snackbar. It then reads the intent to start a load.
 * Each list update also picks the list background from the first item's type. Analytics are sent
 * only when an id or key is present, and the snackbar's retry action repeats the same intent-based
 * load.
 */
package com.ralnoto.tracker.shared.features.partnerContent.details.ui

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
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.Logger2
import app.common.OnceValue
import app.di.InjectorComponent
import ui.snackbar.ErrorInfo
import analytics.events.ScreenEvent
import app.imageloading.ImageLoader
import listitem.SpacingItem
import listitem.UiModel
import app.cydafen.ProgramDetailsAdapter
import app.cydafen.ProgramDetailsViewModel
import app.resources.DrawableRes2
import app.resources.IdRes
import app.resources.ResourceIdsPrimary
import app.resources.StyleIds
import screens.SharedBaseActivity
import app.snackbar.SnackbarUtils.buildSnackbar
import app.ui2.TemplateFormatter
import app.ui2.ViewAnimations

class PartnerContentDetailsActivity : SharedBaseActivity() {

    lateinit var brandManager: BrandTheme

    lateinit var analytics: AnalyticsTracker

    lateinit var imageDownloadService: ImageLoader

    private var snackbar: BaseTransientBottomBar<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        val component = applicationContext as InjectorComponent
        val injector = component.injector
        injector.inject(this)
        setContentView(DrawableRes2.activityPartnerContentDetails)
        brandManager.applyBrandTheme(this)
        val toolbar = findViewById<Toolbar>(IdRes.partnerContentDetailsToolbar)
        ViewAnimations.setupToolbar(toolbar, this, brandManager)
        val viewModel = ViewModelProvider(this)[ProgramDetailsViewModel::class.java]
        // The error observer is registered before the first load, so it can receive errors raised
        // by that load.
        viewModel.errorBus.liveData.observe(this) { value -> onProgramChanged(viewModel, value) }
        val programView = findViewById<RecyclerView>(IdRes.partnerContentDetailsRecyclerView)

        val contentDetailsAdapter = ProgramDetailsAdapter(imageDownloadService, analytics, brandManager)

        programView.adapter = contentDetailsAdapter

        // Both backgrounds are created once here and then reused on every list update.
        val spinnerLoadingBackground = ColorDrawable(brandManager.getThemeColor(this, StyleIds.styleB))

        val listBackground = ColorDrawable(brandManager.getThemeColor(this, StyleIds.styleO))

        viewModel.itemsLiveData.observe(
            this,
        ) { items -> updateList(contentDetailsAdapter, programView, spinnerLoadingBackground, listBackground, items) }

        loadProgramFromIntent(viewModel)
    }

    private fun updateList(
        contentDetailsAdapter: ProgramDetailsAdapter,
        programView: RecyclerView,
        spinnerLoadingBackground: ColorDrawable,
        listBackground: ColorDrawable,
        items: List<UiModel>,
    ) {
        // The background follows the type of the first item in the list
        val firstItem = items.firstOrNull()
        // An empty list leaves the background unchanged. For example, if the first item is a
        // SpacingItem, the list gets the styleB colour; any other first item gives it styleO.
        if (firstItem != null) {
            if (firstItem is SpacingItem) {
                programView.background = spinnerLoadingBackground
            } else {
                programView.background = listBackground
            }
        }

        // setItems takes the whole list, and notifyDataSetChanged redraws every row.
        contentDetailsAdapter.setItems(items)
        contentDetailsAdapter.notifyDataSetChanged()
    }

    /**
     * Called for errorBus events. The retry action reads the intent again instead of reusing an
     * earlier result.
     */
    private fun onProgramChanged(viewModel: ProgramDetailsViewModel, value: OnceValue<ErrorInfo>) {
        val s = snackbar
        val bindView = findViewById<View>(IdRes.partnerContentDetailsLayout) as ViewGroup
        // The current snackbar is passed in and replaced by the one that buildSnackbar returns.
        snackbar = buildSnackbar(s, bindView, value.consume(), viewModel.errorBus) { loadProgramFromIntent(viewModel) }
    }

    private fun loadProgramFromIntent(viewModel: ProgramDetailsViewModel) {
        // The id takes precedence, so an intent with both extras loads by id and ignores the key.
        val programId = intent?.getStringExtra(PROGRAM_ID_PARAM)
        if (programId != null) {
            viewModel.loadProgramDetails(programId)
            trackProgramScreen(programId)
        } else {
            val programKey = intent?.getStringExtra(PROGRAM_KEY_PARAM)
            if (programKey != null) {
                // Only the key path passes forceRefresh = true.
                viewModel.loadProgramDetails(programKey, forceRefresh = true)
                trackProgramScreen(programKey)
            } else {
                // With neither extra, nothing is loaded and no analytics event is sent; the list
                // stays as it was.
                Logger2.logInfo("PartnerContentDetailsActivity: Missing program id/key")
            }
        }
    }

    private fun trackProgramScreen(programId: String) {
        val trackingState = TrackingState().apply {
            // The "id" placeholder in the title template is filled with whichever value was used
            // for loading, id or key.
            val title = TemplateFormatter.format(
                getString(ResourceIdsPrimary.partnerContentProgramAnalyticsTitle),
                "id" to programId,
            )
            rootActivityName = title
            screenTitle = title
        }
        analytics.trackEvent(ScreenEvent.WOL_PROGRAM_DETAILS_SCREEN_CREATED, trackingState)
    }

    companion object {

        /**
         * The extra names are private, so callers must build intents through the companion
         * functions below.
         */
        private const val PROGRAM_ID_PARAM = "PROGRAM_ID_PARAM"

        private const val PROGRAM_KEY_PARAM = "PROGRAM_KEY_PARAM"

        /**
         * Starts the activity directly from the given Activity, using the id-based intent.
         */
        fun startById(context: Activity, programId: String) {
            context.startActivity(createIntentById(context, programId))
        }

        fun createIntentById(context: Context, programId: String): Intent {
            return Intent(context, PartnerContentDetailsActivity::class.java).apply {
                putExtra(PROGRAM_ID_PARAM, programId)
            }
        }

        /**
         * No start function exists for the key path, so the caller must start this intent itself.
         */
        fun createIntentByKey(context: Context, programKey: String): Intent {
            return Intent(context, PartnerContentDetailsActivity::class.java).apply {
                putExtra(PROGRAM_KEY_PARAM, programKey)
            }
        }
    }
}
