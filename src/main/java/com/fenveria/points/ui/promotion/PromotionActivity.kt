/*
 * Shows one promotion, picked by a program key or id from the launching intent, and tracks its
 * screen view. onCreate inflates the layout into the base content area, injects dependencies and
 * creates the view model before anything reads them, then attaches the banner and promotion
 * observers and starts the load. Each promotion state either shows a blinking skeleton while
 * loading or fills in the content, with the image fetched through an Rx subscription kept in a
 * composite that onDestroy disposes. A new intent replaces the current one and reloads, and the
 * action button opens the action URI through a launcher that closes the screen when the result is
 * cancelled.
 */
package com.fenveria.points.ui.promotion

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.Logger2
import app.deeplink3.DimenIds
import app.deeplink3.LayoutRes
import app.deeplink3.ViewIds
import di.modules.PointsComponentProvider
import email.BrowserUtils
import analytics.events.ScreenEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import app.imageloading.loadImage
import javax.inject.Inject
import app.ui2.setMarkdownText
import app.promotion.PromotionViewModel
import app.resources.ResourceIdsPrimary
import app.snackbar.buildSnackbar
import app.core.ToolbarBinder
import app.ui2.TemplateFormatter
import app.ui2.startBlinking

class PromotionActivity : BaseActivity() {
    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var imageDownloadService: ImageLoader

    lateinit var viewModel: PromotionViewModel
    private val disposables = CompositeDisposable()
    /**
     * Holds only the latest image subscription, so a new state can drop the previous one from the
     * composite before it starts another.
     */
    private var imageLoadDisposable: Disposable? = null
    private var snackbar: BaseTransientBottomBar<*>? = null

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started; a RESULT_CANCELED result finishes this screen.
     */
    private val resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
        ) { result ->
            if (result.resultCode == Activity.RESULT_CANCELED) {
                finish()
            }
        }

    override fun setupToolbar() {
        topNavigation.setupTopBar(
            this,
            button =
                ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this, DimenIds.navIcon)) {
                    finish()
                },
            showBack = true,
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentLayout = findViewById<ViewGroup>(ViewIds.contentLayout)
        layoutInflater.inflate(LayoutRes.promotion, contentLayout, true)
        (applicationContext as PointsComponentProvider).component().inject(this)
        brandManager.applyBrandTheme(this)
        // Assigned before loadPromotionFromIntent runs, because that method reads viewModel.
        viewModel = ViewModelProvider(this)[PromotionViewModel::class.java]
        observeBanner(viewModel, contentLayout)
        observePromotion(viewModel)
        loadPromotionFromIntent()
    }

    private fun observeBanner(
        viewModel: PromotionViewModel,
        contentLayout: ViewGroup,
    ) {
        viewModel.analyticsTracker.liveData.observe(this) {
            // Each banner event is consumed once; the current snackbar is the receiver, the
            // returned one replaces it, and the lambda reloads from the current intent.
            snackbar =
                snackbar.buildSnackbar(contentLayout, it.consume(), viewModel.analyticsTracker) {
                    loadPromotionFromIntent()
                }
        }
    }

    private fun observePromotion(viewModel: PromotionViewModel) {
        viewModel.promotionState.observe(this) { c ->
            val button = findViewById<Button>(ViewIds.promoButton)
            if (c.isInProgress) {
                findViewById<View>(ViewIds.promoContent).visibility = View.INVISIBLE
                findViewById<View>(ViewIds.skeletonLayout).visibility = View.VISIBLE
                findViewById<View>(ViewIds.skeletonLayout).startBlinking()
                button.visibility = View.INVISIBLE
            } else {
                val promoImage = findViewById<ImageView>(ViewIds.promoImage)
                // CompositeDisposable.remove also disposes the subscription, so a slow earlier
                // load cannot overwrite the image of a newer state.
                imageLoadDisposable?.let { disposables.remove(it) }
                imageLoadDisposable = null
                // Uri.EMPTY means the promotion has no image, so the view is cleared rather than
                // left showing an earlier drawable.
                if (c.imageUri != Uri.EMPTY) {
                    val drawableLoader =
                        imageDownloadService.loadImage(
                            context = this,
                            uri = c.imageUri,
                            imageShape = ImageShape.NONE,
                            fallbackResId = DimenIds.promoImageSize,
                        )
                    disposables.add(
                        drawableLoader.subscribe(
                            {
                                promoImage.setImageDrawable(it)
                            },
                            {
                                // Load errors are only logged; the view keeps what it already
                                // showed.
                                Logger2.logException(it)
                            },
                        ).also { imageLoadDisposable = it },
                    )
                } else {
                    promoImage.setImageDrawable(null)
                }
                findViewById<View>(ViewIds.promoContent).visibility = View.VISIBLE
                // GONE plus clearAnimation stops the blinking started in the in-progress branch.
                findViewById<View>(ViewIds.skeletonLayout).apply {
                    visibility = View.GONE
                    clearAnimation()
                }
                button.apply {
                    visibility = View.VISIBLE
                    background = ContextCompat.getDrawable(this@PromotionActivity, DimenIds.buttonBackground)
                }
                findViewById<TextView>(ViewIds.promoTitle).text = c.title
                findViewById<TextView>(ViewIds.promoDescription).setMarkdownText(this, c.description)
                button.text = c.actionLabel
                // Set again on every state so the click uses the latest actionUri.
                button.setOnClickListener {
                    BrowserUtils.openUrl(it.context, c.actionUri.toString(), true, resultLauncher)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any image load still in flight; the composite rejects new subscriptions after
        // this.
        disposables.dispose()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent != null) {
            // loadPromotionFromIntent reads the activity's intent property, so the new intent must
            // be stored first or the old extras would be reloaded.
            setIntent(intent)
            loadPromotionFromIntent()
        }
    }

    private fun loadPromotionFromIntent() {
        // The key wins: when PROMOTION_PROGRAM_KEY is present, the id extra is ignored and
        // loadPromotion gets true as its second argument; with neither extra, nothing is loaded or
        // tracked.
        val programKey = intent.getStringExtra("PROMOTION_PROGRAM_KEY")
        if (programKey != null) {
            viewModel.loadPromotion(programKey, true)
            trackScreenView(programKey)
            return
        }
        val programId = intent.getStringExtra("PROMOTION_PROGRAM_ID")
        if (programId != null) {
            viewModel.loadPromotion(programId)
            trackScreenView(programId)
        }
    }

    /**
     * Fills the "id" placeholder of the analytics title template with the key or id, and uses the
     * result as both the root activity name and the screen title of the created event.
     */
    private fun trackScreenView(programId: String) {
        val state = TrackingState()
        val template = getString(ResourceIdsPrimary.promotionAnalyticsTitle)
        val formatted =
            TemplateFormatter.format(
                template,
                "id" to programId,
            )
        state.setRootActivityName(formatted)
        state.screenTitle = formatted
        analytics.trackEvent(ScreenEvent.WOL_PROMO_SCREEN_CREATED, state)
    }

    companion object
}
