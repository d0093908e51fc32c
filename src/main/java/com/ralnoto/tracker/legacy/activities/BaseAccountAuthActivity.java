/*
 * Drives account sign-in and everything that must happen between a successful login and the first
 * app screen, for subclasses that supply the account identifiers, the root view and the auth
 * callback. A login goes from doSignIn, startAccountFlow or authenticate through signIn, which
 * stores the account, then chooseFlow picks an optional MFA profile check, branding,
 * registration-data routing, an optional in-app subscription check and an agreement check
 * (brivafen or terms of use). It then ends in finishLogin or continueAfterLogin, and finally in
 * navigateToRegistration, proceedAfterLogin and finishWithResult or another screen. Several steps
 * resume only when an EventBus event arrives, so registration in onResume, the pendingAction
 * runnable and the checkSubscription flag link the asynchronous halves together. Every Rx
 * subscription is kept in one CompositeDisposable that is disposed in onDestroy.
 */
package com.ralnoto.tracker.legacy.activities;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import agreement.AccountHelper;

import analytics.events.UserActionEvent;

import app.core.IntentResolver;
import app.FeatureFlags;
import app.core.IntentHolder;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.screens2.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import branding.BrandingInfo;

import com.ralnoto.tracker.legacy.auth.AuthSessionManager;
import com.ralnoto.tracker.legacy.auth.AuthTokenManager;
import com.ralnoto.tracker.legacy.auth.SessionInfo;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.Constants;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.entercode.RegistrationEnterCodeActivity;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;
import com.ralnoto.tracker.legacy.features.missinguserdata.MissingUserDataActivity;
import com.ralnoto.tracker.legacy.features.registration.RegistrationValidator;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.inapp.InAppService;
import com.ralnoto.tracker.legacy.model.beans.Body;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.mfa.Profile;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.RegistrationWeightRequest;
import com.ralnoto.tracker.legacy.model.request.UserProfileRequest;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.network.service.BrandingService;
import com.ralnoto.tracker.legacy.network.service.ProfileService;
import com.ralnoto.tracker.legacy.track.StepTrackerService;
import com.ralnoto.tracker.legacy.utils.AccountDeleteHelper;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.di.Session;

import ui.dialogs.ReauthenticateDialog;

import app.earning.EarningModelChangedEvent;

import app.factory.ParamFactory;

import io.reactivex.disposables.Disposable;

import legal.LegalCheckResult;
import legal.LegalCheckUtils;

import links.DeepLink;

import app.mailchimp.MailchimpSubscriber;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import app.notify.NotificationOptions;
import app.notify.NotificationUtils;

import onboarding.SetupStep;

import org.parceler.Parcels;

import retrofit2.HttpException;

import app.scheduling.Task2;
import app.scheduling.TaskScheduler;

import app.screens.EmployeeRegistrationLauncher;
import app.screens.NewRegistrationLauncher;
import app.screens.RegistrationEnterCodeNavigator;
import app.screens.ScreenLauncher;
import app.screens.ScreenLauncherWithExtras;
import screens.WelcomeFlow;

import startup.StartupInitializer;

import brivafen.BrivafenCheckedEvent;

import app.subscription.SubscriptionCheckingEvent;

import billing.SubscriptionHelper;

import support.EarningModelsUseCase;
import app.support.PostAgreementsUseCase;
import app.support.BrivafenUseCase;

import sync.BackgroundSync;

import ui.termsofuse.TermsOfUseDialogHost;
import ui.termsofuse.TermsOfUseResult;
import ui.termsofuse.TermsOfUseUtils;

import io.reactivex.observers.DisposableObserver;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses must supply getPrimaryId, getAccountName, onAuthResult and getRootView; the
 * ReauthListener callbacks are onUpdated, which deletes the account, and onCancelled, which does
 * nothing.
 */
