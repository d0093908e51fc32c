/*
 * Runs the first-launch greeting pager, whose positions 0 to 6 each set their own labels for the
 * next and not-now controls, with an optional enter-code button. GreetingPagerAdapter holds the
 * pages and the current position. The page-change listener updates the buttons and the dot
 * indicators and then stores the new position in the adapter, and the click and back handlers read
 * the position from there. Next saves the page and moves on, while not-now detaches it and either
 * skips ahead or enters the app. Position 6 submits lifestyle data and opens connections. A
 * redeemed code from SettingsEnterCodeActivity clears the pending-greeting flag, as proceedToApp
 * does before delegating.
 */
package com.ralnoto.tracker.legacy.features.greeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.activities.BaseAccountAuthActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.entercode.SettingsEnterCodeActivity;
import com.ralnoto.tracker.legacy.features.greeting.connections.GreetingConnectionsActivity;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaButton;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.custom.ViewPagerWithDisableSwipe;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

/**
 * Pager of greeting pages with next, not-now and enter-code actions.
 */
public class GreetingActivity extends BaseAccountAuthActivity {

    /**
     * The bind ids are used as given; GreetingActivity_ViewBinding assigns these fields from
     * ResourceIds2 ids.
     */
    @BindView(5200)
    View greetingRootRl;

    @BindView(5198)
    FenveriaTextView greetingNotNowTv;

    @BindView(5197)
    FenveriaButton greetingNextBtn;

    @BindView(5196)
    FenveriaButton greetingEnterCodeBtn;

    @BindView(5199)
    LinearLayout greetingPagerIndicatorContainerLl;

    @BindView(5201)
    ViewPagerWithDisableSwipe greetingVp;

    @BindView(5685)
    TextView privacyNoticeButton;

    /**
     * Set once a code is redeemed; after that, back on position 1 leaves through the base handling
     * instead of returning to position 0.
     */
    private boolean enterCodeReturned;
    /**
     * Request code that ties onActivityResult back to the enter-code launch.
     */
    private static int ENTER_CODE_REQUEST_CODE = 0x101;

    /**
     * Weak references to the dot views, one per page, stored in page order so that
     * setIndicatorSelected can read them by position.
     */
    private final List pagerIndicators = new ArrayList<>();
    private GreetingPagerAdapter pagerAdapter;

