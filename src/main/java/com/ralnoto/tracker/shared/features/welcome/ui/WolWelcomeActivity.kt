/*
 * Runs a welcome screen with a looping image gallery over a crossfading background, page
 * indicators, register and login buttons, and handling of launch-intent extras. onCreate injects
 * dependencies, applies branding, builds the pager, and only then wires the buttons and
 * indicators, because they depend on backgroundImages being loaded. Page events go from the pager
 * through InfinitePageChangeListener to a delegate that maps them to gallery indices, crossfades
 * the backgrounds, moves the selected indicator and starts or stops the auto-slide timer. Each
 * timer tick fake-drags the pager one width on the UI thread through a single shared
 * ValueAnimator. A registration code from the launch intent or a new intent is removed from that
 * intent and then passed to authenticate.
 */
package com.ralnoto.tracker.shared.features.welcome.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import app.core.AppSettings
import app.core.TrackerApplication
import app.di.InjectorComponent
import app.pager2.InfinitePageChangeListener
import app.resources.ArrayIds
import app.resources.DrawableRes2
import app.resources.IdRes
import res.StringIds
import app.screens.WelcomeScreenFactory
import agreement.AccountHelper
import analytics.events.ScreenEvent
import brand.BrandTheme
import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.Logger2
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject
import ui.adapter.IconTextAdapter
import ui.dialogs.BaseDialogFragment
import ui.dialogs.ReauthenticateDialog

/**
 * Welcome screen of the application, shows image gallery and provides links
 * to register/login functionality.
 *
 * @see ScreenEvent.WOL_WELCOME_SCREEN_CREATED
 */
class WolWelcomeActivity : BaseAccountAuthActivity() {
    /**
     * Injected at the start of onCreate; its overrides are cleared and the theme and system bars
     * applied before setContentView.
     */
    @Inject
    lateinit var brandManager: BrandTheme

    /**
     * Replaced on each startAutoSlide and cancelled on pause and whenever the pager leaves the
     * idle state.
     */
    private var autoSlideTimer: Timer? = null

    /**
     * Infinite gallery pager requires a delegate to obtain real
     * [androidx.viewpager.widget.ViewPager.OnPageChangeListener] events.
     */
    private var pageController: InfinitePageChangeListener? = null

    /**
     * Weak references to the page indicator views.
     */
    private val pagerIndicators = ArrayList<WeakReference<ImageView>>()

    /**
     * Empty until setupBackgroundPager fills it; its size sets both the adapter page count and the
     * number of indicators.
     */
    private var backgroundImages: List<Drawable> = emptyList()

    /**
     * Only its runtime type is checked, in handleDeactivatedIntent.
     */
    @Inject
    lateinit var deleteAccountFragmentDialog: BaseDialogFragment
    /**
     * One animator is reused for every auto-slide step, so a new step can see whether the previous
     * drag is still running.
     */
    private val scrollAnimator = ValueAnimator()

    /**
     * Receives the outcome of authenticate, for example one started by handleRegistrationCode;
     * success and failure both lead to loadBrandingFinally.
     */
    override fun onAuthResult(success: Boolean) {
        loadBrandingFinally()
    }

    /**
     * This screen supplies neither a primary id nor an account name.
     */
    override fun getPrimaryId(): String? = null
    override fun getAccountName(): String? = null

    /**
     * The gallery pager serves as the root view, which is also handed to launchUnsupported.
     */
    override fun getRootView(): View = findViewById<ViewPager>(IdRes.welcomeViewPager)


    /**
     * ORs the flags into the current visibility so flags already set are kept; content is laid out
     * behind the system bars without hiding them.
     */
    private fun hideSystemUi() {
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    }

    /**
     * Returns silently if the indicator view has been collected; position must lie inside
     * pagerIndicators.
     */
    private fun setIndicatorSelected(position: Int, selected: Boolean) {
        val iivIndicator = pagerIndicators[position].get() ?: return
        iivIndicator.isSelected = selected
    }

