/*
 * Runs the in-app store: it loads purchasable items, shows them ranked in a list, and carries a
 * chosen item through purchase, consumption and submission. Control is chained through
 * asynchronous callbacks and EventBus events. Billing setup requests a developer payload, and the
 * payload event triggers queryInventory. That loads owned purchases and then item details, which
 * showSkuList sorts into the adapter. A selection goes to launchPurchase or a replace dialog, and
 * a verified purchase is saved, consumed and submitted; the SubscriptionSubmitEvent result either
 * finishes the screen or shows an error and reloads the inventory. The fields developerPayload and
 * purchases are shared along this chain, and no purchase starts until a payload is present.
 */
package com.ralnoto.tracker.legacy.activities;

import adapters.StoreAdapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuDetails;
import com.fenveria.billing.core.model.BillingSkuType;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Constants;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import app.di.Session;

import kotlin.Unit;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;

import analytics.events.ScreenEvent;

import de.greenrobot.event.EventBus;

import app.subscription.SubscriptionCheckingEvent;
import app.subscription.SubscriptionDeveloperPayloadEvent;
import app.subscription.SubscriptionRefreshEvent;
import app.subscription.SubscriptionSubmitEvent;
import app.subscription.StatusTextResolver;

import billing.SubscriptionHelper;

import payments.BillingClient;
import payments.BillingException;

import refresh.Refreshable;

/**
 * Callback methods return Unit.INSTANCE so they can be passed as Kotlin function callbacks to the
 * billing client.
 */
public class StoreActivity extends BaseBindingActivity implements Refreshable, StoreAdapter.Listener {

    /**
     * This view and the two below are assigned by StoreActivity_ViewBinding and are null after
     * unbinding.
     */
    @BindView(ResourceIds2.progress_bar)
    ProgressBar progressBar;
    @BindView(ResourceIds2.error_text)
    TextView errorTextView;
    @BindView(ResourceIds2.recycler_view)
    RecyclerView recyclerView;

    /**
     * Assigned by the inject call in onCreate; every billing call in this class depends on that
     * having run first.
     */
    BillingClient billing;

    private StoreAdapter adapter;

    /**
     * Null until a successful SubscriptionDeveloperPayloadEvent, and reset to null when one fails.
     * While it is null or empty, launchPurchase starts no purchase and onSkuSelected only hides
     * the message.
     */
    private String developerPayload;
    /**
     * Owned purchases from the last queryPurchasesAsync result, stored before item details load so
     * onSkuSelected can check ownership; null before the first load.
     */
    private List<BillingPurchase> purchases;
    /**
     * Created in onCreate; showBillingError logs instead of showing text while it is still null.
     */
    private StatusTextResolver errorMessages;

    public void onEventMainThread(RefreshEvent event) {
        // reload ignores this event while a load is already showing the progress bar.
        reload();
    }

    /**
     * Handles the outcome of submitting a consumed purchase, which consumePurchase requested
     * through InAppService.
     */
    public void onEventMainThread(SubscriptionSubmitEvent event) {
        Logger2.logVerbose("Received SubscriptionSubmitEvent " + event);
        Logger2.logVerbose("Received result from inAppService: isSuccessfullySubmitted: " +
                event.isSuccess() + " purchase: " + event.getPurchase());
        // Removing the sticky copy stops the same result from being handed to a later sticky
        // subscriber.
        EventBus.getDefault().removeStickyEvent(event);
        hideProgressDialog();
        handlePurchaseResult(
                event.isSuccess(),
                event.getPurchase(),
                event.getSkuType()
        );
    }

    @Override
    public void onEventMainThread(Constants event) {

    }

    /**
     * Continues the chain started by fetchDeveloperPayload or reload: a payload allows the
     * inventory query, and a failure leaves the screen in its error state.
     */
    public void onEventMainThread(SubscriptionDeveloperPayloadEvent event) {
        Logger2.logVerbose("Received SubscriptionSubmitEvent " + event);

        EventBus.getDefault().removeStickyEvent(event);
        if (event.isSuccess()) {
            developerPayload = event.getDeveloperPayload();
            Logger2.logVerbose("Setup successful. Querying inventory. DeveloperPayload is " + developerPayload);
            queryInventory();
        } else {
            developerPayload = null;
            showError(getString(ResourceIds.error_developer_payload));
        }
    }

