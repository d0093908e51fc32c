/*
 * Shows the signed-in user's subscription: email, plan, expiry date and whether it is active or
 * expired. It also routes the screen's buttons to the store, code entry, a confirm dialog and
 * account deletion. Loading goes through the base class: reload() hands a subscription fetch to
 * subscribeAndHandle, and the UserSubscriptionResult reaches userSubscriptionCallback through the
 * map filled in registerHandlers. The intent extra KEY_SHOW_EXPIRED_DIALOG, read in onCreate,
 * opens the expired-subscription dialog and makes each loaded result run a second check that may
 * jump to StartActivity. EventBus events for refresh, code submission and subscription checks lead
 * back into reload or the dialog while the screen is registered between onResume and onStop.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import butterknife.OnClick;

import databinding.MembershipManagementBinding;
import app.core.AppSettings;
import app.core.DrawableIds;
import core.LayoutIds;
import core.MenuIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.di.Session;
import app.subscription.SubscriptionCheckingEvent;
import app.subscription.SubscriptionRefreshEvent;
import app.subscription.SubscriptionSubmitEvent;
import analytics.events.ScreenEvent;
import de.greenrobot.event.EventBus;
import session.SessionHelper;
import callbacks.CallbackObserver;
import refresh.Refreshable2;
import ui.dialogs.BaseDialogFragment;
import ui.dialogs.ReauthenticateDialog;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Constants;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.entercode.SettingsEnterCodeActivity;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.model.beans.UserSubscription;
import com.ralnoto.tracker.legacy.model.beans.UserSubscriptionResult;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.SubscriptionService;
import com.ralnoto.tracker.legacy.utils.AccountDeleteHelper;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.Date;
import java.util.Map;

public class MembershipManagementActivity extends BaseBindingActivity implements Refreshable2, ReauthenticateDialog.ReauthListener {

    /**
     * Intent extra key written by startWithExpiredDialog; onCreate reads it, and
     * handleSubscriptionResult reads it again on every result.
     */
    private static final String KEY_SHOW_EXPIRED_DIALOG = "MembershipManagementActivity:KEY_SHOW_EXPIRED_DIALOG";

    /**
     * Dialog fragment handed to ViewUtils.showDialogFragment when the delete-account button is
     * pressed.
     */
    BaseDialogFragment subscriptionFragment;

    private SubscriptionService subscriptionService = new SubscriptionService();
    /**
     * Set to this in onCreate; onExpiredDialogClick uses it as the context for starting the store
     * from inside the dialog callback.
     */
    private Context activityContext;
    /**
     * True only when the launching intent asked for the expired dialog; it is also forwarded to
     * the confirm dialog.
     */
    private boolean showExpiredDialog = false;
    /**
     * Set once the expired dialog has been shown, so later SubscriptionCheckingEvents don't stack
     * another one.
     */
    private boolean expiredDialogShown = false;

    /**
     * Receives the result of the fetch started in reload() and binds it to the views.
     */
    private CallbackObserver userSubscriptionCallback = new CallbackObserver() {

        // Goes back to the start screen once the subscription is valid again
        private static void redirectIfExpired(OptionalValue opt) {
            Object value = opt.value;
            if (value != null) {
                Date invalidFrom = DateUtils2.parseIsoDateSafe(((UserSubscription) value).getInvalidFrom());

                // The start screen opens only while now is still before invalidFrom, that is,
                // while the subscription has not lapsed. For example, invalidFrom a week ahead
                // redirects, and invalidFrom a day in the past stays here. NEW_TASK is needed
                // because the application context, not an activity, starts it.
                if (new Date(System.currentTimeMillis()).before(invalidFrom)) {
                    Intent intent = new Intent(TrackerApplication.getInstance2(), StartActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TrackerApplication.getInstance2().startActivity(intent);
                }
            }
        }

        private void checkExpiredSubscription() {
            // The profile fetch runs through the async transformer and its disposable joins
            // disposables; a failure is only logged and causes no redirect.
            disposables.add(subscriptionService.fetchUserProfileSubscriptions()
                    .compose(PaginatedRequests.asyncTransformer())
                    .subscribe(opt -> redirectIfExpired((OptionalValue) opt), error -> Logger2.logException((Throwable) error)));
        }

        public void handleSubscriptionResult(UserSubscriptionResult result) {
            // Only the first subscription in the list is shown. A null or empty list shows the
            // no-subscription snackbar and skips the expiry check.
            if (CommonUtils.isNotEmptyCollection(result.getUserSubscription())) {
                UserSubscription subscription = result.getUserSubscription().get(0);
                bindSubscription(result, subscription);

                // Read from the intent on every result, so each reload of a screen opened for an
                // expired subscription repeats the expiry check.
                boolean shouldCheckExpired = getIntent().getBooleanExtra(KEY_SHOW_EXPIRED_DIALOG, false);

                if (shouldCheckExpired) {
                    checkExpiredSubscription();
                }
            } else {
                ErrorUtils.showSnackbar(((MembershipManagementBinding) binding).getRoot(), getString(ResourceIds.no_subscription_found), null);
            }
        }

        @Override
        public void execute(Object o) {
            handleSubscriptionResult((UserSubscriptionResult) o);
        }

        @Override
        public void onComplete() {

        }
    };

    /**
     * Status compares now with the parsed invalidFrom: invalidFrom tomorrow gives active, and
     * yesterday gives expired. The expiry text is formatted from the raw string instead.
     */
    private void bindSubscription(UserSubscriptionResult result, UserSubscription subscription) {
        DateUtils2.parseIsoDateSafe(subscription.getValidFrom());
        Date to = DateUtils2.parseIsoDateSafe(subscription.getInvalidFrom());

        ((MembershipManagementBinding)binding).email.setText(result.getProfileResult().getEmail());
        ((MembershipManagementBinding)binding).expiryDate.setText(DateUtils2.formatIsoWithResourcePattern(subscription.getInvalidFrom()));
        ((MembershipManagementBinding)binding).plan.setText(subscription.getPlanString(this));
        ((MembershipManagementBinding)binding).status.setText(getString(new Date(System.currentTimeMillis()).before(to) ? ResourceIds.subscription_active : ResourceIds.subscription_expired));
    }

    /**
     * Puts the layout's toolbar in place of the default action bar and turns on the back arrow,
     * which onOptionsItemSelected maps to onBackPressed.
     */
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        toolbar.setTitle(getString(ResourceIds.membership_management_title));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * The store button appears only for subscribed users, and the paid options are hidden for
     * users with free access. Both read AppSettings once, so a later settings change needs another
     * call.
     */
    private void updateButtonVisibility() {
        ((MembershipManagementBinding)binding).storeButton.setVisibility(AppSettings.isSubscribed() ? View.VISIBLE : View.GONE);
        ((MembershipManagementBinding)binding).paidOptions.setVisibility(AppSettings.hasFreeAccess() ? View.GONE : View.VISIBLE);
    }

    /**
     * Opens the store whenever AppSettings reports a subscription, using activityContext as the
     * launching context.
     */
    private void onExpiredDialogClick(DialogInterface dialogInterface, int i) {
        if (AppSettings.isSubscribed()) {
            StoreActivity.start(activityContext);
        }
    }

    /**
     * When the expired dialog is requested, the up arrow is turned off first so the toolbar offers
     * no way back while the dialog is pending.
     */
    private void showExpiredDialogIfNeeded() {
        if (showExpiredDialog) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }

            showExpiredDialog();
        }
    }

    private void showExpiredDialog() {
        // The flag is set before showing so handleSubscriptionCheck won't open a second dialog. An
        // active in-app subscription gets a plain message; otherwise an OK/Cancel dialog offers
        // the store through onExpiredDialogClick.
        expiredDialogShown = true;

        if (InAppService.hasActiveSubscription()) {
            DialogHelper.getInstance().showMessage(this, getString(ResourceIds.subscription_expired_title), getString(ResourceIds.expired_in_app_message));
        } else {
            DialogHelper.getInstance().showOkCancelDialog(this, getString(ResourceIds.subscription_expired_title), getString(ResourceIds.expired_store_message), this::onExpiredDialogClick);
        }
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MembershipManagementActivity.class));
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the existing task, leaving this screen as its only
     * activity. It can be called from a non-activity context.
     */
    public static void startWithExpiredDialog(Context context, boolean showExpiredDialog) {
        Intent intent = new Intent(context, MembershipManagementActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(KEY_SHOW_EXPIRED_DIALOG, showExpiredDialog);
        context.startActivity(intent);
    }

    @Override
    public void refresh() {
        // Refreshable2 entry point, handled the same way as reload.
        reload();
    }

    @Override
    public void reload() {
        // Every load path ends here: initViews, the menu refresh, refresh events and a successful
        // code submission.
        subscribeAndHandle(subscriptionService.fetchUserSubscriptionData(), UserSubscription.class);
    }

    @Override
    public void onCancelled() {

    }

    /**
     * ReauthListener callback: starts account deletion and keeps the returned disposable with the
     * others.
     */
    @Override
    public void onUpdated() {
        disposables.add(AccountDeleteHelper.deleteAccount(this, getRootView()));
    }

    /**
     * Branches compare the view id with ResourceIds2 constants, and an id that matches none of
     * them is ignored. MembershipManagementActivity_ViewBinding attaches the four buttons to this
     * method.
     */
    @OnClick({4674, 4680, 4676, 4678})
    public void onButtonPressed(View button) {
        int id = button.getId();

        if (id == ResourceIds2.store_button) {
            StoreActivity.start(this);
        } else if (id == ResourceIds2.confirm_button) {
            DialogHelper.getInstance();
            // showExpiredDialog is passed on so the confirm dialog knows the screen was opened for
            // an expired subscription.
            DialogHelper.showConfirmDialog(this, showExpiredDialog);
        } else if (id == ResourceIds2.delete_account_button) {
            ViewUtils.showDialogFragment(getSupportFragmentManager(), subscriptionFragment);
        } else if (id == ResourceIds2.enter_code_button) {
            SettingsEnterCodeActivity.start(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.activity_membership_management;
    }

    @Override
    protected void registerHandlers(Map callbacks) {
        callbacks.put(UserSubscriptionResult.class, userSubscriptionCallback);
    }

    @Override
    protected void handleSubscriptionCheck(SubscriptionCheckingEvent event) {
        Logger2.logVerbose("We are on MembershipManagementActivity, showing expiration dialog if needed...");
        // Subscription checks reopen the expired dialog only if this activity instance hasn't
        // shown it yet.
        if (expiredDialogShown)
            return;
        showExpiredDialog();
    }

    @Override
    protected void initViews() {
        setupToolbar();
        reload();
        updateButtonVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((Session) getApplicationContext()).getRepository().inject(this);

        super.onCreate(savedInstanceState);
        setProgressEnabled(false);
        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        activityContext = this;

        Intent intent = getIntent();

        if (intent != null) {
            // Only the launching intent decides this; without the extra it stays false.
            showExpiredDialog = intent.getBooleanExtra(KEY_SHOW_EXPIRED_DIALOG, false);
        }

        showExpiredDialogIfNeeded();

        // The delete-account button is visible only when code entry is enabled.
        findViewById(ResourceIds2.delete_account_button).setVisibility(AppSettings.isCodeEntryEnabled() ? View.VISIBLE : View.GONE);

        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.MEMBERSHIP_MANAGEMENT_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.membership_screen_name)));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.membership_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == ResourceIds2.menu_refresh) {
            reload();
        }

        // Home and refresh still fall through to super, so the return value always comes from the
        // base implementation.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume can run again after onPause without an onStop in between, so this check
        // prevents a second registration; unregistering happens in onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshEvent event) {
        reload();
    }

    public void onEventMainThread(SubscriptionSubmitEvent event) {
        Logger2.logVerbose("Received SubscriptionSubmitEvent " + event);

        // Removing the sticky copy stops the same event from being delivered again when the screen
        // re-registers in onResume.
        EventBus.getDefault().removeStickyEvent(event);

        if (event.isSuccess()) {
            ToastUtils.showToast(this, ResourceIds.code_submitted);
            // On success the session is cleared before the reload fetches fresh subscription data.
            SessionHelper.clear(this);
            reload();
        }
    }


    public void onEventMainThread(SubscriptionRefreshEvent event) {
        Logger2.logVerbose("Received SubscriptionRefreshEvent " + event);

        EventBus.getDefault().removeStickyEvent(event);
        // The event is consumed every time, but a reload only happens when it asks for one.
        if (event.getNeedToRefresh()) {
            reload();
        }
    }



    @Override
    public void onEventMainThread(Constants event) {
        // ignore
    }
}