    private fun setupBackgroundPager() {
        val backgroundFirstIv = findViewById<ImageView>(IdRes.welcomeBackgroundFirst)
        val backgroundSecondIv = findViewById<ImageView>(IdRes.welcomeBackgroundSecond)

        // Load drawables from array
        backgroundImages = ViewUtils.getDrawableArray(this, ArrayIds.welcome_background_image_array).toList()

        val parallaxContainer = findViewById<ViewGroup>(IdRes.welcomeContentLayout)
        val adapter = IconTextAdapter(this, parallaxContainer, backgroundImages.size)  // Gallery pager

        val pager = findViewById<ViewPager>(IdRes.welcomeViewPager)
        pager.setAdapter(adapter)
        // A limit equal to the page count keeps every gallery page attached instead of recreating
        // pages while swiping.
        pager.setOffscreenPageLimit(adapter.getCount())

        // Configure infinite pager
        val listener = InfinitePageChangeListener(pager)
        pager.addOnPageChangeListener(listener)

        pageController = listener
        // Shows the first background at once; if the array is empty the view is left unchanged.
        backgroundImages.getOrNull(0)?.let { backgroundFirstIv.setImageDrawable(it) }
        // Receive page changes mapped to the real gallery positions
        pageController?.setDelegate(object : ViewPager.OnPageChangeListener {
            // Starts at 0 to match the indicator selected in addPagerIndicators.
            private var lastSelectedPage = 0

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                updatePageFade(position, positionOffset)
            }

            // If wrapPosition maps the projected position to 1 while lastSelectedPage is 0, the
            // background fades from image 0 to image 1, indicator 0 is cleared and indicator 1 is
            // selected; mapping to the same real page does nothing.
            override fun onPageSelected(projectedPosition: Int) {
                val realPosition = adapter.wrapPosition(projectedPosition)
                if (lastSelectedPage == realPosition) {
                    return
                }
                crossfadeBackground(backgroundFirstIv, backgroundSecondIv, lastSelectedPage, realPosition)
                // Update selected state
                setIndicatorSelected(lastSelectedPage, false)
                setIndicatorSelected(realPosition, true)
                lastSelectedPage = realPosition
            }

            // Any drag, including the auto-slide fake drag, cancels the timer, and the return to
            // idle schedules a fresh one, so every page change restarts the six-second countdown.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // Idle, continue auto-sliding gallery
                    startAutoSlide(pager)
                } else {
                    stopAutoSlide()
                }
            }