    /**
     * NEW_TASK together with CLEAR_TASK starts the greeting in a fresh task with no activities
     * beneath it.
     */
    public static Intent createIntent(final Context context) {
        final Intent intent = new Intent(context, GreetingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        return intent;
    }

    /**
     * Inflates count dots without attaching them during inflation, then adds each one to the
     * container; dot i belongs to page i. count must be at least 1, because the first dot is
     * selected at the end and get(0) on an empty list throws.
     */
    private void addPagerIndicators(int count) {

        for (int i = 0; i < count; i++) {
            final ImageView indicatorView = (ImageView) getLayoutInflater().inflate(MiscResourceIds.greeting_pager_indicator, greetingPagerIndicatorContainerLl, false);
            pagerIndicators.add(new WeakReference(indicatorView));
            greetingPagerIndicatorContainerLl.addView(indicatorView);
        }

        // select the first indicator.
        setIndicatorSelected(0, true);
    }


    /**
     * Saves the current page before acting on its position. At position 0 with enter-code enabled
     * the app is entered at once; otherwise positions 0 to 5 advance by one with animation, so for
     * example 2 goes to 3.
     */
    private void onNextClick(final View view) {
        pagerAdapter.savePage(pagerAdapter.getCurrentPosition());

        // do the post check for the continue button actions
        switch (pagerAdapter.getCurrentPosition()) {

            case 0:
                if (AppSettings.isEnterCodeEnabled()) {
                    proceedToApp();
                } else {
                    greetingVp.setCurrentItem(greetingVp.getCurrentItem() + 1, true);
                }
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                greetingVp.setCurrentItem(greetingVp.getCurrentItem() + 1, true);
                break;

            case 6:

                // Submits with null; LifestyleSubmitter is reset in onCreate and again in
                // onDestroy when the activity is finishing.
                LifestyleSubmitter.submit(null);

                final Intent intent = GreetingConnectionsActivity.createIntent(this);
                startActivity(intent);
                break;
        }

    }

    /**
     * Detaches the current page, then acts on its position. Position 2 jumps straight to 6 without
     * animation, skipping 3 to 5, and positions 3 to 5 step forward by one. Any other position,
     * including 0, 1 and 6, shows progress and enters the app.
     */
    private void onNotNowClick(final View view) {
        pagerAdapter.detachPage(pagerAdapter.getCurrentPosition());

        // do the post check for the 'not now' button actions.
        switch (pagerAdapter.getCurrentPosition()) {

            case 2:
                greetingVp.setCurrentItem(6, false);
                break;

            case 3:
            case 4:
            case 5:
                greetingVp.setCurrentItem(greetingVp.getCurrentItem() + 1, true);
                break;

            default:
                // finish and move on
                DialogHelper.getInstance().showProgressIfNeeded(this);
                proceedToApp();
        }
    }

    /**
     * The result comes back in onActivityResult under ENTER_CODE_REQUEST_CODE.
     */
    private void onEnterCodeClick(final View view) {
        startActivityForResult(SettingsEnterCodeActivity.createIntent(this), ENTER_CODE_REQUEST_CODE);
    }

    @Override
    protected void onAuthResult(final boolean success) {
    }

    @Override
    protected void proceedToApp() {
        TrackerApplication.getInstance2().getSettings().setGreetingPending(false);
        super.proceedToApp();
    }

    /**
     * This screen supplies no primary id or account name; both methods return null to the base
     * class.
     */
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
        return greetingRootRl;
    }

