/*
 * Runs a multi-step challenge-creation wizard. A pager of form pages moves forward or back in
 * response to ChangePageEvent, back presses and toolbar navigation. Each forward step first asks
 * the current page whether it is valid. On the last page, submitChallenge has pages 0 to 3 write
 * their fields into one CreateChallengeRequest and sends it with the chosen group, image and
 * teams. The SocialChallenge result goes to challengeListener through the handler map built in
 * registerHandlers. pages stays null until initViews creates it, so every page lookup depends on
 * initViews having run.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.adapters.WeightPagerAdapter;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.databinding.ChallengePagerBinding;

import analytics.events.ScreenEvent;
import analytics.events.UserActionEvent;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.events.ChallengeCreatedEvent;
import com.ralnoto.tracker.legacy.model.events.ChangePageEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import callbacks.CallbackObserver;

import challenge.ChallengeFormCallbacks;
import challenge.ChallengeItem;
import challenge.FormCallbacks;
import challenge.GroupPageCallbacks;
import challenge.PageStateProvider;
import challenge.TeamPageCallbacks;

public class CreateChallengeActivity extends BaseBindingActivity implements DialogInterface.OnDismissListener,
    PageStateProvider {
  /**
   * Shared wizard state that pages read through getPageState; the shown code assigns it once and
   * never replaces it.
   */
  private ChallengeItem pageState = new ChallengeItem();
  /**
   * Page objects indexed by pager position. Index 1 is treated as the team page, 2 as the group
   * page and 3 as the page holding the image. Each is cast to whichever callback interface the
   * caller needs.
   */
  private List pages;
  private WeightPagerAdapter pagerAdapter;

  private void submitChallenge() {
    // challengeListener hides this dialog when the created challenge arrives.
    showProgressDialog();
    Uri selectedImage = ((ChallengeFormCallbacks) pages.get(3)).getImageUri();
    // Each of the four pages, in page order, writes its own fields into this one request.
    CreateChallengeRequest request = new CreateChallengeRequest();
    ((FormCallbacks) pages.get(0)).applyTo(request);
    ((FormCallbacks) pages.get(1)).applyTo(request);
    ((FormCallbacks) pages.get(2)).applyTo(request);
    ((FormCallbacks) pages.get(3)).applyTo(request);
    List list = ((TeamPageCallbacks) pages.get(1)).getSelectedTeams();
    // The creation time is the device clock at the moment of submitting, formatted as an ISO
    // string in UTC.
    request.setTime(DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis())));
    // hasTeams is true exactly when page 1 has at least one selected team: two selected teams give
    // true, none gives false.
    request.setHasTeams(!list.isEmpty());
    // The SocialChallenge.class key selects challengeListener from the map filled in
    // registerHandlers.
    subscribeAndHandle(HealthDataService2.getInstance()
            .createChallengeFor(this, request, ((GroupPageCallbacks) pages.get(2)).getSelectedGroup(),
                selectedImage, list),
        SocialChallenge.class);
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(ResourceIds2.toolbar);
    toolbar.setTitle(getString(ResourceIds.createChallengeTitle));
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setHomeAsUpIndicator(DrawableIds.homeAsUpIndicator);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeButtonEnabled(true);
    }
  }

  /**
   * Toolbar navigation asks for confirmation instead of closing directly, the same as back on the
   * first page.
   */
  private void onNavigationClicked(View view) {
    confirmExit();
  }

  private void onExitConfirmed(DialogInterface dialogInterface, int which) {
    dialogInterface.dismiss();
    finish();
  }

  /**
   * Only an OK handler is passed here; confirming dismisses the dialog and finishes the activity.
   */
  private void confirmExit() {
    CreateChallengeActivity activity = this;
    DialogHelper.getInstance()
        .showOkCancelDialog(this, this.getString(ResourceIds.exitConfirmTitle),
            this.getString(ResourceIds.exitConfirmMessage),
            (dialog, which) -> activity.onExitConfirmed(dialog, which));
  }

  public static void start(Context context) {
    context.startActivity(new Intent(context, CreateChallengeActivity.class));
  }

  @Override
  public ChallengeItem getPageState() {
    return pageState;
  }

  /**
   * Back walks the wizard backwards one page at a time and offers to leave only from the first
   * page.
   */
  @Override
  public void onBackPressed() {
    if (((ChallengePagerBinding) binding).pager.isFirstPage()) {
      confirmExit();
    } else {
      ((ChallengePagerBinding) binding).pager.previousPage();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    CreateChallengeActivity activity = this;
    ((Toolbar) this.findViewById(ResourceIds2.toolbar))
        .setNavigationOnClickListener(view -> activity.onNavigationClicked(view));
    TrackerApplication.getInstance2().getAnalytics()
        .trackEvent(ScreenEvent.CREATE_CHALLENGE_SCREEN_CREATED,
            TrackingState.of(getClass(), this.getClass()));
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // When a dialog closes, the dialog-visible flag is cleared on whichever page is current; this
    // is skipped while the page list is empty.
    if (pages.size() > 0) {
      ChallengeFormCallbacks pageWithDialog =
          (ChallengeFormCallbacks) pages.get(((ChallengePagerBinding) binding).pager.getCurrentPageNumber());
      pageWithDialog.setDialogVisible(false);
    }
  }

  public void onEventMainThread(ChangePageEvent event) {
    // PREV moves back without validation, while NEXT refuses to advance as long as the current
    // page reports itself invalid.
    switch (event) {
      case PREV:
        ((ChallengePagerBinding) binding).pager.previousPage();
        break;
      case NEXT:
        if (pages != null && pages.size() > 0) {
          FormCallbacks pageWithDialog =
              (FormCallbacks) pages.get(((ChallengePagerBinding) binding).pager.getCurrentPageNumber());
          if (!pageWithDialog.isValid()) {
            return;
          }
        }

        // Once validation has passed, NEXT on the last page submits instead of paging.
        if (((ChallengePagerBinding) binding).pager.isLastPage()) {
          submitChallenge();
        } else {
          ((ChallengePagerBinding) binding).pager.nextPage();
          // The page number is read after nextPage, so onPageEntered reaches the newly shown page.
          FormCallbacks currentFragment =
              (FormCallbacks) pages.get(((ChallengePagerBinding) binding).pager.getCurrentPageNumber());
          currentFragment.onPageEntered();
        }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    // The pending-permission flag is cleared before forwarding, whatever the result.
    TrackerApplication.getInstance2().getSettings().setPermissionPending(false);
    // The permission request comes from a page fragment, so the result is passed on to it.
    pagerAdapter.getWeightFragment()
        .onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  @Override
  protected int getLayoutResId() {
    return MiscResourceIds.createChallengeLayout;
  }

  @Override
  protected void registerHandlers(Map handlers) {
    handlers.put(SocialChallenge.class, challengeListener);
  }

  /**
   * On success it hides the progress dialog, logs CHALLENGE_CREATED with the challenge name and
   * shows a toast. It then posts ChallengeCreatedEvent on the default EventBus and finishes the
   * activity.
   */
  private CallbackObserver challengeListener = new CallbackObserver() {
    public void onChallengeCreated(SocialChallenge challenge) {
      hideProgressDialog();
      TrackingState state = new TrackingState();
      state.getParams().putString("challengeName", challenge.getName());
      TrackerApplication.getInstance2().getAnalytics()
          .onTrackingStart(UserActionEvent.CHALLENGE_CREATED, state);
      ToastUtils.makeToast(CreateChallengeActivity.this,
          CreateChallengeActivity.this.getString(ResourceIds.challengeCreatedMessage));
      EventBus.getDefault().post(new ChallengeCreatedEvent(challenge));
      CreateChallengeActivity.this.finish();
    }

    @Override
    public void execute(Object result) {
      onChallengeCreated((SocialChallenge) result);
    }

    @Override
    public void onComplete() {
    }
  };

  @Override
  protected void initViews() {
    setupToolbar();
    // pages starts empty here and is handed to the adapter.
    pages = new ArrayList();
    pagerAdapter = new WeightPagerAdapter(getSupportFragmentManager(), pages);
    ((ChallengePagerBinding) binding).pager.setAdapter(pagerAdapter);
  }
}