            // Changes the overlay only when scrolling starts from index 0 or from the index that
            // wrapPosition(-1) gives; with an offset of 0.25, scale and alpha become 0.25 in the
            // first case and 0.75 in the second.
            private fun updatePageFade(position: Int, positionOffset: Float) {
                val prevPageIndex = adapter.wrapPosition(position)
                val underIv = findViewById<ImageView>(IdRes.welcomeFadeImage)
                if (prevPageIndex == 0) {
                    // First => last, scale up from '0' to '1'.
                    underIv.scaleX = positionOffset
                    underIv.scaleY = positionOffset
                    underIv.alpha = positionOffset
                } else if (prevPageIndex == adapter.wrapPosition(-1)) {
                    // Last => first, scale down from '1' to '0'.
                    underIv.scaleX = 1 - positionOffset
                    underIv.scaleY = 1 - positionOffset
                    underIv.alpha = 1 - positionOffset
                }
            }
        })
    }

    /**
     * Fades the second view in over the first for 1000 ms, then copies the drawable into the first
     * view and hides the second, so the first view holds the current background at rest; nothing
     * happens when both positions give equal drawables, including both out of range.
     */
    private fun crossfadeBackground(firstView: ImageView, secondView: ImageView, fromPosition: Int, toPosition: Int) {
        if (backgroundImages.getOrNull(fromPosition) !=
            backgroundImages.getOrNull(toPosition)) {
            var toDrawable = backgroundImages.getOrNull(toPosition)
            toDrawable?.let {
                secondView.setImageDrawable(it)
                // Resetting alpha before animating makes the fade start from fully transparent.
                secondView.alpha = 0f
            }
            secondView.animate()
                    .setDuration(1000)
                    .alpha(1f)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            toDrawable = backgroundImages.getOrNull(toPosition)
                            toDrawable?.let { firstView.setImageDrawable(it) }
                            secondView.alpha = 0f
                        }
                    })
        }
    }

    /**
     * Skipped entirely when auto-slide is disabled in settings. The earlier timer is cancelled so
     * only one schedule runs; the first tick comes after 6000 ms and then every 6000 ms. Timer
     * threads are not the UI thread, so each tick posts the drag through runOnUiThread.
     */
    private fun startAutoSlide(pager: ViewPager) {
        if (!AppSettings.isAutoSlideDisabled()) {
            autoSlideTimer?.cancel()
            autoSlideTimer = Timer()
            autoSlideTimer!!.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    runOnUiThread { animatePagerDrag(pager) }
                }
            }, 6000, 6000)
        }
    }

    /**
     * The cancelled timer stays referenced; startAutoSlide cancels it again, which has no effect,
     * before replacing it.
     */
    private fun stopAutoSlide() {
        if (!AppSettings.isAutoSlideDisabled()) {
            if (autoSlideTimer != null) {
                autoSlideTimer!!.cancel()
            }
        }
    }

    /**
     * The same tracking string is used as both the screen title and the root activity name.
     */
    private fun trackScreenCreated() {
        val replacement = TrackingState()
        replacement.setScreenTitle(getString(StringIds.tracking_screen_wol_welcome_screen))
        replacement.setRootActivityName(getString(StringIds.tracking_screen_wol_welcome_screen))
        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.WOL_WELCOME_SCREEN_CREATED, replacement)
    }

    /**
     * Fake-drags the pager over its width so the gallery moves to the next page.
     * Does nothing while a previous drag animation is still running.
     */
    private fun animatePagerDrag(pager: ViewPager) {
        // Old listeners are removed before new ones are added, so repeated steps do not stack
        // listeners. Animating from 0 to minus the width drags the content left toward the next
        // page; with a width of 1080 the pager is dragged 1080 pixels in 500 ms.
        if (!scrollAnimator.isRunning) {
            scrollAnimator.removeAllUpdateListeners()
            scrollAnimator.removeAllListeners()
            scrollAnimator.setIntValues(0, -pager.width)
            scrollAnimator.duration = 500
            // A new update listener per step restarts its lastDragOffset at 0.
            scrollAnimator.addUpdateListener(FakeDragUpdateListener(pager))
            scrollAnimator.addListener(FakeDragEndListener(pager))
            scrollAnimator.start()
        }
    }

    /**
     * Looked up on each access rather than cached.
     */
    private val registrationBtn: View
        get() = findViewById(IdRes.welcomeRegisterButton)

    private val loginBtn: View
        get() = findViewById(IdRes.welcomeLoginButton)

    /**
     * Shows the deactivation prompt when the activity was started for a deactivated account.
     */
    private fun handleDeactivatedIntent() {
        // Needs the IS_DEACTIVATED extra set to true and the injected dialog to be a
        // ReauthenticateDialog before the prompt is shown.
        if (intent != null
                && intent.getBooleanExtra("IS_DEACTIVATED", false)) {
            if (deleteAccountFragmentDialog is ReauthenticateDialog) {
                DialogHelper.getInstance().showLocationPrompt(this)
            }
        }
    }

    /**
     * Does nothing unless registration codes are enabled, no user is logged in and the intent
     * carries a non-empty code.
     */
    private fun handleRegistrationCode(intent: Intent) {
        if (!AppSettings.isRegistrationCodeEnabled()) {
            return
        }
        if (AccountHelper.isLoggedIn()) {
            return
        }

        // An empty code is treated the same as a missing one.
        val registrationCode = intent.getStringExtra("WelcomeActivity:REGISTRATION_CODE_KEY")
        if (registrationCode == null || registrationCode.isEmpty()) {
            // No registration code obtained, skip this check
            return
        }

        // Consume the code so it is not handled again
        intent.removeExtra("WelcomeActivity:REGISTRATION_CODE_KEY")
        // Shows progress before authenticating; the result comes back through onAuthResult.
        DialogHelper.getInstance().showProgressIfNeeded(this)
        // Authenticate with the registration code
        authenticate(registrationCode, AccountHelper.getClientId(this))
    }

    /**
     * Handles a registration code passed with the launch intent.
     */
    private fun extractRegistrationCode() {
        // Repeats the code check on the activity intent, then delegates to handleRegistrationCode,
        // which also checks the settings and login state.
        if (intent == null) {
            return
        }

        val registrationCode = intent.getStringExtra("WelcomeActivity:REGISTRATION_CODE_KEY")
        if (registrationCode == null || registrationCode.isEmpty()) {
            // No registration code obtained, skip this check
            return
        }

        handleRegistrationCode(intent)
    }

    /**
     * Performs the web logout when the launch intent asks for it.
     */
    private fun handleWebLogout() {
        // Acts only when the HANDLE_WEB_LOGOUT extra is present and true.
        if (intent == null || !intent.getBooleanExtra("WelcomeActivity:HANDLE_WEB_LOGOUT", false)) {
            return
        }

        WelcomeScreenFactory.create5().launchUnsupported(this, disposables, getRootView())
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectorComponent).getInjector().inject(this)

        // Branding must be applied before setContentView so the inflated views pick up the theme.
        brandManager.clearBrandOverrides()
        brandManager.applyBrandTheme(this)
        brandManager.applySystemBars(this)

        setContentView(DrawableRes2.wol_welcome_activity)
        if (AppSettings.isFullscreenWelcomeEnabled()) {
            hideSystemUi()
        }

        // Hide the login button when configured
        if (AppSettings.isLoginDisabled()) {
            loginBtn.visibility = View.GONE
        }

        setupBackgroundPager()

        registrationBtn.setOnClickListener { onRegisterClick(findViewById(IdRes.welcomeViewPager)) }
        loginBtn.setOnClickListener { onLoginClick() }

        // Must follow setupBackgroundPager, which loads the images this count comes from.
        addPagerIndicators(backgroundImages.size)

        // Intent extras are handled only after the views exist; the screen event is tracked last.
        handleDeactivatedIntent()
        handleWebLogout()
        extractRegistrationCode()
        trackScreenCreated()
    }

    /**
     * Indicators are added in gallery order, so list index and page index match; index 0 is then
     * selected to agree with the delegate's starting page.
     */
    private fun addPagerIndicators(count: Int) {
        for (i in 0 until count) {
            val pagerIndicators = findViewById<ViewGroup>(IdRes.welcomePagerIndicators)
            val iivIndicator = layoutInflater.inflate(DrawableRes2.pager_indicator_item, pagerIndicators, false) as ImageView
            this.pagerIndicators.add(WeakReference(iivIndicator))
            pagerIndicators.addView(iivIndicator)
        }
        setIndicatorSelected(0, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the page controller's edge check when the activity is destroyed.
        pageController?.cancelEdgeCheck()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        if (intent != null) {
            // Only the registration code of the new intent is handled; the deactivation and
            // web-logout extras are read only in onCreate.
            handleRegistrationCode(intent)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping on pause keeps timer ticks from dragging a pager that is not visible.
        stopAutoSlide()
    }

    override fun onResume() {
        super.onResume()
        startAutoSlide(findViewById(IdRes.welcomeViewPager))
    }

    /**
     * Fake-drags the pager by the change of the animated offset.
     */
    private class FakeDragUpdateListener(private val pager: ViewPager) : ValueAnimator.AnimatorUpdateListener {
        /**
         * Holds the previous animated value so each frame drags only by the change; values 0,
         * -300, -700 give drags of -300 and then -400.
         */
        private var lastDragOffset = 0

        override fun onAnimationUpdate(animation: ValueAnimator) {
            try {
                // Animate over width
                val dragDelta = animation.animatedValue as Int
                // The fake drag begins on the first frame; exceptions from the pager are logged
                // instead of propagated, so a failed frame does not end the activity.
                if (!pager.isFakeDragging) {
                    pager.beginFakeDrag()
                }

                val fakeDragDelta = (dragDelta - lastDragOffset).toFloat()
                lastDragOffset = dragDelta
                pager.fakeDragBy(fakeDragDelta)
            } catch (e: Exception) {
                Logger2.logException(e)
            }
        }
    }

    /**
     * Ending the fake drag lets the pager settle on a page, and the idle state that follows
     * restarts the timer through the delegate.
     */
    private class FakeDragEndListener(private val pager: ViewPager) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            try {
                if (pager.isFakeDragging) {
                    pager.endFakeDrag()
                }
            } catch (e: Exception) {
                Logger2.logException(e)
            }
        }
    }

    companion object
}