public abstract class BaseAccountAuthActivity extends BaseActivity implements
    ReauthenticateDialog.ReauthListener {

  // Scheduler backed by a two-thread pool
  protected static Scheduler ioScheduler = io.reactivex.schedulers.Schedulers.from(Executors.newFixedThreadPool(2));
  /**
   * Nearly every subscription started here is added to this composite, and it is also handed to
   * TermsOfUseUtils and WelcomeFlow, so a single dispose in onDestroy stops all their pending
   * callbacks.
   */
  protected final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
  /**
   * Filled only by readRegistrationData from the intent extra; it stays null when that extra is
   * absent.
   */
  protected RegistrationData registrationData;
  /**
   * Dereferenced without a null check by finishWithResult when no calling activity exists, so it
   * has to be set before that path runs.
   */
  Intent launchIntent;
  /**
   * Started by restartApp after the org-employee check finds data; it is used without a null
   * check.
   */
  Intent relaunchIntent;
  /**
   * Resolves a notification deep link target and its parameters in openNotificationLink.
   */
  IntentResolver navigator;

  /**
   * Non-null only when AccountManager started this activity; finish reports to it once and then
   * clears it.
   */
  private AccountAuthenticatorResponse authenticatorResponse = null;
  /**
   * Set by proceedAfterLogin from the intent extras; finish hands it to the authenticator
   * response, and a null value there is reported as a cancellation.
   */
  private Bundle extras = null;
  /**
   * Wrapped with Parcels into launchIntent under the "tracking state" key by finishWithResult.
   */
  protected TrackingState trackingState = new TrackingState();
  /**
   * Its run(this) must complete before proceedAfterLogin is allowed to run; see executeOrRetry.
   */
  SetupStep lifecycleHelper;
  /**
   * Its agreedBrivafen check decides the brivafen branch of loadEarningsThenContinue, and it is
   * passed to the brivafen check in startMainFlow.
   */
  BrivafenUseCase userSettings;
  PostAgreementsUseCase profileCheck;
  /**
   * Obtained in onCreate; it performs login, authenticate and the session refresh in
   * loadRootConfig.
   */
  protected AuthSessionManager authSession;
  /**
   * Holds this activity as a Context from onCreate on, for TaskScheduler, BackgroundSync and the
   * screen launchers.
   */
  private Context activity;
  /**
   * Set just before InAppService.start so that the SubscriptionCheckingEvent handler can resume
   * the sign-in; each resume method sets it back to null before continuing, so it runs at most
   * once per start.
   */
  private Runnable pendingAction;
  /**
   * Starts as true when in-app subscriptions are disabled, so agreement events are handled at
   * once; otherwise it starts false and only a SubscriptionCheckingEvent that needs no action sets
   * it.
   */
  private boolean checkSubscription = !FeatureFlags.isInAppSubscriptionEnabled();
  /**
   * Applies to fetchBranding in both loadUserBranding and buildBrandingObservable; when it is
   * exceeded the timeout error takes the same path as any other branding error.
   */
  private int brandingTimeoutSeconds = 25;
  /**
   * Applies only to fetchStartupData in fetchRootThen; when it runs out, handleLoadError sends the
   * flow to navigateToRegistration.
   */
  private int profileTimeoutSeconds = 5;

  /**
   * Supplies the fragment tags and host for the brivafen and terms-of-use dialogs.
   */
  TermsOfUseDialogHost termsOfUseHost;
  /**
   * Its check() emits the Boolean earning-model state that buildEarningObservable stores in
   * settings.
   */
  EarningModelsUseCase earningModelCheck;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Injection comes right after super.onCreate so that the injected fields such as
    // lifecycleHelper and termsOfUseHost exist before any flow can start.
    super.onCreate(savedInstanceState);
    ((Session) getApplicationContext()).getRepository().inject(this);
    authSession = TrackerApplication.getInstance2().getAuthSession();
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

    activity = this;

    // The extra is present only when AccountManager launched this screen for an authenticator
    // request.
    authenticatorResponse =
        getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
    // onRequestContinued tells the waiting AccountManager caller that the request is still being
    // handled by this UI.
    if (authenticatorResponse != null) {
      authenticatorResponse.onRequestContinued();
    }
  }

  @Override
  protected void onDestroy() {
    // After clear, dispose marks the composite as disposed, so any disposable added later by a
    // late callback is disposed at once rather than kept.
    disposables.clear();
    disposables.dispose();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // While paused no events are delivered; because onResume registers for sticky events, those
    // posted in the meantime arrive on resume, and each handler removes its sticky event so it is
    // not replayed again.
    de.greenrobot.event.EventBus.getDefault().unregister(this);
    // Progress is hidden only when the activity is finishing, so a dialog shown during a running
    // login survives an ordinary pause.
    if (isFinishing()) {
      DialogHelper.getInstance().hideProgress();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    final de.greenrobot.event.EventBus eventBus = de.greenrobot.event.EventBus.getDefault();
    // The guard stops the same subscriber from being registered a second time on a repeated
    // resume.
    if (!eventBus.isRegistered(this)) {
      eventBus.registerSticky(this);
    }
  }

  /**
   * The deactivated flag passed on is the inverse of the MFA flag, so with MFA enabled the login
   * request receives false.
   */
  protected void signInFlow(final io.reactivex.functions.BiConsumer errorHandler,
      final boolean showLoading,
      final boolean manual) {
    doSignIn(errorHandler, showLoading, manual, !FeatureFlags.isMfaEnabled());
  }

  /**
   * Both identifiers come from the subclass; when either is null the method returns silently, with
   * no progress shown and no call to errorHandler.
   */
  protected void doSignIn(final io.reactivex.functions.BiConsumer errorHandler,
      final boolean showLoading,
      final boolean manual, boolean deactivated) {
    final String accountType = getPrimaryId();
    final String credentials = getAccountName();

    if (accountType == null || credentials == null) {
      return;
    }

    // Progress appears on subscribe only when showLoading is true; a success goes on to
    // onSignInClicked, and a failure hides progress and calls errorHandler with the error and a
    // null second argument.
    final Disposable disposable = authSession.login(
        accountType,
        credentials,
        deactivated)
        .compose(PaginatedRequests.singleTransformer())
        .doOnSubscribe(subscription -> showProgressIfNeeded(showLoading, (Disposable) subscription))
        .subscribe(sessionInfo -> onSignInClicked(manual, accountType,
            credentials, (SessionInfo) sessionInfo),
            e -> handleAuthFailure(errorHandler, (Throwable) e));

    // Kept so that onDestroy cancels a login still in flight.
    disposables.add(disposable);
  }

  /**
   * Returns 1 when the greeting is disabled and 0 when it is enabled; checkProfileConfirmations
   * passes this value as the screen step when only one confirmation is missing.
   */
  protected int getRequiredStep() {
    return (!FeatureFlags.isGreetingEnabled() ? 1 : 0);
  }

  protected abstract String getPrimaryId();

  protected abstract String getAccountName();

  protected abstract void onAuthResult(boolean success);

  protected abstract View getRootView();

  /**
   * The manual flag does two things: it controls the SIGN_IN_CLICKED analytics event, and it is
   * passed on as forceLogout.
   */
  private void onSignInClicked(final boolean manual,
      final String accountType,
      final String credentials,
      final SessionInfo sessionInfo) {
    if (manual) {
      TrackerApplication.getInstance2().getAnalytics().track(
          UserActionEvent.SIGN_IN_CLICKED, null
      );
    }

    signIn(accountType, credentials, sessionInfo, manual);
  }

  /**
   * The account is stored through AccountHelper before the flow starts, so the later steps run
   * with the new session.
   */
  protected void signIn(final String accountType,
      final String credentials,
      final SessionInfo sessionInfo,
      final boolean forceLogout) {
    // credentials may be null here; the authenticate path passes null for them.
    AccountHelper.addAccount(accountType,
        credentials, sessionInfo);

    startLoginFlow(forceLogout);
  }

  protected void startLoginFlow(boolean forceLogout) {
    chooseFlow(forceLogout, FeatureFlags.isMfaEnabled());
  }

  /**
   * With MFA the profile is loaded first and must count as verified before startAuthFlow is
   * reached; without MFA startAuthFlow runs at once.
   */
  protected void chooseFlow(boolean forceLogout, boolean isMfa) {
    if (isMfa) {
      loadProfile(forceLogout);
    } else {
      startAuthFlow(forceLogout);
    }
  }

  /**
   * Both branches load branding first; the flag only decides whether registration data is checked
   * before the agreement and subscription steps.
   */
  private void startAuthFlow(boolean forceLogout) {

    if (FeatureFlags.isRegistrationDataCheckEnabled()) {
      loadRegistrationFlow(forceLogout);
    } else {
      loadBrandingAndContinue(forceLogout);
    }
  }

  /**
   * The activity finishes here, so the login flow stops and finish reports to any authenticator
   * response.
   */
  protected void handleSubscriptionCheck(final SubscriptionCheckingEvent event) {
    SubscriptionHelper.handleEvent(this, event);
    DialogHelper.getInstance().hideProgress();
    finish();
  }

  /**
   * Delivered on the main thread for events posted with or without sticky; removing the sticky
   * copy stops it from being handled again after the next registerSticky.
   */
  public void onEventMainThread(final SubscriptionCheckingEvent event) {
    Logger2.debug("Received SubscriptionCheckingEvent " + event);
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    if (SubscriptionHelper.isActionRequired(event)) {
      handleSubscriptionCheck(event);
    } else {
      // Until this flag is set, TermsOfUseResult and BrivafenCheckedEvent are ignored.
      checkSubscription = true;

      // A pending action means a sign-in is waiting on this event; without one, the event only
      // leads to redirectIfLoggedIn when no agreement fragment or launcher screen is being shown.
      final Runnable action = pendingAction;
      if (action != null) {
        action.run();
      } else {
        if (isNotInAuthFlow()) {
          redirectIfLoggedIn();
        }
      }
    }
  }

  /**
   * The returned BiConsumer receives the error and a recovery-site string; doSignIn always passes
   * null as that string through handleAuthFailure.
   */
  protected io.reactivex.functions.BiConsumer createErrorHandler(
      final int verb,
      final DisposableObserver disposableObserver) {
    return (e, recoverySite) -> showErrorDialog(verb, disposableObserver, (Throwable) e,
        (String) recoverySite);
  }

  private void showErrorDialog(final int verb,
      final DisposableObserver disposableObserver,
      final Throwable e, final String recoverySite) {
    // A verb of 3 makes the retry resend the stored body and weight requests with the given
    // observer; any other value makes the retry restart the account login through onCancel.
    if (verb == 3) {
      ErrorUtils.showRetryError(
          BaseAccountAuthActivity.this,
          getRootView(),
          e,
          recoverySite,
          view -> retryWeightSync(disposableObserver, view));
    } else {
      ErrorUtils.showRetryError(
          BaseAccountAuthActivity.this,
          getRootView(),
          e,
          recoverySite,
          view -> retryLoad(view));
    }
  }

  protected void loadProfile(final boolean forceLogout) {

    // The profile request runs on the two-thread ioScheduler and its result is delivered on the
    // main thread.
    final Disposable disposable = ProfileService.getInstance()
        .getProfile()
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribe(
            profile -> onProfileLoaded(forceLogout, (Profile) profile),
            e -> showProfileError((Throwable) e));

    disposables.add(disposable);
  }

  /**
   * The dialog offers no retry, so a failed profile load leaves the user on this screen.
   */
  private void showProfileError(Throwable e) {
    Logger2.exception(e);
    ErrorUtils.showErrorDialog(this, getRootView(), e, null, null);
  }

  private void onProfileLoaded(boolean forceLogout, Profile profile) {
    routeByProfile(profile, forceLogout);
  }

  /**
   * Example: a profile that is not verified but needs verification opens launcher step 1 with the
   * profile and IS_REGISTRATION false, then finishes; a profile that is neither only shows the
   * generic error and stays here.
   */
  private void routeByProfile(Profile profile, boolean forceLogout) {
    if (AccountHelper.isVerified(profile)) {

      startAuthFlow(forceLogout);
    } else {
      // Clears the pending-login flag before leaving, since the sign-in stops here for an
      // unverified profile.
      TrackerApplication.getInstance2().getSettings().setLoginPending(false);

      if (AccountHelper.needsVerification(profile)) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PROFILE_DATA_KEY", profile);
        bundle.putBoolean("IS_REGISTRATION", false);
        ScreenLauncherWithExtras.openWithExtras(this, 1,
            bundle);
        finish();
      } else {
        ErrorUtils.showResMessage(getRootView(),
            ResourceIds.error_generic);
      }
    }
  }

  /**
   * Signs in with raw credentials; success stores the session and then looks up the email to name
   * the account, while failure shows an error whose retry calls onCancel.
   */
  public void authenticate(final String email, final String password) {
    // Resets AccountHelper state before the new credentials are sent.
    AccountHelper.reset(TrackerApplication.getInstance2());

    final Disposable disposable = authSession
        .authenticate(email, password)
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .doOnSubscribe(subscription -> showAuthProgress((Disposable) subscription))
        .subscribe(sessionInfo -> onCredentialsSaved((SessionInfo) sessionInfo),
            e -> showError((Throwable) e));

    disposables.add(disposable);
  }

  private void onCredentialsSaved(SessionInfo sessionInfo) {
    // The account is stored right away under the default name with null credentials, so the
    // session is usable even if the later profile lookup fails.
    AccountHelper.addAccount(this.getString(ResourceIds.default_account_name), null, sessionInfo);
    fetchUserProfileForAccount(sessionInfo);
  }

  /**
   * Both outcomes end in signIn: success with the profile email as the account name, failure with
   * the default name.
   */
  private void fetchUserProfileForAccount(SessionInfo sessionInfo) {
    final Disposable disposable = BaseService.getInstance()
        .fetchUserProfile()
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribe(
            result -> registerAccountWithEmail(sessionInfo, (UserProfileResult) result),
            e -> useDefaultAccountName(sessionInfo, (Throwable) e));

    disposables.add(disposable);
  }

  /**
   * The throwable is dropped after a generic log line; the sign-in continues with forceLogout
   * false.
   */
  private void useDefaultAccountName(final SessionInfo sessionInfo,
      final Throwable throwable) {
    Logger2.error("Cannot get email." +
        "using a default name");

    signIn(getString(ResourceIds.default_account_name), null, sessionInfo, false);
  }

  /**
   * Example: an empty or null email uses the default account name instead.
   */
  private void registerAccountWithEmail(final SessionInfo sessionInfo, final UserProfileResult data) {
    clearNotifications();

    String accountName = data.getEmail();
    if (TextUtils.isEmpty(accountName)) {
      accountName = getString(ResourceIds.default_account_name);
    }

    final String name = accountName;
    // The callback ignores the accounts found and signs in with the chosen name.
    AccountHelper.findAccounts(accountName, accounts -> onAccountsLoaded(name, sessionInfo, accounts));
  }

  /**
   * Reached when the agreement is accepted or when no agreement check is enabled; it records
   * acceptance of whichever agreement is active, starts sync, reports success and then starts
   * independent loads whose failures are only logged.
   */
  private void finishLogin() {
    if (FeatureFlags.isBrivafenEnabled()) {
      TrackerApplication.getInstance2().getSettings().setBrivafenAccepted(true);
    } else {
      TrackerApplication.getInstance2().getSettings().setTermsOfUseAccepted(true);
    }

    clearNotifications();

    // BackgroundSync.start runs before startPeriodic; both receive this activity as Context.
    BackgroundSync.start(this);

    BackgroundSync.startPeriodic(activity);

    // Subclasses hear about success before the session refresh and profile loads have finished.
    onAuthResult(true);

    loadRootConfig();

    loadUserProfile();
    loadTrackingProfile();
    loadSubscriptionState();
  }

  /**
   * The earning check stores its result in settings through buildEarningObservable; the value
   * reaching the subscriber is only logged.
   */
  private void loadSubscriptionState() {
    disposables.add(buildEarningObservable()
        .compose(PaginatedRequests.asyncTransformer())
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribe(
            result -> logEarningModels((Boolean) result),
            e -> Logger2.exception((Throwable) e)
        ));
  }

  /**
   * Example: with needRestart false, a non-empty employee list restarts via relaunchIntent, while
   * an empty list goes to navigateToRegistration; a failed request always goes to
   * navigateToRegistration.
   */
  public void checkOrgEmployees(boolean needRestart) {
    Disposable disposable = (Disposable) BaseService.getInstance().fetchOrgEmployees()
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<BaseResult>() {
          @Override
          public void onNext(BaseResult result) {
            // CommonUtils.isNotEmpty decides between the relaunch and the other routes; the data
            // itself is not read further.
            if (CommonUtils.isNotEmpty(result.getData())) {
              restartApp(needRestart);
            } else {
              if (needRestart) {
                finishWithResult();
              } else {
                navigateToRegistration();
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            Logger2.errorWithCause("Cannot get user orgemployees data", e);
            navigateToRegistration();
          }

          @Override
          public void onComplete() {
          }
        });

    disposables.add(disposable);
  }

  /**
   * Only a restart request clears the task; either way finishAffinity closes this activity and
   * those below it in the task that share its affinity.
   */
  private void restartApp(boolean needRestart) {
    if (needRestart) {
      relaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
    startActivity(relaunchIntent);
    finishAffinity();
  }

  /**
   * Only logs the earning-model value; it is the success callback of loadSubscriptionState.
   */
  private static void logEarningModels(Boolean controlGroup) {
    Logger2.debug(
        "User has earning models: " +
            controlGroup
    );
  }

  /**
   * Example: with terms enabled and brivafen enabled, the agreedBrivafen result decides whether to
   * go on; with terms enabled and brivafen off, the earning-model check with a timeout decides;
   * with terms disabled, root and earning data load and then all data.
   */
  private void loadEarningsThenContinue() {
    if (FeatureFlags.isTermsOfUseEnabled()) {
      if (FeatureFlags.isBrivafenEnabled()) {
        disposables.add(userSettings
            .agreedBrivafen()
            .subscribe(
                result -> onEarningModelsLoaded((Boolean) result),
                e -> onEarningModelError((Throwable) e)
            ));
      } else {
        disposables.add(buildEarningModelObservable()
            .subscribe(
                result -> saveEarningModels((Boolean) result),
                e -> onSubscriptionError((Throwable) e)
            ));
      }
    } else {
      // Without a terms check no agreement is stored, and the data loads start straight after the
      // root fetch.
      io.reactivex.functions.Action fetchRootData = () -> loadAllData();
      fetchRootThen(fetchRootData);
    }
  }

  /**
   * The timeout covers the whole earning check, including the startup fetch handed in as its
   * argument; an error falls back to the stored terms-of-use flag in onSubscriptionError.
   */
  private Single buildEarningModelObservable() {
    return BaseService.getInstance()
        .checkEarningModels(BaseService.getInstance().fetchStartupData(), true)
        .timeout(TermsOfUseUtils.TIMEOUT_SECONDS, TimeUnit.SECONDS)
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread());
  }

  // Loads the root resource, then refreshes the earning models before running the action
  private void fetchRootThen(final io.reactivex.functions.Action runAfterLoad) {
    // The root result is not used by buildProfileObservable; the earning check starts only once
    // the startup fetch has emitted, and the timeout covers the startup fetch alone.
    Observable profileObservable = BaseService.getInstance()
        .fetchStartupData()
        .timeout(profileTimeoutSeconds, TimeUnit.SECONDS)
        .flatMap(root -> buildProfileObservable((RootResult) root));

    // The action runs once for each earning value emitted; any error, timeout included, skips it
    // and goes to handleLoadError.
    disposables.add(profileObservable.subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribe(controlGroup -> onShopLinkSaved(runAfterLoad, (Boolean) controlGroup),
            e -> handleLoadError((Throwable) e)
        )
    );
  }

  /**
   * Ignores root and returns the earning observable, so the flatMap only orders the two requests.
   */
  private ObservableSource buildProfileObservable(RootResult root) {
    return buildEarningObservable();
  }

  /**
   * No observeOn is applied, so the callbacks run on the ioScheduler; a refresh failure is only
   * logged and does not stop the login.
   */
  private void loadRootConfig() {
    disposables.add(authSession.refresh()
        .subscribeOn(ioScheduler)
        .subscribe(
            () -> noOp(),
            e -> Logger2.exception((Throwable) e)
        ));
  }

  private static void noOp() {
  }

  /**
   * The three loads run independently; only the registration-data result decides the next screen.
   */
  private void loadAllData() {
    loadUserProfile();
    loadTrackingProfile();
    loadRegistrationData();
  }

  /**
   * Success stores the user id and profile through saveUserId; a failure is only logged.
   */
  private void loadUserProfile() {
    disposables.add(BaseService.getInstance()
        .fetchCurrentUserProfile()
        .compose(PaginatedRequests.asyncTransformer())
        .subscribe(
            result -> saveUserId((UserProfileResult) result),
            e -> Logger2.exception((Throwable) e)));
  }

  /**
   * Used by loadUserProfile, loadAllProfiles and loadRegistrationFlow, so each path that gets the
   * current profile sets the analytics user id.
   */
  private void saveUserId(final UserProfileResult userProfileResult) {
    ((TrackerApplication) getApplication()).getAnalytics().setUserId(
        userProfileResult.getId()
    );
    // The signed-in user's profile and id are stored, as a profile sync stores them.
    DataRepository.saveUserProfile(userProfileResult, false);
  }

  /**
   * Fetches the profile, corrects its language if needed, and applies any updated profile
   * returned.
   */
  private void loadTrackingProfile() {
    disposables.add(buildUserProfileObservable()
        .compose(PaginatedRequests.asyncTransformer())
        .subscribe(
            update -> onUserProfileLoaded((OptionalValue) update),
            e -> Logger2.exception((Throwable) e)));
  }

  /**
   * A failure does not block the user: it logs and falls through to navigateToRegistration, the
   * same as complete registration data without an org check.
   */
  private void loadRegistrationData() {
    Disposable disposable = (Disposable) BaseService.getInstance()
        .fetchRegistrationData()
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<RegistrationData>() {
          @Override
          public void onNext(RegistrationData data) {
            routeRegistrationData(data);
          }

          @Override
          public void onError(Throwable e) {
            Logger2.error("Cannot get filled registration data");
            navigateToRegistration();
          }

          @Override
          public void onComplete() {
          }
        });

    disposables.add(disposable);
  }

  /**
   * True only when ScreenLauncherWithExtras reports a class and this instance is of that class; a
   * null class gives false.
   */
  private boolean isOtherScreen() {
    final Class activityClass = ScreenLauncherWithExtras.getActivityClass();
    return activityClass != null && activityClass.isInstance(this);
  }

  /**
   * Does nothing without an access token; with one it resumes the checks through
   * navigateAfterBranding with both flags false.
   */
  private void redirectIfLoggedIn() {
    if (AuthTokenManager.instance.getAccessToken() != null) {
      navigateAfterBranding(false, false);
    }
  }

  /**
   * Example: with loginOAuth true the in-app service starts and networkEnabled is ignored; with
   * both flags false the earning and agreement checks start directly through checkAndContinue.
   */
  private void navigateAfterBranding(boolean loginOAuth, boolean networkEnabled) {
    StepTrackerService.startTracking(
        this
    );
    // Cleared on every branch, before any of the three follow-up actions starts.
    TrackerApplication.getInstance2().getSettings().setLoginPending(false);

    if (loginOAuth) {
      InAppService.start(this, false);
    } else {
      if (networkEnabled) {
        // The LegalCheckResult handler below can return here through redirectIfLoggedIn, then with
        // both flags false.
        LegalCheckUtils.requestLegalCheck();
      } else {
        checkAndContinue();
      }
    }
  }

  /**
   * The progress dialog shown here is hidden later by continueAfterLogin, proceedAfterLogin,
   * onProfileError, the end of loadAllProfiles or finish.
   */
  protected void checkAndContinue() {
    DialogHelper.getInstance().showProgress(this);
    loadEarningsThenContinue();
  }

  /**
   * A caller that used startActivityForResult gets RESULT_OK; otherwise launchIntent is started in
   * a fresh, cleared task with the tracking state attached, and finish then reports the extras to
   * any authenticator.
   */
  public void finishWithResult() {
    if (getCallingActivity() != null) {
      setResult(Activity.RESULT_OK);
    } else {
      final Intent intent = launchIntent;
      intent.putExtra("tracking state", Parcels.wrap(trackingState));
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
          Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
    }
    finish();
  }

  protected String getAuthToken(AccountManager accountManager, Account account) {
    try {
      // blockingGetAuthToken blocks the calling thread until a token is available, so this belongs
      // off the main thread; the true argument asks AccountManager to notify on auth failure.
      String authToken = accountManager.blockingGetAuthToken(account, "ACCESS_TOKEN", true);
      // An empty or null token is returned as it is, without being stored.
      if (!TextUtils.isEmpty(authToken)) {
        TrackerApplication.getInstance2().setAccessToken(authToken);
        // Sync starts only when the agreement that is active was accepted; example: brivafen
        // enabled but not accepted gives no sync, even if terms of use were accepted.
        if ((FeatureFlags.isBrivafenEnabled()
            && TrackerApplication.getInstance2().getSettings().isBrivafenAccepted())
            || (!FeatureFlags.isBrivafenEnabled()
            && TrackerApplication.getInstance2().getSettings().isTermsOfUseAccepted())) {
          BackgroundSync.start(this);
        }
      }
      return authToken;
    } catch (Exception ex) {
      Logger2.exception(ex);
      return null;
    }
  }

  /**
   * Navigation waits for the branding stream to complete, not for each emitted item, so the
   * branding is applied before the next screen is chosen.
   */
  protected void loadUserBranding(final boolean loginOAuth, final boolean networkEnabled) {
    BrandingHelper.logInfo("Getting user branding");

    // With branding disabled no request is made and navigation continues at once.
    if (!(FeatureFlags.isBrandingEnabled())) {
      navigateAfterBranding(loginOAuth, networkEnabled);
      return;
    }

    final Disposable disposable = (Disposable) BrandingService.getInstance().fetchBranding()
        .timeout(brandingTimeoutSeconds, TimeUnit.SECONDS)
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<BrandingInfo>() {
          @Override
          public void onNext(BrandingInfo branding) {
            BrandingHelper.logInfo("getUserBranding:onNext: Received User branding: " + branding);
            BrandingHelper.applyConfig(branding);
          }

          @Override
          public void onError(Throwable e) {
            BrandingHelper.logError("getUserBranding:onError" + e);
            // A 401 logs the user out and no navigation follows; every other error still continues
            // the flow without branding.
            if (e instanceof HttpException && ((HttpException) e).code() == 401) {
              AccountHelper.logout(BaseAccountAuthActivity.this, false);
            } else {
              try {
                // A failure inside navigation is caught so the error callback can still show a
                // toast instead of throwing.
                navigateAfterBranding(loginOAuth, networkEnabled);
              } catch (Exception ex) {
                Logger2.exception(ex);
                ToastUtils.showMessage(activity,
                    getString(ResourceIds.error_unexpected));
              }
            }
          }

          @Override
          public void onComplete() {
            // Schedules the branding image download once as a parameter task and once as a Task2
            // with interval 900 and flag true.
            BrandingHelper.logInfo("getUserBranding:OnComplete");
            TaskScheduler.schedule(activity, ParamFactory.create("DOWNLOAD_BRANDING_IMAGES_TASK"));
            TaskScheduler.schedule(activity, new Task2("DOWNLOAD_BRANDING_IMAGES_TASK", 900, true));
            navigateAfterBranding(loginOAuth, networkEnabled);
          }
        });

    disposables.add(disposable);
  }

  /**
   * The accounts array is not read; signIn runs with null credentials and forceLogout false.
   */
  private void onAccountsLoaded(String accountName, SessionInfo sessionInfo,
      Account[] accounts) {
    signIn(accountName, null, sessionInfo, false);
  }

  /**
   * When notifications are enabled, NotificationUtils is initialised with options built from the
   * notifications flag.
   */
  protected void clearNotifications() {
    if (FeatureFlags.isNotificationsEnabled()) {
      NotificationUtils.init(this, buildRequestOptions());
    }
  }

  /**
   * Earning-model changes posted by saveSettings reach this empty handler; subclasses may override
   * it.
   */
  @Override
  public void onEventMainThread(EarningModelChangedEvent event) {
  }

  /**
   * Only removes the sticky copy, so the event is not delivered again on the next resume.
   */
  @Override
  public void onEventMainThread(Constants event) {
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
  }

  /**
   * Example: accepted and required redirects; not accepted with an error shows a snackbar and, if
   * the legal check is enabled, redirects as well; accepted but not required does nothing beyond
   * handleLegalResult.
   */
  public void onEventMainThread(LegalCheckResult scanEvent) {
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(scanEvent);
    LegalCheckUtils.handleLegalResult(this, scanEvent);

    if (scanEvent.isAccepted() && scanEvent.isRequired()) {
      redirectIfLoggedIn();
    } else {
      if (!scanEvent.isAccepted() && scanEvent.getError() != null) {
        ErrorUtils.showErrorResSnackbar(scanEvent.getError(), getRootView(),
            ResourceIds.legal_check_error);
      }

      if (!scanEvent.isAccepted() && LegalCheckUtils.isLegalCheckEnabled()) {
        redirectIfLoggedIn();
      }
    }
  }

  public void onEventMainThread(final TermsOfUseResult result) {
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(result);
    // The event is removed even when ignored, so a result that arrives before the subscription
    // check finishes is lost.
    if (checkSubscription) {
      if (!(result.isSuccess()
        && result.isAccepted())) {
        if (!result.isSuccess() && result.getError() != null) {
          ErrorUtils.showErrorSnackbar(result.getError(), getCurrentView(), null);
        }
        // Example: a failed check for a user who accepted the terms before still continues with
        // the event's agreed flag; a failed check without earlier acceptance, or a successful one
        // without acceptance, goes to handleTermsOfUseChecked.
        if ((!result.isSuccess() && TrackerApplication.getInstance2().getSettings().isTermsOfUseAccepted())) {
          onAgreementResult(result.isAgreed());
        } else {
          TermsOfUseUtils.handleTermsOfUseChecked(this, result, disposables, termsOfUseHost);
        }
      } else {
        onAgreementResult(result.isAgreed());
      }
    }
  }

  /**
   * Error snackbars are anchored to a visible agreement fragment when there is one, so they are
   * not hidden behind it.
   */
  private View getCurrentView() {
    View currentView = getRootView();
    Fragment fragment;
    if (FeatureFlags.isBrivafenEnabled()) {
      fragment = getSupportFragmentManager().findFragmentByTag(termsOfUseHost.getBrivafenTag());
    } else {
      fragment = getSupportFragmentManager().findFragmentByTag(termsOfUseHost.getTermsOfUseTag());
    }
    // A fragment that is present but not visible, or that has no view, falls back to the root
    // view.
    if (fragment != null && (fragment.isVisible()) && fragment.getView() != null) {
      currentView = fragment.getView();
    }
    return currentView;
  }

  /**
   * Mirrors the terms-of-use handler, but uses the brivafen acceptance flag and
   * TermsOfUseUtils.handleBrivafenChecked, which receives no disposables.
   */
  public void onEventMainThread(final BrivafenCheckedEvent event) {
    de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
    if (checkSubscription) {
      if (!(event.isSuccess()
        && event.isAccepted())) {
        if (!event.isSuccess() && event.getError() != null) {
          ErrorUtils.showErrorSnackbar(event.getError(), getCurrentView(), null);
        }
        // When the check failed but the brivafen were accepted earlier, the login goes on with
        // the event's agreed flag.
        if ((!event.isSuccess() && TrackerApplication.getInstance2().getSettings().isBrivafenAccepted())) {
          onAgreementResult(event.isAgreed());
        } else {
          TermsOfUseUtils.handleBrivafenChecked(this, event, termsOfUseHost);
        }
      } else {
        onAgreementResult(event.isAgreed());
      }
    }
  }

  /**
   * Same test as isOtherScreen, but against the class reported by ScreenLauncher.
   */
  private boolean isRegistrationScreen() {
    final Class activityClass = ScreenLauncher.getActivityClass();
    return activityClass != null && activityClass.isInstance(this);
  }

  /**
   * Used by fetchRootThen; any startup or earning error, timeouts included, skips the pending
   * action and continues through navigateToRegistration.
   */
  private void handleLoadError(final Throwable e) {
    Logger2.exception(e);
    navigateToRegistration();
  }

  /**
   * Maps in-app subscription to loginOAuth and legal check to networkEnabled; example: both
   * enabled starts only the in-app service.
   */
  protected void loadBrandingFinally() {
    loadUserBranding(FeatureFlags.isInAppSubscriptionEnabled(),
        FeatureFlags.isLegalCheckEnabled());
  }

  @Override
  public void finish() {
    // Extras exist only after proceedAfterLogin has run; finishing earlier, as the verification,
    // subscription or org-employee paths do, reports a cancellation.
    if (authenticatorResponse != null) {

      if (extras != null) {
        authenticatorResponse.onResult(extras);
      } else {
        authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
      }

      // Cleared so that a second finish call does not report to AccountManager again.
      authenticatorResponse = null;
    }

    // Progress is hidden after super.finish, so every finishing path also removes the dialog.
    super.finish();

    DialogHelper.getInstance().hideProgress();
  }

  /**
   * A null intent or one without the key leaves registrationData unchanged.
   */
  protected void readRegistrationData(Intent getIntent) {
    if ((getIntent != null) && getIntent.hasExtra("REGISTRATION_DATA_KEY")) {
      registrationData = getIntent.getParcelableExtra(
          "REGISTRATION_DATA_KEY"
      );
    }
  }

  /**
   * Final, so subclasses cannot change how the authenticator result is stored.
   */
  public final void setExtras(Bundle extras) {
    this.extras = extras;
  }

  /**
   * The deletion disposable goes into the shared composite, so it is cancelled with the activity.
   */
  @Override
  public void onUpdated() {
    Disposable disposable = AccountDeleteHelper.deleteAccount(this, getRootView());
    disposables.add(disposable);
  }

  private static Object buildBodyWeightResult(final Body body, final Weight weight) {
    return new Object();
  }

  /**
   * Nothing is sent when the referral flag is off or data is null; the disposable goes to the
   * caller's composite, not to this activity's.
   */
  protected void subscribeProfile(final io.reactivex.disposables.CompositeDisposable compositeDisposable, final RegistrationData data) {
    if (!(FeatureFlags.isReferralCodeEnabled())) {
      return;
    }

    if (data != null) {
      final Disposable disposable = updateProfile(data.getReferralCode());
      compositeDisposable.add(disposable);
    }
  }

  /**
   * The server response is ignored; only errors are logged.
   */
  protected Disposable updateProfile(String referralCode) {
    return (Disposable) BaseService.getInstance()
        .updateReferralCode(referralCode)
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<UserProfileResult>() {
          @Override
          public void onNext(UserProfileResult result) {

          }

          @Override
          public void onError(Throwable t) {
            Logger2.exception(t);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  protected void subscribePhone(final io.reactivex.disposables.CompositeDisposable compositeDisposable, final RegistrationData data) {
    if (!(FeatureFlags.isPhoneUpdateEnabled())) {
      return;
    }

    if (data != null) {
      final String phoneNumber = data.getPhone();

      // An empty or null phone number sends no update.
      if (!TextUtils.isEmpty(phoneNumber)) {
        final Disposable disposable = subscribePhoneNumber(phoneNumber);
        compositeDisposable.add(disposable);
      }
    }
  }

  /**
   * Shows a success toast for each emitted result and a failure toast on error.
   */
  protected Disposable subscribePhoneNumber(String phoneNumber) {
    return (Disposable) BaseService.getInstance()
        .updatePhone(phoneNumber)
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<UserProfileResult>() {
          @Override
          public void onNext(UserProfileResult result) {
            ToastUtils.showMessageRes(BaseAccountAuthActivity.this,
                ResourceIds.phone_update_success);
          }

          @Override
          public void onError(Throwable t) {
            Logger2.exception(t);
            ToastUtils.showMessageRes(BaseAccountAuthActivity.this,
                ResourceIds.phone_update_failed);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  /**
   * Gated by the phone-confirmation flag, and sends only when both the address and the street
   * address are non-empty.
   */
  protected void subscribeEmail(final io.reactivex.disposables.CompositeDisposable compositeDisposable, final RegistrationData data) {
    if (!(FeatureFlags.isPhoneConfirmationEnabled())) {
      return;
    }

    if (data != null) {
      final String address = data.getAddress();
      final String streetAddress = data.getStreetAddress();

      if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(streetAddress)) {
        final Disposable disposable = subscribePhoneCheck(address, streetAddress);
        compositeDisposable.add(disposable);
      }
    }
  }

  /**
   * On success only the returned phone fields are logged; the profile is not stored.
   */
  protected Disposable subscribePhoneCheck(String address, String streetAddress) {
    return (Disposable) BaseService.getInstance()
        .updatePhoneNumber(address, streetAddress)
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<UserProfileResult>() {
          @Override
          public void onNext(UserProfileResult result) {
            Logger2.info("BaseAccAuthAct",
                "@@@ getPhoneNumberDisposable onNext phoneNumber = " + result.getPhoneNumber() +
                    "; code = " + result.getCountryCallingCode() +
                    "; phoneCanonical = " + result.getPhoneNumberCanonical() +
                    "; phoneConfirmed = " + result.getPhoneNumberConfirmed());
          }

          @Override
          public void onError(Throwable t) {
            // The snackbar text comes from ErrorUtils.getErrorText, with the generic error string
            // as the fallback.
            View view = getRootView();
            Context context = BaseAccountAuthActivity.this;
            ErrorUtils.showErrorSnackbar(
              t,
              view,
              ErrorUtils.getErrorText(
                t, context,
                context.getString(ResourceIds.error_generic)
              ),
              null);
            Logger2.exception(t);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  private void openMissingUserData(RegistrationData registrationData) {
    MissingUserDataActivity.start(this, registrationData);
    // finishAffinity also closes the activities below in this task, unlike openRegistrationKit,
    // which finishes only this one.
    finishAffinity();
  }

  protected void openRegistrationKit(RegistrationData data) {
    new EmployeeRegistrationLauncher().openEmployeeRegistration(activity, data);
    finish();
  }

  /**
   * With the welcome flow the finish is passed as a callback for WelcomeFlow to run; without it
   * LoginActivity opens and this screen stays.
   */
  protected void onLoginClick() {
    if (FeatureFlags.isWelcomeFlowEnabled()) {
      WelcomeFlow.getInstance().startLogin(
          this,
          disposables,
          getRootView(),
          () -> finishActivity()
      );
    } else {
      startActivity(new Intent(BaseAccountAuthActivity.this, LoginActivity.class));
    }
  }

  /**
   * The analytics event is tracked before any branch, so every tap is counted whatever
   * registration path follows.
   */
  protected void onRegisterClick(final View view) {
    TrackerApplication.getInstance2().getAnalytics().track(
        UserActionEvent.REGISTER_BUTTON_CLICKED, null
    );

    if (FeatureFlags.isWelcomeFlowEnabled()) {
      WelcomeFlow.getInstance().startRegistration(
          this,
          disposables,
          getRootView(),
          () -> finishRegistration()
      );
    } else {
      // Example: "ROOT" matches "root" because the match ignores case; a null or unknown value
      // falls to the final branch.
      final String whatIsNext = FeatureFlags.getRegistrationContinuation();

      // The new-registration flag is checked before the continuation value, so when it is set
      // "root" and "catalog" are ignored.
      if (FeatureFlags.isNewRegistrationEnabled()) {
        new NewRegistrationLauncher().prepare(BaseAccountAuthActivity.this);
      } else if ("root".equalsIgnoreCase(whatIsNext)) {
        onRootClicked(view);
      } else if ("catalog".equalsIgnoreCase(whatIsNext)) {
        new RegistrationEnterCodeNavigator().launchEnterCode(this);
      } else {
        startActivity(
            new Intent(
                BaseAccountAuthActivity.this,
                new NewRegistrationLauncher().getActivityClass()
            )
        );
      }
    }
  }

  private void finishRegistration() {
    finish();
  }

  private void finishActivity() {
    finish();
  }

  /**
   * The common end point of the load failures and of complete registration data: the lifecycle
   * step runs, then proceedAfterLogin.
   */
  protected void navigateToRegistration() {
    io.reactivex.functions.Action proceedToTracking = () -> proceedAfterLogin();
    executeOrRetry(proceedToTracking);
  }

  private void executeOrRetry(final io.reactivex.functions.Action runAfterTeamSync) {

    // proceedAfterLogin runs only after lifecycleHelper.run completes. A failure offers a retry
    // that calls navigateToRegistration again.
    disposables.add(lifecycleHelper
        .run(this)
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribe(
            () -> runIfNotNull(runAfterTeamSync),
            e -> onProfileError((Throwable) e)
        ));
  }

  /**
   * A retry restarts the whole step through navigateToRegistration, so a lasting failure can be
   * retried any number of times.
   */
  private void onProfileError(final Throwable e) {
    Logger2.exception(e);
    DialogHelper.getInstance().hideProgress();
    ErrorUtils.showRetryError(BaseAccountAuthActivity.this, getRootView(), e, null,
        view -> navigateToRegistration());
  }

  /**
   * Runs only once the lifecycle step has completed; it schedules the token update if needed,
   * initialises the app and the activity, and then chooses between confirmation checks and
   * finishing.
   */
  private void proceedAfterLogin() {
    // The update task is scheduled only while the settings say the notification token has not been
    // updated.
    if (!TrackerApplication.getInstance2().getSettings().isNotificationTokenUpdated()) {
      TaskScheduler.schedule(getApplicationContext(),
          ParamFactory.create("UPDATE_NOTIFICATION_TOKEN_TASK"));
    }
    StartupInitializer.initApplication(TrackerApplication.getInstance2());
    StartupInitializer.initActivity(this);
    DialogHelper.getInstance().hideProgress();
    // Stores the launch extras as the authenticator result, so a later finish reports success to
    // AccountManager rather than a cancellation.
    setExtras(getIntent().getExtras());

    if (FeatureFlags.isPhoneConfirmationEnabled() || FeatureFlags.isEmailConfirmationEnabled()) {
      checkProfileConfirmations();
    } else {
      finishWithResult();
    }
  }

  /**
   * A null activity is ignored; otherwise the task is cleared with finishAffinity and a copy of
   * the stored intent is started with SINGLE_TOP.
   */
  public static void restartTask(Activity activity) {
    if (activity == null) {
      return;
    }

    final Intent intent = new IntentHolder().copyIntent();
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    activity.finishAffinity();

    activity.startActivity(intent);
  }

  public static void startRestart(final Context context, final boolean isDeactivated,
      final boolean clearCache) {
    if (context == null) {
      return;
    }

    // An Activity starts the intent in its own task after finishAffinity; any other Context needs
    // NEW_TASK to start an activity at all.
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      activity.finishAffinity();

      context.startActivity(buildRestartIntent(context, isDeactivated, clearCache));
    } else {
      Intent intent = buildRestartIntent(context, isDeactivated, clearCache);

      // setFlags replaces the SINGLE_TOP flag set by buildRestartIntent, leaving only NEW_TASK and
      // CLEAR_TASK.
      intent.setFlags(
          Intent.FLAG_ACTIVITY_NEW_TASK |
              Intent.FLAG_ACTIVITY_CLEAR_TASK
      );

      context.startActivity(intent);
    }
  }

  /**
   * Copies the stored intent and adds the deactivation and web-logout flags as extras.
   */
  private static Intent buildRestartIntent(final Context context, final boolean isDeactivated,
      final boolean clearCache) {
    final Intent intent = new IntentHolder().copyIntent();
    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("IS_DEACTIVATED", isDeactivated);
    intent.putExtra("WelcomeActivity:HANDLE_WEB_LOGOUT", clearCache);
    return intent;
  }

  /**
   * The first matching case wins: both confirmations missing, phone only, email only, pending
   * greeting, and otherwise the notification intent; a failed profile request also goes to the
   * notification intent.
   */
  private void checkProfileConfirmations() {

    Disposable disposable = (Disposable) BaseService.getInstance().fetchUserProfile()
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .subscribeWith(
            new DisposableObserver<UserProfileResult>() {
              @Override
              public void onNext(UserProfileResult profile) {
                // A disabled flag makes its step false whatever the profile says.
                boolean showPhoneConfirmationStep = FeatureFlags.isPhoneConfirmationEnabled()
                    && !profile.getPhoneNumberConfirmed();
                boolean showEmailConfirmationStep = FeatureFlags.isEmailConfirmationEnabled()
                    && !profile.getEmailConfirmed();
                boolean showGreetingStep = FeatureFlags.isGreetingEnabled()
                    && TrackerApplication.getInstance2().getSettings().isGreetingPending();

                // Example: phone and email both unconfirmed opens step 3 through
                // ScreenLauncherWithExtras; phone alone uses the same launcher with
                // getRequiredStep; email alone uses ScreenLauncher with that step.
                if (showPhoneConfirmationStep && showEmailConfirmationStep) {
                  final int screenStep = 3;
                  ScreenLauncherWithExtras.open(activity, screenStep);
                  BaseAccountAuthActivity.this.finish();
                } else if (showPhoneConfirmationStep) {
                  final int screenStep = getRequiredStep();
                  ScreenLauncherWithExtras.open(activity, screenStep);
                  BaseAccountAuthActivity.this.finish();
                } else if (showEmailConfirmationStep) {
                  ScreenLauncher.open(activity, getRequiredStep());
                  BaseAccountAuthActivity.this.finish();
                } else if (showGreetingStep && FeatureFlags.isGreetingEnabled()) {
                  startActivity(GreetingActivity.createIntent(activity));
                  BaseAccountAuthActivity.this.finish();
                } else {
                  // No confirmation or greeting is needed, so a notification deep link or
                  // finishWithResult comes next.
                  handleNotificationIntent();
                }
              }

              @Override
              public void onError(Throwable t) {
                Logger2.error(t.getMessage());
                handleNotificationIntent();
              }

              @Override
              public void onComplete() {
                // Hides the progress that was shown in checkAndContinue once the profile stream
                // has finished.
                DialogHelper.getInstance().hideProgress();
              }
            }
        );

    disposables.add(disposable);

  }

  /**
   * A notification object id in the launching intent makes the screen fetch that notification and
   * open its link; with no intent, or an empty id, it finishes straight away.
   */
  private void handleNotificationIntent() {
    if (getIntent() != null) {
      final String url = NotificationUtils.getObjectIdFromIntent(getIntent());
      if (!CommonUtils.isEmpty(url)) {
        Disposable disposable = BaseService.getInstance()
            .fetchNotifications(url)
            .compose(PaginatedRequests.asyncTransformer())
            .subscribe(
                result -> handleNotificationResult((NotificationsResult) result),
                e -> onNotificationError((Throwable) e)
            );
        disposables.add(disposable);
        // Returns so that finishWithResult runs only in the no-notification case; the request
        // callbacks finish later.
        return;
      }
    }
    finishWithResult();
  }

  /**
   * Example: complete data with the org check enabled calls checkOrgEmployees(false); incomplete
   * data opens the employee registration when that flag is on, otherwise the missing-data screen.
   */
  private void routeRegistrationData(RegistrationData registrationData) {
    if (RegistrationValidator.isRegistrationComplete(registrationData)) {
      if (FeatureFlags.isOrgEmployeesCheckEnabled()) {
        checkOrgEmployees(false);
      } else {
        navigateToRegistration();
      }
    } else {
      if (FeatureFlags.isEmployeeRegistrationEnabled()) {
        openRegistrationKit(registrationData);
      } else {
        openMissingUserData(registrationData);
      }
    }
  }

  private static void onRegistrationData(RegistrationData data) {

  }

  /**
   * An empty extracted id finishes normally; otherwise the parsed deep link opens.
   */
  private void handleNotificationResult(final NotificationsResult result) {
    String link = NotificationUtils.extractObjectId(result);
    if (!CommonUtils.isEmpty(link)) {
      openNotificationLink(DeepLink.parse(link));
    } else {
      finishWithResult();
    }
  }

  /**
   * The screen finishes without finishWithResult, so the launch intent is not started and any
   * authenticator response still receives the extras stored earlier.
   */
  private void openNotificationLink(DeepLink link) {
    navigator.resolve(this, link.getTarget(), link.getParams(), true, false);
    finish();
  }

  /**
   * A failed notification fetch never blocks entry; it finishes as if there were no notification.
   */
  private void onNotificationError(Throwable e) {
    Logger2.exception(e);
    finishWithResult();
  }

  private NotificationOptions buildRequestOptions() {
    NotificationOptions.OptionsBuilder builder = new NotificationOptions.OptionsBuilder()
        .setEnabled(
            FeatureFlags.getNotificationsFlag()
        );

    return builder.build();
  }

  /**
   * applyUserProfile ignores a null value, so a profile left unchanged by checkLanguage shows no
   * toast.
   */
  private void onUserProfileLoaded(final OptionalValue update) {
    applyUserProfile((UserProfileResult) update.value);
  }

  private void onEarningModelsLoaded(final Boolean earningModelsFound) {
    // The check result overwrites the stored brivafen acceptance.
    TrackerApplication.getInstance2().getSettings().setBrivafenAccepted(earningModelsFound);
    // The same value that was just stored decides whether the login continues.
    continueAfterLogin(earningModelsFound);
  }

  /**
   * On error the brivafen acceptance stored earlier decides, so a user who accepted before is not
   * blocked by a failed check.
   */
  private void onEarningModelError(final Throwable e) {
    Logger2.exception(e);
    continueAfterLogin(TrackerApplication.getInstance2().getSettings().isBrivafenAccepted());
  }

  /**
   * On error the stored terms-of-use acceptance decides whether the login continues.
   */
  private void onSubscriptionError(final Throwable e) {
    Logger2.exception(e);
    continueAfterLogin(TrackerApplication.getInstance2().getSettings().isTermsOfUseAccepted());
  }

  /**
   * The earning-model result is written as the terms-of-use acceptance and then decides the
   * continuation.
   */
  private void saveEarningModels(Boolean areEarningModelsAvailable) {
    TrackerApplication.getInstance2().getSettings().setTermsOfUseAccepted(areEarningModelsAvailable);
    continueAfterLogin(areEarningModelsAvailable);
  }

  /**
   * The login continues only when the agreement result is true. Otherwise progress is hidden and
   * the brivafen or terms-of-use UI is shown again.
   */
  private void continueAfterLogin(final Boolean controlGroup) {
    // The Boolean is unboxed, so a null value would throw here.
    if (controlGroup) {
      loadRootConfig();
      // The profiles load only after the startup fetch and earning check succeed; a failure in
      // either goes to navigateToRegistration.
      fetchRootThen(() -> loadAllProfiles());
    } else {
      DialogHelper.getInstance().hideProgress();
      if (FeatureFlags.isBrivafenEnabled()) {
        TermsOfUseUtils.applyAcceptance(this, false, termsOfUseHost);
      } else {
        TermsOfUseUtils.showTermsOfUseDialog(this, disposables, termsOfUseHost);
      }
    }
  }

  /**
   * Each source replaces its own error with an empty value, so one failed request does not cancel
   * the others; the combined result is discarded, and progress is hidden after the zip ends.
   */
  private void loadAllProfiles() {
    Observable usersObservable = BaseService.getInstance()
        .fetchCurrentUserProfile()
        .doOnNext(result -> saveUserId((UserProfileResult) result))
        .doOnError(e -> Logger2.exception((Throwable) e))
        .onErrorResumeNext(Observable.just(new UserProfileResult()));

    Observable trackingObservable = buildUserProfileObservable()
        .doOnNext(update -> onUserProfileResult((OptionalValue) update))
        .doOnError(e -> Logger2.exception((Throwable) e))
        .onErrorResumeNext(Observable.just(new OptionalValue()));

    // Success routes by the registration data; an error starts navigateToRegistration and then
    // yields an empty RegistrationData so the zip still receives an item.
    final Observable registrationObservable = BaseService.getInstance()
        .fetchRegistrationData()
        .doOnNext(data -> routeRegistrationData((RegistrationData) data))
        .doOnError(e -> onRegistrationError((Throwable) e))
        .onErrorResumeNext(Observable.just(new RegistrationData()));

    // zip emits once for each set of items, so its callbacks depend on every source emitting at
    // least once; the work happens in the doOnNext side effects.
    final Observable combinedObservable = Observable.zip(
        usersObservable,
        trackingObservable,
        registrationObservable,
        (user, tracking, registration) -> combineResults((UserProfileResult) user,
            (OptionalValue) tracking, (RegistrationData) registration)
    );

    final Disposable disposable = combinedObservable
        .compose(PaginatedRequests.asyncTransformer())
        .doAfterTerminate(() -> hideSpinner())
        .subscribe(
            result -> ignoreResult(result),
            e -> ignoreError((Throwable) e)
        );

    disposables.add(disposable);
  }

  private static void hideSpinner() {
    DialogHelper.getInstance().hideProgress();
  }

  private static Object combineResults(final UserProfileResult userProfileResult,
      final OptionalValue update, final RegistrationData registrationData) {
    return new Object();
  }

  private void onRegistrationError(Throwable e) {
    Logger2.error("Cannot get filled registration data");
    navigateToRegistration();
  }

  private static void ignoreError(final Throwable throwable) {
  }

  private static void ignoreResult(final Object result) {
  }

  private void onUserProfileResult(OptionalValue response) {
    applyUserProfile((UserProfileResult) response.value);
  }

  /**
   * A null profile does nothing; otherwise a toast is shown and the profile is saved through
   * DataRepository.
   */
  private void applyUserProfile(UserProfileResult userProfileResult) {
    if (userProfileResult != null) {
      ToastUtils.showMessage(this, getString(ResourceIds.profile_updated));
      DataRepository.saveModels(DataRepository.userProfileCallable(userProfileResult));
    }
  }

  /**
   * Emits an OptionalValue holding the updated profile when the language was changed, and an empty
   * OptionalValue otherwise.
   */
  private Observable buildUserProfileObservable() {
    return BaseService.getInstance()
        .fetchCurrentUserProfile()
        .flatMap(result -> checkLanguage((UserProfileResult) result));
  }

  // Sends the device language to the server when the profile has another one
  private static ObservableSource checkLanguage(final UserProfileResult userProfileResult) {
    final String profileLanguage = userProfileResult.getLanguage();
    final String currentLanguage = LocaleUtils.getCurrentLanguage();
    // Example: profile "de" and device "en" sends an update with "en"; a null profile language
    // also differs and triggers an update.
    if (!currentLanguage.equals(profileLanguage)) {
      final UserProfileRequest request = new UserProfileRequest();
      request.setLanguage(currentLanguage);

      return BaseService.getInstance()
          .updateUserProfile(request)
          .map(OptionalValue::new);
    } else {
      return Observable.just(new OptionalValue());
    }
  }

  /**
   * Every subscriber writes the result to settings through these side effects;
   * loadSubscriptionState and fetchRootThen both use this stream.
   */
  private Observable buildEarningObservable() {
    return earningModelCheck.check()
        .doOnNext(value -> saveSettings((Boolean) value))
        .doOnError(e -> clearSettings((Throwable) e));
  }

  /**
   * Example: previous false, initial-load flag clear, new value true posts a sticky
   * EarningModelChangedEvent(true); with the initial-load flag set nothing is posted, but the flag
   * is cleared so the next change is published.
   */
  private static void saveSettings(final Boolean earningModelsValue) {
    final boolean previousEarning = TrackerApplication.getInstance2().getSettings().hasEarningModels();
    final boolean initialLoad = TrackerApplication.getInstance2().getSettings().isEarningModelsInitialLoad();

    // Both settings are written before the comparison, which uses the values read before the
    // writes.
    TrackerApplication.getInstance2().getSettings().setHasEarningModels(earningModelsValue);
    TrackerApplication.getInstance2().getSettings().setEarningModelsInitialLoad(false);

    // the change is only published when the initial-load flag was not set
    if (!initialLoad && (earningModelsValue.booleanValue() != previousEarning)) {
      de.greenrobot.event.EventBus.getDefault().postSticky(new EarningModelChangedEvent(
          earningModelsValue
      ));
    }
  }

  /**
   * A failed check records no earning models and clears the initial-load flag without posting any
   * change event.
   */
  private static void clearSettings(final Throwable e) {
    TrackerApplication.getInstance2().getSettings().setEarningModelsInitialLoad(false);
    TrackerApplication.getInstance2().getSettings().setHasEarningModels(false);
  }

  /**
   * The Boolean is only logged; the action runs regardless of its value.
   */
  private static void onShopLinkSaved(final io.reactivex.functions.Action runOnSuccess, final Boolean controlGroup) {
    Logger2.debug("Shop link and earning model saved: " +
        controlGroup
    );

    runIfNotNull(runOnSuccess);
  }

  /**
   * A null action does nothing; a checked exception from run is wrapped by Exceptions.propagate,
   * so in fetchRootThen it reaches the error consumer handleLoadError.
   */
  private static void runIfNotNull(final io.reactivex.functions.Action action) {
    if (action != null) {
      try { action.run(); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
    }
  }

  /**
   * Reached once registration data is complete and any subscription check has passed.
   */
  private void startMainFlow(final boolean forceLogout) {
    // Brivafen take precedence over terms of use. With neither enabled, the login finishes
    // without an agreement check.
    if (FeatureFlags.isBrivafenEnabled()) {
      TermsOfUseUtils.subscribeBrivafenCheck(this, false, forceLogout, userSettings,
          termsOfUseHost
      );
    } else {
      if (FeatureFlags.isTermsOfUseEnabled()) {
        // The full check and the update check both keep their disposables in the shared composite.
        if (FeatureFlags.isFullTermsOfUseCheckEnabled()) {
          final Disposable disposable = TermsOfUseUtils.subscribeTermsOfUseCheckFull(this, false, forceLogout,
            termsOfUseHost);
          disposables.add(disposable);
        } else {
          final Disposable disposable = TermsOfUseUtils.subscribeTermsOfUseUpdate(this, false, forceLogout,
            termsOfUseHost);
          disposables.add(disposable);
        }
      } else {
        // Neither agreement is enabled, so the login finishes directly without waiting for an
        // agreement event.
        finishLogin();
      }
    }
  }

  /**
   * Restarts the account login without forceLogout; the retry actions of retryLoad and onRetry
   * call it.
   */
  protected void onCancel() {
    startAccountFlow(false);
  }

  /**
   * Like doSignIn, but it always shows progress and routes failure to a retry error without a
   * handler; deactivated is again the inverse of the MFA flag.
   */
  protected void startAccountFlow(final boolean forceLogout) {
    final String accountType = getPrimaryId();
    final String credentials = getAccountName();

    // Missing identifiers end the call silently with no progress and no error.
    if (accountType == null || credentials == null) {
      return;
    }

    final Disposable disposable = authSession
        .login(
            accountType,
            credentials,
            !FeatureFlags.isMfaEnabled())
        .compose(PaginatedRequests.singleTransformer())
        .doOnSubscribe(subscription -> showProgress((Disposable) subscription))
        .subscribe(
            session ->
                signInWithCredentials(accountType, credentials, forceLogout, (SessionInfo) session),
            e -> onProgressError((Throwable) e));

    disposables.add(disposable);
  }

  private void signInWithCredentials(final String accountType, final String credentials,
      final boolean forceLogout,
      final SessionInfo session) {
    signIn(accountType, credentials, session, forceLogout);
  }

  /**
   * The retry view gets a null action.
   */
  private void onProgressError(final Throwable throwable) {
    DialogHelper.getInstance().hideProgress();
    ErrorUtils.showRetryError(BaseAccountAuthActivity.this, getRootView(), throwable, null, null);
  }

  private void showProgress(Disposable subscription) {
    DialogHelper.getInstance().showProgress(this);
  }

  private void showAuthProgress(Disposable subscription) {
    DialogHelper.getInstance().showProgress(this);
  }

  /**
   * Progress appears only when the caller asked for it.
   */
  private void showProgressIfNeeded(boolean showLoading, Disposable subscription) {
    if (showLoading) {
      DialogHelper.getInstance().showProgress(this);
    }
  }

  /**
   * Hides progress before calling the handler, so the handler can show its own dialog.
   */
  private static void handleAuthFailure(final io.reactivex.functions.BiConsumer errorHandler, final Throwable e) {
    Logger2.exception(e);
    DialogHelper.getInstance().hideProgress();
    // The null second argument arrives as recoverySite in createErrorHandler's dialog.
    try { errorHandler.accept(e, null); } catch (Exception thrown) { throw io.reactivex.exceptions.Exceptions.propagate(thrown); }
  }

  /**
   * Shows progress, fetches the root twice with the cache entry cleared in between, saves the
   * languages from the fresh result, and opens code entry or new registration.
   */
  private void onRootClicked(final View view) {
    DialogHelper.getInstance().showProgress(this);

    // The flatMap drops the first result and emits only the root fetched after the cache entry was
    // removed.
    final Observable root = ApiClient.getInstance().createTokenService()
        .fetchRootObservable(2)
        .flatMap(result -> fetchRootLinks((RootResult) result));

    final Disposable disposable = (Disposable) root
        .compose(PaginatedRequests.asyncTransformer())
        .subscribeWith(new DisposableObserver<RootResult>() {
          @Override
          public void onComplete() {
            DialogHelper.getInstance().hideProgress();
          }

          @Override
          public void onError(Throwable e) {
            Logger2.exception(e);
            DialogHelper.getInstance().hideProgress();
            ErrorUtils.showErrorInView(e, view);
          }

          @Override
          public void onNext(RootResult result) {
            // Languages are saved only when a configuration is present.
            if ((null != result)
                && (null != result.getConfiguration())) {
              TrackerApplication.getInstance2().getSettings()
                  .saveLanguages(result.getConfiguration().getLanguages());
            }
            // Access codes in the custom section lead to the code-entry screen; otherwise the
            // new-registration screen opens.
            if ((null != result)
                && (null != result.getCustom())
                && (null != result.getCustom().getAccess())
                && CommonUtils.hasValues(result.getCustom().getAccess().getCodes())) {
              RegistrationEnterCodeActivity.start(BaseAccountAuthActivity.this);
            } else {
              startActivity(
                  new Intent(
                      BaseAccountAuthActivity.this,
                      new NewRegistrationLauncher().getActivityClass()
                  )
              );
            }
          }
        });

    disposables.add(disposable);
  }

  /**
   * Builds the full self URL from the decoded path of the root's "self" link and evicts it from
   * ApiClient's cache, so the next fetch is not served from the cache.
   */
  private static ObservableSource fetchRootLinks(RootResult rootResults) {
    final String resolvedUrl = ResourceLink.findDecodedServerPath(rootResults.getLinks(), "self");
    final String workUrl = "https://api.tracker.example/" + resolvedUrl;
    ApiClient.getInstance().removeCachedUrl(workUrl);
    return ApiClient.getInstance().createTokenService().fetchRootObservable(2);
  }

  private void onRetry(View v) {
    onCancel();
  }

  /**
   * The error message is passed where other callers pass a recovery site or null; its retry
   * restarts the login through onCancel.
   */
  private void showError(Throwable e) {
    ErrorUtils.showRetryError(BaseAccountAuthActivity.this, getRootView(), e, e.getMessage(),
        view -> onRetry(view));
  }

  /**
   * Example: agreed starts sync and runs finishLogin; not agreed skips finishLogin's acceptance
   * record, starts sync only with the welcome flow, and still continues the login with TRUE.
   */
  private void onAgreementResult(final boolean agreed) {
    if (agreed) {
      BackgroundSync.start(this);
      finishLogin();
    } else {
      if (FeatureFlags.isWelcomeFlowEnabled()) {
        BackgroundSync.start(this);
      }
      clearNotifications();

      // Passing TRUE makes continueAfterLogin refresh the session and load the profiles instead of
      // showing the agreement UI again.
      continueAfterLogin(Boolean.TRUE);
    }
  }

  /**
   * Branding comes first; only when that stream ends does subscribeRegistrationData start the
   * deferred registration stream built here.
   */
  private void loadRegistrationFlow(boolean forceLogout) {
    // Nothing here runs until subscribeRegistrationData subscribes. On error,
    // onRegistrationDataMissing starts navigateToRegistration, and the stream then yields an empty
    // RegistrationData.
    // The signed-in user's id is stored first: a user sent on to the missing data never reaches
    // loadAllProfiles, which stores it for the others.
    Observable registrationObservable =
        BaseService.getInstance()
        .fetchCurrentUserProfile()
        .doOnNext(user -> saveUserId(user))
        .flatMap(user -> BaseService.getInstance().fetchRegistrationData())
        .subscribeOn(ApiClient.createScheduler())
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .doOnError(e -> onRegistrationDataMissing((Throwable) e))
        .doOnNext(
            data -> handleRegistrationData(forceLogout, (RegistrationData) data))
        .onErrorResumeNext(Observable.just(new RegistrationData()));

    // onErrorResumeNext(empty) turns a branding error or timeout into completion, so the
    // registration stream starts even without branding.
    final Disposable disposable = buildBrandingObservable()
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .onErrorResumeNext(Observable.empty())
        .subscribe(branding -> onUserBrandingReceived((BrandingInfo) branding),
            e -> Logger2.exception((Throwable) e),
            () -> subscribeRegistrationData(registrationObservable)
        );

    disposables.add(disposable);
  }

  /**
   * Same ordering as loadRegistrationFlow, but completion leads to the subscription and agreement
   * checks without looking at registration data.
   */
  private void loadBrandingAndContinue(boolean forceLogout) {
    final Disposable disposable = buildBrandingObservable()
        .subscribeOn(ioScheduler)
        .observeOn(app.async.AndroidSchedulers.mainThread())
        .onErrorResumeNext(Observable.empty())
        .subscribe(branding -> ignoreBranding((BrandingInfo) branding),
            e -> Logger2.exception((Throwable) e),
            () -> continueAfterSubscription(forceLogout)
        );

    disposables.add(disposable);
  }

  private void onRegistrationDataMissing(Throwable throwable) {
    Logger2.error("Cannot get filled registration data");

    navigateToRegistration();
  }

  /**
   * With branding disabled the empty stream completes at once, so callers go on without scheduling
   * the image download, which is attached only in the enabled case.
   */
  private Observable buildBrandingObservable() {
    if (FeatureFlags.isBrandingEnabled()) {
      return BrandingService.getInstance().fetchBranding()
          .timeout(brandingTimeoutSeconds, TimeUnit.SECONDS)
          .doOnNext(branding -> onBrandingReceived((BrandingInfo) branding))
          .doOnError(e -> logBrandingError((Throwable) e))
          .doOnComplete(() -> onBrandingCompleted());
    } else {
      return Observable.empty();
    }
  }

  private static void onUserBrandingReceived(BrandingInfo branding) {

  }

  private static void ignoreBranding(BrandingInfo branding) {

  }

  private static void onBrandingReceived(BrandingInfo branding) {
    BrandingHelper.logInfo("applyBranding: onNext: Received branding: " + branding);
    BrandingHelper.applyConfig(branding);
  }

  private static void logBrandingError(Throwable e) {
    BrandingHelper.logError("applyBranding: onError: " + e);
  }

  private void onBrandingCompleted() {
    BrandingHelper.logInfo("applyBranding: onCompleted");

    // Same pair of download tasks as in loadUserBranding.
    TaskScheduler.schedule(activity, ParamFactory.create("DOWNLOAD_BRANDING_IMAGES_TASK"));
    TaskScheduler.schedule(activity, new Task2("DOWNLOAD_BRANDING_IMAGES_TASK", 900, true));
  }

  private void subscribeRegistrationData(Observable registrationObservable) {
    // Cleared before the registration stream is subscribed, so it is off even while that request
    // is in flight.
    TrackerApplication.getInstance2().getSettings().setLoginPending(false);

    disposables.add(
        registrationObservable.subscribe(
            data -> onRegistrationData((RegistrationData) data),
            e -> Logger2.exception((Throwable) e)
        )
    );
  }

  /**
   * Incomplete data goes to routeRegistrationData's incomplete branch; complete data continues to
   * the agreement checks, after the in-app subscription check when that flag is on.
   */
  private void handleRegistrationData(boolean forceLogout, RegistrationData registrationData) {
    if (!RegistrationValidator.isRegistrationComplete(registrationData)) {
      routeRegistrationData(registrationData);
    } else {
      // The resume runnable is stored before the service starts, so the SubscriptionCheckingEvent
      // handler can find it when the event arrives.
      if (FeatureFlags.isInAppSubscriptionEnabled()) {
        final Runnable resume = () -> resumeSignIn(forceLogout);
        pendingAction = resume;
        InAppService.start(BaseAccountAuthActivity.this, false);
      } else {
        startMainFlow(forceLogout);
      }
    }
  }

  /**
   * Clearing pendingAction first stops a later SubscriptionCheckingEvent from starting the main
   * flow again.
   */
  private void resumeSignIn(boolean forceLogout) {
    pendingAction = null;
    startMainFlow(forceLogout);
  }

  private void resumeAfterSubscription(boolean forceLogout) {
    pendingAction = null;
    startMainFlow(forceLogout);
  }

  private boolean isFragmentVisible() {
    Fragment fragment;
    if (FeatureFlags.isBrivafenEnabled()) {
      fragment = getSupportFragmentManager().findFragmentByTag(termsOfUseHost.getBrivafenTag());
    } else {
      fragment = getSupportFragmentManager().findFragmentByTag(termsOfUseHost.getTermsOfUseTag());
    }
    return (fragment != null && fragment.isVisible());
  }

  /**
   * Shares the pendingAction handover with handleRegistrationData and clears the pending-login
   * flag first.
   */
  private void continueAfterSubscription(boolean forceLogout) {
    TrackerApplication.getInstance2().getSettings().setLoginPending(false);
    if (FeatureFlags.isInAppSubscriptionEnabled()) {
      final Runnable resume = () -> resumeAfterSubscription(forceLogout);
      pendingAction = resume;
      InAppService.start(BaseAccountAuthActivity.this, false);
    } else {
      startMainFlow(forceLogout);
    }
  }

  /**
   * True only when no agreement fragment is visible and this instance is of neither launcher's
   * activity class.
   */
  protected boolean isNotInAuthFlow() {
    return !isFragmentVisible()
        && !isOtherScreen()
        && !isRegistrationScreen();
  }

  @Override
  public void onCancelled() {

  }

  /**
   * The retry passes null data, so the Mailchimp step in subscribeBodyWeight is skipped.
   */
  private void retryWeightSync(final DisposableObserver disposableObserver, final View view) {
    subscribeBodyWeight(disposables, null, disposableObserver);
  }

  private void retryLoad(final View view) {
    onCancel();
  }

  /**
   * Posts the stored body and weight requests together; the observer gets one combined item only
   * when both succeed, and the error of whichever fails first.
   */
  protected void subscribeBodyWeight(final io.reactivex.disposables.CompositeDisposable compositeDisposable,
      final RegistrationData data,
      final DisposableObserver disposableObserver) {
    final Pair<BodyRequest, RegistrationWeightRequest> request =
        TrackerApplication.getInstance2().getSettings().getRegistrationRequests();

    // With no stored pair, an error is logged and the observer is never called.
    if (request != null) {
      BodyRequest body = request.first;
      RegistrationWeightRequest weight = request.second;
      final Disposable disposable = (Disposable) Observable.zip(
          BaseService.getInstance().postBody(body),
          BaseService.getInstance().postWeight(weight),
          (bodyResult, weightResult) -> buildBodyWeightResult((Body) bodyResult, (Weight) weightResult))
          .subscribeOn(ApiClient.createScheduler())
          .observeOn(app.async.AndroidSchedulers.mainThread())
          .subscribeWith(disposableObserver);

      compositeDisposable.add(disposable);

      // Mailchimp runs only with data, the flag enabled and a non-empty primary id, and its
      // disposable goes to the same composite.
      if (data != null && FeatureFlags.isMailchimpEnabled() && !TextUtils.isEmpty(getPrimaryId())) {
        compositeDisposable.add(new MailchimpSubscriber()
            .ensureSubscribed(getPrimaryId(), data.isActive()));
      }
    } else {
      Logger2.error("No body and weight registration requests presents!");
    }
  }

  /**
   * Leaves the greeting steps and goes on into the app through the same checks as after a sign-in.
   */
  protected void proceedToApp() {
    // Shows progress and runs the same agreement and data checks as after a login.
    checkAndContinue();
  }
}
