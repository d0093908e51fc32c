/*
 * Sends the prefilled registration to the server as three chained requests, each started by the
 * previous one's success: register the user, upload body data, then add the starting weight.
 * goToNextOrFinish shows a progress dialog and starts the chain. Every success schedules a
 * background sync task, and the last one opens the greeting screen or calls checkAndContinue. Each
 * failure logs the error, hides the progress and offers a retry that repeats only the failed step.
 * registrationData arrives as an intent extra and feeds both the requests and the pager's pages.
 */
package com.ralnoto.tracker.legacy.features.registration;

import app.scheduling.TaskScheduler;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.greeting.GreetingActivity;
import com.ralnoto.tracker.legacy.holders.RegistrationData;
import com.ralnoto.tracker.legacy.model.beans.UploadUserBodyResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.model.request.BodyRequest;
import com.ralnoto.tracker.legacy.model.request.WeightRequest;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import app.factory.ParamFactory;
import app.scheduling.Task2;

import app.async.AndroidSchedulers;

import io.reactivex.observers.DisposableObserver;

import app.core.AppSettings;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.network3.ApiClient;

import app.screens.EmployeeRegistrationPager;

import analytics.events.ScreenEvent;

import agreement.AccountHelper;

public class PrefillRegistrationActivity extends NewRegistrationActivity
        implements RegistrationCallbacks, ProfileFieldCallbacks, RegistrationStepCallbacks {

  /**
   * Wired to the continue button in onCreate; it passes the activity and false to
   * AccountHelper.open.
   */
  private void onContinueClicked(View view) {
    AccountHelper.open(this, false);
  }

  /**
   * The request runs on the ApiClient scheduler and its callbacks run on the main thread; the
   * subscription goes into disposables with the others.
   */
  private void syncUserProfile(final RegistrationData registrationData) {
    final Observable<UserProfileResult> loginObservable =
        BaseService.getInstance().register(registrationData);
    disposables.add(loginObservable
            .subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<UserProfileResult>() {
              @Override
              public void onNext(final UserProfileResult userProfileResult) {
                final Task2 profileParams = ParamFactory.create("SYNC_USER_PROFILE_TASK");
                TaskScheduler.schedule(PrefillRegistrationActivity.this, profileParams);
                // The body upload and the phone, email and profile subscriptions all start from
                // the same success, so they run side by side rather than in turn. They read the
                // activity's registrationData field, not the parameter.
                syncBodyData(PrefillRegistrationActivity.this.registrationData);
                subscribePhone(disposables, PrefillRegistrationActivity.this.registrationData);
                subscribeEmail(disposables, PrefillRegistrationActivity.this.registrationData);
                subscribeProfile(disposables, PrefillRegistrationActivity.this.registrationData);
              }

              @Override
              public void onError(Throwable throwable) {
                Logger2.logException(throwable);
                // Progress is hidden before the error is shown; a retry brings it back through
                // showProgressIfNeeded.
                DialogHelper.getInstance().dismissProgress();
                ErrorUtils.handleGenericError(throwable, getRootView(),
                    view -> retry(registrationData, view));
              }

              // Retry repeats the register call; the follow-up steps run again once it succeeds.
              private void retry(final RegistrationData registrationData, View view) {
                DialogHelper.getInstance().showProgressIfNeeded(PrefillRegistrationActivity.this);
                syncUserProfile(registrationData);
              }

              @Override
              public void onComplete() {

              }
            }));
  }

  /**
   * Second step; getGender() must be non-null here, since its value is read directly for the sex
   * field.
   */
  private void syncBodyData(final RegistrationData registrationData) {
    final BodyRequest.BodyRequestBuilder builder = new BodyRequest.BodyRequestBuilder();
    builder
        .setTime(DateUtils2.formatNow())
        .setSex(registrationData.getGender().getValue())
        .setDateOfBirth(registrationData.getBirthday())
        .source(AppUtils.getAppTitle())
        .setHeight(registrationData.getHeight());

    final Observable<UploadUserBodyResult> bodyDataObservable =
        BaseService.getInstance().uploadBodyDefault(builder.build());

    disposables.add(bodyDataObservable.subscribeOn(ApiClient.createScheduler())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(new DisposableObserver<UploadUserBodyResult>() {
          @Override
          public void onNext(UploadUserBodyResult bodyDataResult) {
            final Task2 params = ParamFactory.create("SYNC_BODY_TASK");
            TaskScheduler.schedule(PrefillRegistrationActivity.this, params);
            // The weight upload waits for the body upload to succeed, so a body failure stops the
            // chain before any weight is sent.
            syncWeights(PrefillRegistrationActivity.this.registrationData);
          }

          @Override
          public void onError(Throwable throwable) {
            Logger2.logException(throwable);
            DialogHelper.getInstance().dismissProgress();
            ErrorUtils.handleGenericError(throwable, getRootView(),
                view -> retry(registrationData, view));
          }

          // Retries only the body upload; the register call that came before it is not repeated.
          private void retry(final RegistrationData registrationData, View view) {
            DialogHelper.getInstance().showProgressIfNeeded(PrefillRegistrationActivity.this);
            syncBodyData(registrationData);
          }

          @Override
          public void onComplete() {
          }
        }));
  }

  /**
   * Last step: sends the entered weight stamped with the current time.
   */
  private void syncWeights(final RegistrationData registrationData) {

    final WeightRequest.WeightRequestBuilder builder = new WeightRequest.WeightRequestBuilder();
    builder.time(DateUtils2.formatNow());

    builder.mass(registrationData.getWeight());
    WeightRequest request = builder.build();
    final Observable<Weight> weightObservable = BaseService.getInstance().addWeightDefault(request);

    disposables.add(weightObservable
            .subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new DisposableObserver<Weight>() {

              @Override
              public void onNext(Weight weight) {
                final Task2 params = ParamFactory.create("SYNC_WEIGHTS_TASK");
                TaskScheduler.schedule(PrefillRegistrationActivity.this, params);

                // The greeting opens only when it is enabled, not yet seen and the user is new.
                // finish() then closes this screen so Back does not return to it.
                if (AppSettings.isGreetingEnabled() && !AppSettings.isGreetingSeen() && AppSettings.isNewUser()) {
                  startActivity(GreetingActivity.createIntent(PrefillRegistrationActivity.this));
                  finish();
                } else {
                  checkAndContinue();
                }
              }

              @Override
              public void onError(Throwable throwable) {
                Logger2.logException(throwable);
                DialogHelper.getInstance().dismissProgress();
                ErrorUtils.handleGenericError(throwable, getRootView(),
                    view -> retry(registrationData, view));
              }

              // Repeats just the weight upload.
              private void retry(final RegistrationData registrationData, View view) {
                DialogHelper.getInstance().showProgressIfNeeded(PrefillRegistrationActivity.this);
                syncWeights(registrationData);
              }

              @Override
              public void onComplete() {
              }
            }));
  }

  @Override
  protected int getLayoutResId() {
    return MiscResourceIds.activity_prefill_registration;
  }

  @Override
  protected RegistrationPagerAdapter createPagerAdapter() {
    // Pages are built from registrationData, which onCreate reads from the intent before calling
    // super.
    return new RegistrationPagerAdapter(getSupportFragmentManager(), EmployeeRegistrationPager.create(registrationData));
  }

  /**
   * Left empty; this screen reacts to no auth result.
   */
  @Override
  protected void onAuthResult(boolean success) {

  }

  /**
   * Left empty; the requests are sent from goToNextOrFinish instead.
   */
  @Override
  public void submitRegistration() {
  }

  @Override
  protected void goToNextOrFinish() {
    // Starts the request chain with the progress dialog up; each step's retry shows it again the
    // same way.
    DialogHelper.getInstance().showProgressIfNeeded(this);
    syncUserProfile(registrationData);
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
  protected void onCreate(Bundle savedInstanceState) {

    Intent intent = getIntent();

    // Without this extra, registrationData keeps whatever value it already had.
    if (intent != null && intent.hasExtra("REGISTRATION_DATA_KEY")) {
      registrationData = intent.getParcelableExtra("REGISTRATION_DATA_KEY");
    }

    // Runs after the extra is read, so registrationData is set before the base class runs.
    // pageIndexView and pagerAdapter are used below and must already be set up by it.
    super.onCreate(savedInstanceState);

    // With page indexing on, the indicator gets one step per pager page; for example, a 4-page
    // adapter shows 4 steps.
    if (AppSettings.isPageIndexEnabled()) {
      pageIndexView.setVisibility(View.VISIBLE);
      pageIndexView.setPageCount(pagerAdapter.getCount());
    } else {
      pageIndexView.setVisibility(View.GONE);
    }

    findViewById(ResourceIds2.continue_button).setOnClickListener(this::onContinueClicked);

    TrackerApplication.getInstance().getAnalytics().reportScreen(ScreenEvent.PREFILL_REGISTRATION_SCREEN_CREATED,
        TrackingState.of(getClass(), getClass()));
  }
}