    /**
     * On success it posts a sticky SubscriptionRefreshEvent(true) for other screens, shows a toast
     * and closes the store. On failure it shows the generic error, with a retry action only when a
     * purchase object exists, and reloads the inventory so the owned list matches the store.
     */
    private void handlePurchaseResult(boolean isSuccessfullySubmitted,
                                      BillingPurchase purchase,
                                      BillingSkuType skuType) {
        if (isSuccessfullySubmitted) {
            EventBus.getDefault().postSticky(new SubscriptionRefreshEvent(true));

            ToastUtils.showToast(this, ResourceIds.subscription_purchase_success);
            finish();
        } else {
            if (purchase == null) {
                ErrorUtils.handleGenericError(null, recyclerView, null);
                // query inventory again to check what is purchases
                this.queryInventory();
            } else {
                // Retry sends the same purchase and SKU type to consumePurchase again; the clicked
                // view is not used.
                ErrorUtils.handleGenericError(null, recyclerView, v1 -> retryPurchase(purchase, skuType, v1));
                // query inventory again to check what is purchases
                this.queryInventory();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Session) getApplicationContext()).getRepository().inject(this);
        // Dependencies are injected before billing is touched below, because billing is null until
        // then.
        setEventsEnabled(false);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);
        this.errorMessages = new StatusTextResolver(this);

