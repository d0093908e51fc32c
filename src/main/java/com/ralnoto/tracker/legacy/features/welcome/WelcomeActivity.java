/*
 * Runs the welcome screen: a looping pager of intro pages with dot indicators, a crossfading
 * background image, and register, login and enter-code buttons. A timer advances the pager one
 * page every three seconds by simulating a drag. The pager's scroll state stops and restarts that
 * timer, so both user swipes and the timer's own drags reset the countdown. Page changes flow from
 * the pager listener to the adapter, which transforms neighbouring pages, and to the indicator and
 * background updates. A registration code in the launch or a new intent triggers authentication,
 * and branding is loaded afterwards.
 */
package com.ralnoto.tracker.legacy.features.welcome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.entercode.WelcomeEnterCodeActivity;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import markdown.HtmlRenderer;
import markdown.UnderlinedMarkdownSpan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.AppSettings;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.core.ViewIds;

import app.screens.WelcomeScreenFactory;

import analytics.events.ScreenEvent;

import agreement.AccountHelper;

import paging.PageIndicatorHelper;

public class WelcomeActivity extends BaseAccountAuthActivity {

    private WelcomePagerAdapter pagerAdapter;
    private ViewPager pager;
    private PageIndicatorHelper pageChangeListener;
    /**
     * Weak references to the indicator dots in page order, filled by addIndicators. Because the
     * List is raw, each get is cast back.
     */
    private final List indicatorRefs = new ArrayList<>();
    /**
     * One animator is reused for every auto-scroll step, and fakeDragScroll clears its listeners
     * before each run.
     */
    private final ValueAnimator scrollAnimator = new ValueAnimator();
    /**
     * Null until the first startAutoScroll. It is replaced on each restart, because a cancelled
     * Timer cannot be scheduled again.
     */
    private Timer autoScrollTimer;

    private View topLeftDecor;
    private View bottomLeftDecor;
    private View bottomCenterDecor;
    private View bottomRightDecor;
    private ImageView topImage;
    private ImageView bottomImage;

    private void onPreviousClicked(View v) {
        onRegisterClick(pager);
    }

    private void onSkipClicked(View v) {
        onLoginClick();
    }

    /**
     * position must be below the number of dots added, or get throws. A cleared reference is
     * ignored.
     */
    private void setIndicatorSelected(int position, boolean selected) {
        WeakReference<ImageView> ref = (WeakReference<ImageView>) indicatorRefs.get(position);
        if(ref == null) return;
        ImageView indicator = ref.get();
        if(indicator == null) return;
        indicator.setSelected(selected);
    }

    /**
     * Does nothing when auto-scroll is disabled in settings. Any existing timer is cancelled first
     * so this activity keeps only one scheduled; the new one fires after 3000 ms and then every
     * 3000 ms.
     */
    private void startAutoScroll() {
        if(!AppSettings.isAutoScrollDisabled()) {
            if(autoScrollTimer != null) {
                autoScrollTimer.cancel();
            }
            autoScrollTimer = new Timer();
            autoScrollTimer.scheduleAtFixedRate(new TimerTask() {
                private void scrollToNext() {
                    // Dragging by the full pager width over 500 ms moves one page forward.
                    fakeDragScroll(pager, pager.getWidth(), 500);
                }

                @Override
                public void run() {
                    // TimerTask runs on the timer's own thread, while the pager and the animator
                    // must be used on the UI thread.
                    runOnUiThread(() -> scrollToNext());
                }
            }, 3000, 3000);
        }
    }

    private void stopAutoScroll() {
        if(!AppSettings.isAutoScrollDisabled()) {
            autoScrollTimer.cancel();
        }
    }