    /**
     * Only a RESULT_OK for the enter-code request is handled, and a cancelled redemption leaves
     * the pager where it was. With enter-code enabled the app is entered; otherwise the pager
     * jumps to position 1, where enterCodeReturned changes how back behaves.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ENTER_CODE_REQUEST_CODE && resultCode == RESULT_OK) {
            TrackerApplication.getInstance2().getSettings().setGreetingPending(false);
            enterCodeReturned = true;

            if (AppSettings.isEnterCodeEnabled()) {
                proceedToApp();
            } else {
                greetingVp.setCurrentItem(1, false);
            }
        }
    };

    /**
     * Position 0 defers to the base back handling. Position 1 steps back to 0 unless a code was
     * redeemed, in which case it also defers. Position 6 returns to 2 without animation, reversing
     * the not-now jump from 2, and every other position steps back by one.
     */
    @Override
    public void onBackPressed() {
        final int pos = pagerAdapter.getCurrentPosition();

        if (pos > 0)
        {
            switch (pos)
            {
                case 1:
                    if (!enterCodeReturned)
                    {
                        greetingVp.setCurrentItem(greetingVp.getCurrentItem() - 1, true);
                    }
                    else
                    {
                        super.onBackPressed();
                    }
                    break;

                case 6:
                    greetingVp.setCurrentItem(2, false);
                    break;

                default:
                {
                    greetingVp.setCurrentItem(greetingVp.getCurrentItem() - 1, true);
                }
                break;
            }


        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the submitter state before any page is built.
        LifestyleSubmitter.reset();
        BrandingHelper.applyDefaultNavigationBar(this);
        // The content view must be set before ButterKnife.bind, so that the annotated views can be
        // found.
        setContentView(MiscResourceIds.activity_greeting);
        ButterKnife.bind(this);

        // set-up pager
        pagerAdapter = new GreetingPagerAdapter(this);
        greetingVp.setAdapter(pagerAdapter);
        // With the off-screen limit equal to the page count, the ViewPager keeps every page
        // instead of recreating it on each move; the pages are released in onDestroy.
        greetingVp.setOffscreenPageLimit(pagerAdapter.getCount());
        greetingVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The privacy notice is hidden on every page change and shown again only for
                // position 0, through setHelpTextIfEnabled.
                privacyNoticeButton.setVisibility(View.GONE);

                switch (position) {
                    case 0:
                        greetingNotNowTv.setVisibility(View.INVISIBLE); // hide 'not now' button
                        greetingNextBtn.setText(ResourceIds.greeting_next_start);

                        greetingEnterCodeBtn.setVisibility(AppSettings.isEnterCodeEnabled() ? View.VISIBLE : View.GONE);

                        ViewUtils.setHelpTextIfEnabled(GreetingActivity.this, privacyNoticeButton);

                        break;
                    case 1:
                        greetingNotNowTv.setVisibility(View.INVISIBLE); // hide 'not now' button
                        greetingNextBtn.setText(ResourceIds.greeting_next_continue);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;
                    case 2:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(ResourceIds.greeting_not_now);
                        greetingNextBtn.setText(ResourceIds.greeting_next_update);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;

                    case 3:
                    case 4:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(ResourceIds.greeting_skip);
                        greetingNextBtn.setText(ResourceIds.greeting_next_save);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;

                    case 5:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(ResourceIds.greeting_skip);
                        greetingNextBtn.setText(ResourceIds.greeting_next_finish);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;

                    case 6:
                        greetingNotNowTv.setVisibility(View.VISIBLE);
                        greetingNotNowTv.setText(ResourceIds.greeting_not_now);
                        greetingNextBtn.setText(ResourceIds.greeting_next_connect);
                        greetingEnterCodeBtn.setVisibility(View.GONE);
                        break;
                }

                // The adapter still holds the old position at this point, so the old dot is
                // cleared before the new one is selected and the position is stored; storing first
                // would leave the old dot selected.
                setIndicatorSelected(pagerAdapter.getCurrentPosition(), false);
                setIndicatorSelected(position, true);
                pagerAdapter.setCurrentPosition(position);
            }
        });

        ViewUtils.applyThemeBackground(greetingRootRl);

        greetingNextBtn.setActivated(true);
        greetingNextBtn.setOnClickListener(this::onNextClick);
        greetingNotNowTv.setOnClickListener(this::onNotNowClick);

        // enter code button
        greetingEnterCodeBtn.setVisibility(AppSettings.isEnterCodeEnabled() ? View.VISIBLE : View.GONE);
        greetingEnterCodeBtn.setActivated(true);
        greetingEnterCodeBtn.setOnClickListener(this::onEnterCodeClick);

        ViewUtils.setHelpTextIfEnabled(this, privacyNoticeButton);

        // add page indicators.
        addPagerIndicators(pagerAdapter.getPageCount());

        TrackerApplication
                .getInstance2()
                .getAnalytics()
                .track(ScreenEvent.GREETINGS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));
    }

    @Override
    protected void onDestroy() {
        // Releases the adapter's pages and any progress dialog. The submitter state is reset only
        // when the activity is finishing, so it survives a configuration change.
        pagerAdapter.releaseAll();
        DialogHelper.getInstance().dismissProgress();
        if (isFinishing()) {
            LifestyleSubmitter.reset();
        }
        super.onDestroy();
    }

    /**
     * Returns quietly when the weak reference has been cleared. position must lie within the
     * indicator list, because get throws otherwise.
     */
    private void setIndicatorSelected(final int position, final boolean isSelected) {
        final Reference indicatorViewRef = (WeakReference) pagerIndicators.get(position);
        if (indicatorViewRef == null) {
            return;
        }
        final ImageView indicatorView = (ImageView) indicatorViewRef.get();
        if (indicatorView == null) {
            return;
        }

        indicatorView.setSelected(isSelected);
    }
}