        // Setup success requests a developer payload, and failure shows a billing error; nothing
        // else starts the purchase chain from onCreate.
        this.billing.setupAsync(
                this::fetchDeveloperPayload,
                this::onSetupFailed
        );
        TrackingState currentScreenTrackingState = TrackingState.ofRootActivityName(getString(ResourceIds.store_root_activity_name));
        TrackerApplication.getInstance2().getAnalytics().trackScreen(ScreenEvent.STORE_SCREEN_CREATED, currentScreenTrackingState);
    }

    /**
     * Shows the list and hides the spinner and the error text.
     */
    private void showContent() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
    }

    private void setupToolbar() {
        final Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
        toolbar.setTitle(getString(ResourceIds.title_store));
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(DrawableIds.ic_arrow_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * True only while the progress bar and all of its ancestors are visible; reload uses it to
     * avoid starting a second load.
     */
    private boolean isLoading() {
        return progressBar.isShown();
    }

    private void retryPurchase(BillingPurchase purchase, BillingSkuType skuType, View v) {
        showProgressDialog();
        consumePurchase(purchase, skuType);
    }

    /**
     * Requests the developer payload after billing setup succeeds; the answer is handled by the
     * SubscriptionDeveloperPayloadEvent handler.
     */
    private Unit fetchDeveloperPayload() {
        Logger2.logVerbose("Setup successful. Getting developer payload.");
        InAppService.requestDeveloperPayload(this);
        return Unit.INSTANCE;
    }

    private Unit onSetupFailed(BillingException result) {
        Logger2.logThrowable("Problem setting up in-app billing: " + result.getMessage(), result);
        showBillingError(result);
        return Unit.INSTANCE;
    }

    /**
     * Runs after the store consumed the purchase, then submits it along with the SKU type from its
     * details.
     */
    private Unit onPurchaseConsumed(BillingPurchase itemInfo, BillingSkuDetails skuDetails) {
        consumePurchase(itemInfo, skuDetails.getType());
        return Unit.INSTANCE;
    }

    /**
     * Hides the progress dialog before reporting, so a failed consume does not leave the dialog
     * open.
     */
    private Unit onConsumeError(BillingException result) {
        Logger2.logThrowable("Error consuming purchase. " + result.getMessage(), result);
        hideProgressDialog();
        handleBillingError(result);
        return Unit.INSTANCE;
    }

    /**
     * A purchase proceeds only if it verifies against the current developerPayload and its details
     * carry a type. It is saved locally with that type's value before consumeAsync runs. Otherwise
     * the progress dialog is never shown and only a verification message appears.
     */
    private Unit onPurchaseFinished(BillingSkuDetails skuDetails, BillingPurchase purchase) {
        if (billing.verifyPurchase(purchase, developerPayload) && skuDetails.getType() != null) {
            Logger2.logVerbose("Purchase was successful " + purchase + "\n  Need to consume and submit to server");
            showProgressDialog();
            DataRepository.savePurchase(purchase, skuDetails.getType().getValue());
            billing.consumeAsync(purchase,
                    () -> onPurchaseConsumed(purchase, skuDetails),
                    this::onConsumeError
            );
        } else {
            Logger2.logInfo("Error purchasing. Authenticity verification failed.");
            showInfo(getString(ResourceIds.error_purchase_verification));
        }

        return Unit.INSTANCE;
    }

    /**
     * Shows the error and then reloads the inventory, which switches the screen back to the
     * loading state.
     */
    private Unit onPurchaseFailed(BillingException result) {
        Logger2.logThrowable("Failed to purchase: " + result.getMessage(), result);
        showBillingError(result);
        // query inventory again to check what is purchases
        this.queryInventory();
        return Unit.INSTANCE;
    }

    /**
     * Logs the list, then displays it, or an empty-state message if there is none.
     */
    private Unit onSkuDetailsLoaded(List<BillingSkuDetails> skuDetailsList) {
        Logger2.logVerbose("SkuDetails successfully refreshed: " + skuDetailsList);
        showContent();
        showSkuList(skuDetailsList);

        return Unit.INSTANCE;
    }

    private Unit onSkuDetailsFailed(BillingException result) {
        Logger2.logThrowable("Failed to getSkuDetails: " + result.getMessage(), result);
        showContent();
        showBillingError(result);
        return Unit.INSTANCE;
    }

    /**
     * Only in-app SKUs named in the range list are queried for details; the purchase list is
     * stored first so selection checks see it.
     */
    private Unit onPurchasesLoaded(List<String> range, List<BillingPurchase> purchases) {
        this.purchases = purchases;
        billing.querySkuDetailsAsync(range, BillingSkuType.INAPP,
                skuDetails -> onSkuDetailsLoaded((List<BillingSkuDetails>) skuDetails),
                this::onSkuDetailsFailed
        );

        return Unit.INSTANCE;
    }

    private Unit onPurchasesFailed(BillingException result) {
        Logger2.logThrowable("Failed to getPurchases: " + result.getMessage(), result);
        showContent();
        showBillingError(result);

        return Unit.INSTANCE;
    }

    /**
     * The existing purchase is consumed first, and only after that succeeds is the new item's
     * purchase flow launched; the dialog and button index are not used.
     */
    private void onReplaceConfirmed(BillingPurchase purchase, BillingSkuDetails skuDetails, DialogInterface dialog, int which) {
        // consume previous subscription to be able to buy a new one
        showProgressDialog();
        billing.consumeAsync(purchase,
                () -> onSubscriptionPurchase(skuDetails),
                this::onReplaceConsumeError
        );
    }

    private Unit onSubscriptionPurchase(BillingSkuDetails skuDetails) {
        hideProgressDialog();
        launchPurchase(skuDetails);
        return Unit.INSTANCE;
    }

    /**
     * Same handling as onConsumeError, but for the replace flow.
     */
    private Unit onReplaceConsumeError(BillingException result) {
        Logger2.logThrowable("Error consuming purchase. " + result.getMessage(), result);
        hideProgressDialog();
        handleBillingError(result);
        return Unit.INSTANCE;
    }

    /**
     * Orders SKUs by SubscriptionHelper.skuRank. For example, ranks 3 and 1 give a positive
     * result, so the rank-1 item is listed first. If either rank is null the two compare as equal.
     */
    private static int compareSkuDetails(BillingSkuDetails a, BillingSkuDetails b) {
        Integer rankA = SubscriptionHelper.skuRank(a.getSku());
        Integer rankB = SubscriptionHelper.skuRank(b.getSku());
        if (rankA != null && rankB != null) {
            return rankA.compareTo(rankB);
        } else {
            return 0;
        }
    }

    /**
     * An unowned SKU launches a purchase directly. For an owned one, no matching purchase or no
     * payload yet only hides the message, a purchase that verifies against the payload asks to
     * replace it, and one that fails verification starts a new purchase.
     */
    @Override
    public void onSkuSelected(BillingSkuDetails skuDetails) {
        Logger2.logVerbose("Selected subscription to purchase: " + skuDetails);
        if (SubscriptionHelper.isOwned(skuDetails, purchases)) {
            BillingPurchase purchase = SubscriptionHelper.findPurchase(skuDetails, purchases);
            if (purchase == null) {
                hideMessage();
            } else {
                if (developerPayload == null) { // developerPayload not yet initialized
                    hideMessage();
                } else if (billing.verifyPurchase(purchase, developerPayload)) {
                    showReplaceConfirmation(skuDetails, purchase);
                } else {
                    launchPurchase(skuDetails);
                }
            }
        } else {
            launchPurchase(skuDetails);
        }
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.activity_store;
    }

    /**
     * A null or empty developerPayload only clears the progress dialog and the message. Otherwise
     * the billing client runs the purchase flow with the payload and reports to onPurchaseFinished
     * or onPurchaseFailed.
     */
    private void launchPurchase(BillingSkuDetails skuDetails) {
        if (CommonUtils.isNullOrEmptyText(developerPayload)) {
            hideProgressDialog();
            hideMessage();
        } else {
            this.billing.launchPurchaseFlow(
                    this,
                    skuDetails,
                    developerPayload,
                    purchase -> onPurchaseFinished(skuDetails, (BillingPurchase) purchase),
                    result -> onPurchaseFailed((BillingException) result)
            );
        }
    }

    /**
     * Switches to the loading view, then queries owned in-app purchases. The SKU ids come from a
     * string array resource and are captured here for the details query that follows.
     */
    private void queryInventory() {
        showLoading();

        final List<String> range = Arrays.asList(getResources().getStringArray(LayoutIds.store_sku_ids));
        billing.queryPurchasesAsync(BillingSkuType.INAPP,
                purchases -> onPurchasesLoaded(range, (List<BillingPurchase>) purchases),
                result -> onPurchasesFailed((BillingException) result));
    }

    private void hideMessage() {
        ErrorUtils.handleGenericError(null, recyclerView, null);
    }

    private void showInfo(final String message) {
        ErrorUtils.showRetryableError(null, recyclerView, message, null);
    }

    /**
     * Only the consume-error paths use this filter; other failures call showBillingError directly
     * and so also show code 1.
     */
    private void handleBillingError(BillingException result) {
        int errorCode = result.getResponseCode();

        // response code 1 is ignored without showing an error
        if (errorCode == 1) {
            return;
        }

        showBillingError(result);
    }

    /**
     * Shows only the spinner; this is what makes isLoading report true.
     */
    private void showLoading() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * Shows the error text and hides the list and the progress bar.
     */
    private void showError(final String error) {
        ErrorUtils.showTextAndHideViews(recyclerView, progressBar, errorTextView, error);
    }

    private void showBillingError(BillingException result) {
        if (errorMessages != null) {
            showError(errorMessages.getStatusText(result));
        } else {
            Logger2.logInfo("Error message holder is null");
        }
    }

    /**
     * Launches the store with a plain intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, StoreActivity.class);
        context.startActivity(intent);
    }

    /**
     * Submits the purchase through InAppService; the result comes back as a
     * SubscriptionSubmitEvent.
     */
    private void consumePurchase(BillingPurchase purchase, BillingSkuType skuType) {
        InAppService.submitSubscription(this, purchase, skuType);
    }

    /**
     * A null or empty list shows the no-subscriptions text. Otherwise the list is sorted in place
     * by rank and then handed to the adapter. Both branches dismiss the progress dialog.
     */
    private void showSkuList(List<BillingSkuDetails> skuList) {
        if (CommonUtils.isNullOrEmptyCollection(skuList)) {
            Logger2.logVerbose("No subscriptions are available");
            showError(getString(ResourceIds.no_subscriptions_available));
            hideProgressDialog();
        } else {
            showContent();
            hideProgressDialog();
            Collections.sort(skuList, StoreActivity::compareSkuDetails);
            adapter.setItems(skuList);
        }
    }

    /**
     * Restarts the whole chain from the developer-payload request, so a fresh inventory query
     * follows only if that request succeeds.
     */
    @Override
    public void reload() {
        if (isLoading()) {
            // already loading
            return;
        }
        showLoading();
        InAppService.requestDeveloperPayload(this);
    }

    @Override
    protected void hideProgressDialog() {
        DialogHelper.getInstance().dismissProgress();
    }

    @Override
    protected void showProgressDialog() {
        DialogHelper.getInstance().showProgressIfNeeded(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any leftover submit result so it cannot reach a later store instance, and then
        // releases the billing connection.
        EventBus.getDefault().removeStickyEvent(SubscriptionSubmitEvent.class);
        billing.disconnect();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(ResourceIdsMisc.menu_store, menu);
        return true;
    }

    /**
     * After handling home or refresh, the item is still passed to the superclass and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int id = item.getItemId();
        // means it was back button
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == ResourceIds2.action_refresh) {
            reload();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check prevents a second registration when the activity resumes without
        // having stopped. onStop unregisters, so non-sticky events posted while the screen is
        // stopped are missed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void handleSubscriptionCheck(SubscriptionCheckingEvent event) {
    }

    @Override
    protected void initViews() {
        // The loading state is set before anything is loaded, so isLoading is true until the first
        // content or error appears.
        showLoading();
        setupToolbar();
        adapter = new StoreAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Selections in the list come back through onSkuSelected.
        adapter.setListener(this);
    }

    /**
     * Confirming calls onReplaceConfirmed with the owned purchase and the newly chosen SKU; cancel
     * does nothing here.
     */
    public void showReplaceConfirmation(final BillingSkuDetails skuDetails, final BillingPurchase purchase) {
        DialogHelper.getInstance().showButtonDialog(
                this,
                getString(ResourceIds.replace_subscription_title),
                getString(ResourceIds.replace_subscription_message),
                (dialog, which) -> onReplaceConfirmed(purchase, skuDetails, dialog, which),
                ResourceIds.button_confirm,
                ResourceIds.button_cancel
        );
    }
}