    private void fakeDragScroll(final ViewPager pager, int moveBy, int duration) {
        // A call made while the previous scroll is still animating is ignored.
        if(scrollAnimator.isRunning()) return;
        scrollAnimator.removeAllUpdateListeners();
        scrollAnimator.removeAllListeners();
        // Animates from 0 down to -moveBy, and a negative fake drag moves content left, toward the
        // next page.
        scrollAnimator.setIntValues(0, -moveBy);
        scrollAnimator.setDuration(duration);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            private int lastValue = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                try {
                    int newValue = (int)animation.getAnimatedValue();
                    if(!pager.isFakeDragging()) {
                        pager.beginFakeDrag();
                    }
                    // Each frame drags by the change since the last frame, so the drags add up to
                    // -moveBy. For example, values 0, -150 and -400 give drags of -150 and then
                    // -250.
                    int dragBy = newValue - lastValue;
                    lastValue = newValue;
                    pager.fakeDragBy(dragBy);
                } catch(Exception ex) {
                    Logger2.logException(ex);
                }
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if(pager.isFakeDragging()) {
                        pager.endFakeDrag();
                    }
                } catch(Exception ex) {
                    Logger2.logException(ex);
                }
            }
        });
        scrollAnimator.start();
    }

    /**
     * Acts only when code login is enabled and no account is logged in. The code extra is removed
     * before authenticating, so handling the same intent again does not authenticate twice.
     */
    private void handleIntent(Intent intent) {
        if(intent == null) return;
        if(!AppSettings.isRegistrationCodeLoginEnabled() || AccountHelper.isLoggedIn()) return;
        String code = intent.getStringExtra("WelcomeActivity:REGISTRATION_CODE_KEY");
        if(!TextUtils.isEmpty(code)) {
            intent.removeExtra("WelcomeActivity:REGISTRATION_CODE_KEY");
            DialogHelper.getInstance().showProgressIfNeeded(this);
            authenticate(code, AccountHelper.getClientId(this));
        }
    }

    /**
     * Inflates count dots into the indicator container and marks the first one selected, so count
     * must be at least 1.
     */
    private void addIndicators(int count) {
        ViewGroup parent = (ViewGroup) findViewById(ViewIds.welcome_indicators);
        for(int i = 0; i < count; i++) {
            ImageView indicator = (ImageView) getLayoutInflater().inflate(MiscResourceIds.item_welcome_indicator, parent, false);
            indicatorRefs.add(new WeakReference<ImageView>(indicator));
            parent.addView(indicator);
        }
        setIndicatorSelected(0, true);
    }

    private boolean isDeactivated() {
        return getIntent() != null && getIntent().getBooleanExtra("IS_DEACTIVATED", false);
    }

    private void onEnterCodeClicked(View view) {
        WelcomeEnterCodeActivity.start(this);
    }

    @Override
    protected void onAuthResult(boolean success) {
       // Branding is loaded whether authentication succeeded or failed.
       loadBrandingFinally();
    }

    @Override
    protected String getPrimaryId() {
        return null;
    }

    @Override
    protected String getAccountName() {
        return null;
    }

    @Override
    protected View getRootView() {
        return pager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored branding is reset, then the helper and themes are applied, all before
        // setContentView so the inflated views pick up the theme.
        BrandingHelper.resetStoredValues();
        BrandingHelper.getInstance(this);
        BrandingHelper.applyActivityTheme(this);
        BrandingHelper.applyDefaultNavigationBar(this);
        setContentView(MiscResourceIds.activity_welcome);
        handleIntent(getIntent());
        pager = (ViewPager) findViewById(ViewIds.welcome_pager);
        pagerAdapter = new WelcomePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        // Keeps up to getCount pages on each side of the current one alive, instead of destroying
        // them as the user scrolls.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        RelativeLayout.LayoutParams pagerLayoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();


        // The full-screen flags let the layout extend under the status bar, so the pager's top
        // margin grows from 10 dp to 30 dp.
        if (AppSettings.isWelcomeFullScreen()) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            pagerLayoutParams.setMargins(0, ViewUtils.dpToPx(this, 30), 0, ViewUtils.dpToPx(this, 10));

        } else {
            pagerLayoutParams.setMargins(0, ViewUtils.dpToPx(this, 10), 0, ViewUtils.dpToPx(this, 10));
        }

        // light status bar icons on a dark status bar
        if (AppSettings.isDarkStatusBar()) {
            int flags = getWindow().getDecorView().getSystemUiVisibility();
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        pager.setLayoutParams(pagerLayoutParams);

        topImage = (ImageView) findViewById(ViewIds.welcome_image_top);
        bottomImage = (ImageView) findViewById(ViewIds.welcome_image_bottom);

        if (AppSettings.isWelcomeImageCropped()) {
            topImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bottomImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            topImage.setScaleType(ImageView.ScaleType.FIT_XY);
            bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        topLeftDecor = findViewById(ViewIds.welcome_decor_top_left);
        bottomLeftDecor = findViewById(ViewIds.welcome_decor_bottom_left);
        bottomRightDecor = findViewById(ViewIds.welcome_decor_bottom_right);
        bottomCenterDecor = findViewById(ViewIds.welcome_decor_bottom_center);

        if (!AppSettings.isBlueBarEnabled()) {
            topLeftDecor.setVisibility(View.GONE);
            bottomLeftDecor.setVisibility(View.GONE);
            bottomRightDecor.setVisibility(View.GONE);
            bottomCenterDecor.setVisibility(View.GONE);
        }

        // Assumes at least one drawable and an entry for every page index.
        final Drawable images[] = ViewUtils.getDrawableArray(this, LayoutIds.welcome_backgrounds);
        topImage.setImageDrawable((images[0]));
        pageChangeListener = new PageIndicatorHelper(pager);
        pageChangeListener.setListener(new ViewPager.SimpleOnPageChangeListener() {
            // Crossfades the background: the bottom image takes the new drawable and fades in over
            // the top one. The top image then takes the same drawable and the bottom goes
            // transparent again. Nothing happens when both pages have equal drawables.
            private void updateBottomImage(int oldPage, int selectedPage) {
                Drawable image = images[selectedPage];
                if(!images[oldPage].equals(image)) {
                    bottomImage.setImageDrawable(images[selectedPage]);
                    bottomImage.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            topImage.setImageDrawable(images[selectedPage]);
                            bottomImage.setAlpha(0.0f);
                        }
                    });
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The pager reports raw positions of the looping adapter, and wrapPosition maps
                // them to a page index before transforms are applied.
                pagerAdapter.updateScrollOffset(pagerAdapter.wrapPosition(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                int selectedPage = pagerAdapter.wrapPosition(position);
                // Read before onItemSelected below, so it still holds the previous page. Selecting
                // the same page index again ends here.
                int oldPage = pagerAdapter.getSelectedIndex();
                if(oldPage == selectedPage) return;
                updateBottomImage(oldPage, selectedPage);
                setIndicatorSelected(oldPage, false);
                setIndicatorSelected(selectedPage, true);
                pagerAdapter.onItemSelected(selectedPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Any drag, including the timer's own fake drag, stops the timer, and going idle
                // schedules a new one. Each page therefore stays a full 3000 ms after it settles.
                if(state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll();
                } else {
                    stopAutoScroll();
                }
            }
        });
        pager.addOnPageChangeListener(pageChangeListener);
        addIndicators(pagerAdapter.getDefaultPageCount());
        findViewById(ViewIds.welcome_register_button).setActivated(true);

        if (!AppSettings.isEnterCodeEnabled()) {
            findViewById(ViewIds.welcome_enter_code).setVisibility(View.GONE);
        }
        findViewById(ViewIds.welcome_enter_code).setOnClickListener(v -> onEnterCodeClicked(v));
        TextView login = (TextView) findViewById(ViewIds.welcome_login_text);

        // The markdown login text is shown unless SSO or external login is enabled, and the forced
        // setting shows it in every case.
        if ((!AppSettings.isSsoLoginEnabled() && !AppSettings.isExternalLoginEnabled()) || AppSettings.isLoginTextForced()) {
            HtmlRenderer.setMarkdownTextWithSpan(login, getString(ResourceIds.welcome_login_markdown),
                    new UnderlinedMarkdownSpan());

        } else {
            // INVISIBLE still keeps the view's space, so its height and margins are zeroed too. A
            // failed layout params cast is only logged.
            login.setVisibility(View.INVISIBLE);
            try {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) login.getLayoutParams();
                lp.height = 0;
                lp.bottomMargin = 0;
                lp.topMargin = 0;
            } catch (Throwable e) {
                Logger2.logException(e);
            }
        }

        findViewById(ViewIds.welcome_register_button).setOnClickListener(v -> onPreviousClicked(v));
        if(AppSettings.isLoginButtonHidden()) {
            findViewById(ViewIds.welcome_login_button).setVisibility(View.GONE);
        }
        findViewById(ViewIds.welcome_login_button).setOnClickListener(v -> onSkipClicked(v));
        if(isDeactivated()) {
            DialogHelper.getInstance().showLocationPrompt(this);
        }

        if(getIntent() != null && getIntent().getBooleanExtra("WelcomeActivity:HANDLE_WEB_LOGOUT", false)) {
             WelcomeScreenFactory.create5().launchUnsupported(this, disposables, getRootView());
        }
        TrackerApplication.getInstance().getAnalytics().logEvent(ScreenEvent.WELCOME_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        pageChangeListener.release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent only gets its registration code handled; the deactivation and web-logout
        // extras are read in onCreate alone.
        handleIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the timer so no page scrolls while the screen is hidden, and onResume
        // schedules a fresh one.
        stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAutoScroll();
    }

}
