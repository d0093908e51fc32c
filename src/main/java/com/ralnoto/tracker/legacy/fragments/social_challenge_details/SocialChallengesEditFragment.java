/*
 * Edits an existing social challenge: its name, description, end date and header image, plus a
 * button that opens team editing. The challenge id comes from saved state or the arguments in
 * onCreate. refresh, run from onActivityCreated and on RefreshEvent, loads the challenge, fills
 * the fields and records the start and end times. The end-date picker, which differs by locale,
 * reports through onActivityResult, and a new date is accepted only if it is not before the start.
 * Done validates the input, then sends a full update, uploads just the header image, or simply
 * finishes. updateSubscription is shared by the load, the update and the image save, and each new
 * one disposes the previous one.
 */
package com.ralnoto.tracker.legacy.fragments.social_challenge_details;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import app.core.R;
import app.network3.ApiClient;
import refresh.Refreshable2;

import analytics.CacheManager;
import analytics.RequestType;

import com.layernet.thaidatetimepicker.date.DatePickerDialog;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengeEditTeamsActivity;
import com.ralnoto.tracker.legacy.common.LocaleUtils;
import com.ralnoto.tracker.legacy.fragments.BaseFragment;
import com.ralnoto.tracker.legacy.fragments.UserHeaderFragment;
import com.ralnoto.tracker.legacy.holders.UserHeaderData;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UpdateChallengeRequest;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

import ui.dialogs.DatePickerDialog2;

import io.reactivex.observers.DisposableObserver;

public class SocialChallengesEditFragment extends BaseFragment implements Refreshable2 {

    @BindView(R.id.text_view_end_date2) TextView mEndDateTextView;
    @BindView(R.id.description_edit_text) TextView mDescriptionEditText;
    @BindView(R.id.title_edit_text) EditText mNameEditText;
    @BindView(R.id.row_progress_bar) ProgressBar mProgressBar;
    @BindView(R.id.error_msg_textview) TextView mErrorTextView;
    @BindView(R.id.root_layout) View mRootView;
    /**
     * Hidden for individual challenges by fillFields and updateEditTeamVisibility.
     */
    @BindView(R.id.challenge_team_members_edit_button_container) View mEditTeamHolder;

    /**
     * Replaced on every load by showHeader. It also receives forwarded permission results.
     */
    private UserHeaderFragment headerFragment;

    /**
     * Null until the first load completes. buildUpdateRequest, hasEndDateChanged and the team
     * button read it.
     */
    private SocialChallenge challenge;
    private String challengeId;
    private Unbinder unbinder;

    /**
     * The local end time in millis. It is set from the loaded challenge, changed by the picker,
     * sent as the request end date and compared with the saved end time.
     */
    private long endTime;
    /**
     * The picker's raw value. It is used as the picker's initial date and for the displayed end
     * date.
     */
    private long endDateMillis;
    /**
     * The lower bound for a newly picked end time.
     */
    private long startTime;

    /**
     * Shared by the load, the update and the image save, so starting any one of them cancels
     * whichever was pending.
     */
    private Disposable updateSubscription;

    /**
     * Non-null once a new header image was picked. It makes an otherwise unchanged Done upload the
     * image, and it is passed along with a full update.
     */
    private Uri headerUri;

    @Override protected int getLayoutId() {
        return R.layout.social_challenges_edit_fragment;
    }

    /**
     * Reloading also cancels a pending update or save, because all of them share
     * updateSubscription.
     */
    @Override public void refresh() {
        DialogHelper.getInstance().showProgressIfNeeded(getContext());
        if (updateSubscription != null) {
            updateSubscription.dispose();
        }
        updateSubscription = ChallengeService.getInstance3().subscribeChallenge(challengeId,
                challenge -> onChallengeLoaded(challenge),
                throwable -> onChallengeLoadFailed(throwable));
    }

    /**
     * Hides the spinner and shows the error text; the fields keep whatever they showed before.
     */
    private void onChallengeLoadFailed(Throwable throwable) {
        Logger2.logException(throwable);
        DialogHelper.getInstance().dismissProgress();
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);
    }

    private void onChallengeLoaded(SocialChallenge challenge) {
        this.challenge = challenge;
        // The start and end times are stored first, because the end-date check in onActivityResult
        // and in validateInput compares against them.
        startTime = DateUtils2.parseIsoDateSafe(this.challenge.getStartTime()).getTime();
        endTime = DateUtils2.parseIsoDateSafe(this.challenge.getEndTime()).getTime();

        showChallenge(this.challenge);

        setTitle(challenge.getName());

        showHeader(challenge);
        DialogHelper.getInstance().dismissProgress();
    }

    /**
     * Builds a new header fragment on every load, replacing the one in the container. Header edits
     * are routed back to onHeaderChanged.
     */
    private void showHeader(SocialChallenge challenge) {
        UserHeaderData headerData = buildHeaderData(challenge);

        final FragmentManager fm = getChildFragmentManager();

        final FragmentTransaction ft = fm.beginTransaction();

        headerFragment = UserHeaderFragment.newHeaderInstance(headerData, true);
        headerFragment.setUpdateListener((data, path, uri) -> onHeaderChanged(data, path, uri));

        ft.replace(R.id.header_for_team_container, headerFragment);
        FragmentTransactions.commitSafely(ft);

    }

    /**
     * The picked uri's string becomes the header href, so the header shows the new image. The
     * stored uri later marks that an upload is needed.
     */
    private void onHeaderChanged(UserHeaderData headerData, String path, Uri uri) {
        headerData.setHeaderHref(uri.toString());
        headerFragment.applyUserHeader(headerData);
        this.headerUri = uri;
    }

    /**
     * If the image lookup fails, the error is logged and the href stays null. The default header
     * is then chosen: nutrition challenges get one trophy image, isElvoNor challenges another, and
     * all others get the default challenge header flag.
     */
    private UserHeaderData buildHeaderData(SocialChallenge challenge) {
        String headerHref = null;
        try {
            headerHref = AppUtils.findImageHref(challenge.getMedia());
        } catch (Exception e) {
            Logger2.logException(e);
        }

        final UserHeaderData data = new UserHeaderData();
        data.setHeaderHref(headerHref);
        if (ChallengeUtils.isNutritionChallenge(challenge)) {
            data.setDefaultHeaderResId(R.drawable.bg_trophy_default2);
        } else {
            if (challenge.isElvoNor()) {
                data.setDefaultHeaderResId(R.drawable.bg_trophy_default);
            } else {
                data.setIsDefaultChallengeHeader(true);
            }
        }
        return data;
    }

    public SocialChallengesEditFragment() {
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inform the system that this fragment has menu items
        setHasOptionsMenu(true);
        // The id is read here so it is set before onActivityCreated calls refresh.
        this.challengeId = readChallengeId(savedInstanceState);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /**
     * Saved state takes precedence over the arguments. The saved id is the loaded challenge's id
     * when one was loaded.
     */
    private String readChallengeId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            final Bundle arguments = getArguments();
            return arguments != null && arguments.containsKey("ChallengeUtils:KEY_CHALLENGE_ID") ? arguments
                    .getString("ChallengeUtils:KEY_CHALLENGE_ID") : null;
        } else {
            return savedInstanceState.getString("ChallengeUtils:KEY_CHALLENGE_ID");
        }

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        // On first creation the challenge is still null, so this does nothing; fillFields sets the
        // visibility after the load.
        updateEditTeamVisibility();

        return view;

    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (updateSubscription != null) {
            updateSubscription.dispose();
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        CommonUtils.applyToValue(unbinder, Unbinder::unbind);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_cancel_done, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Hides discard, refresh and edit, leaving the menu's other items. Each of these must
        // exist in the menu, because findItem returns null otherwise.
        menu.findItem(R.id.discard).setVisible(false);
        menu.findItem(R.id.refresh).setVisible(false);
        menu.findItem(R.id.edit).setVisible(false);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * An empty description is sent as null; for example, "" becomes null. The links come from the
     * loaded challenge, and the end date is endTime formatted as a local ISO string.
     */
    private UpdateChallengeRequest buildUpdateRequest() {
        final String name = mNameEditText.getText().toString();
        final String description = mDescriptionEditText.getText().toString();
        final String endDate = DateUtils2.formatIsoLocal(new Date(endTime));
        return new UpdateChallengeRequest(name,
                TextUtils.isEmpty(description) ? null : description,
                challenge.getLinks(),
                endDate
        );
    }

    /**
     * The name is required. The date rule is checked only when the end time differs from the saved
     * one, so an unchanged end date always passes.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(mNameEditText.getText())) {
            ErrorUtils.showErrorRes(mRootView, R.string.challenge_name_missing_message);
            return false;
        }

        // If the end date has changed, it has to be validated.
        if (hasEndDateChanged(endTime)) {
            return ChallengeUtils.validateDate(getActivity(), endTime);
        } else {
            return true;
        }
    }

    /**
     * Any parse failure is logged and counted as unchanged, which skips the date validation.
     */
    private boolean hasEndDateChanged(long endTime) {
        try {
            // Compares the exact end times, not only the dates.
            final Calendar savedEndTime = DateUtils2.parseIsoDateCalendar(challenge.getEndTime());
            return endTime != savedEndTime.getTimeInMillis();
        } catch (Exception e) {
            Logger2.logException(e);
            return false;
        }
    }

    @OnClick(R.id.confirm_btn) protected void onDoneButtonClicked() {
        if (validateInput()) {
            // Cached challenge requests are marked dirty before any save path runs, even when
            // nothing changed.
            CacheManager.INSTANCE.markAllDirty(RequestType.GET_CHALLENGE);
            // The request is converted back into a challenge and compared with the loaded one to
            // decide whether name, description, links or end date differ.
            boolean hasUpdates = !ChallengeUtils.isSameChallenge(buildUpdateRequest().toSocialChallenge(), challenge);
            if (hasUpdates) {
                // The full update also carries headerUri, so a new image goes along with it.
                updateChallenge(buildUpdateRequest());
            } else {
                // Only the challenge header changed.
                if (headerUri != null) {
                    // Only the image is uploaded; without a new image there is nothing to save and
                    // the screen just closes.
                    saveChallenge(challenge);
                } else {
                    getActivity().finish();

                }
            }
        }

    }

    @OnClick(R.id.cancel_btn) protected void onCancelButtonClicked() {
        getActivity().finish();

    }

    @OnClick(R.id.challenge_team_members_edit_button) protected void onEditTeamButtonClicked() {
        final Intent intent = SocialChallengeEditTeamsActivity.createIntent(getActivity(), challenge.getId());
        // Started from the activity with request code 5, so the result goes to the activity, not
        // to this fragment's onActivityResult.
        getActivity().startActivityForResult(intent, 5);
    }

    @OnClick(R.id.end_date_container2) protected void onEndDatePickerClicked() {
        // 18 is the request code onActivityResult handles as the end date.
        showDatePicker(18);
    }

    private void showDatePicker(final int requestCode) {
        // The Thai locale uses the DatePickerDialog picker with callbacks. Other locales use DatePickerDialog2
        // targeting this fragment. Both paths end in onActivityResult with the same request code.
        if (LocaleUtils.isThaiLocale()) {
            // Both pickers open at endDateMillis. The dialog's callbacks are translated into
            // onActivityResult calls.
            DatePickerDialog datePickerDialog = DatePickerDialog2.buildDateRangePicker(endDateMillis, -1L);
            datePickerDialog.setOnDateSetListener((view, year, month, dayOfMonth) -> onDatePicked(requestCode,
                    view,
                    year,
                    month,
                    dayOfMonth));
            datePickerDialog.setOnCancelListener(dialog -> onDatePickCancelled(requestCode, dialog));
            datePickerDialog.show(getActivity().getFragmentManager(), datePickerDialog.getClass().getSimpleName());
        } else {
            DatePickerDialog2 picker = DatePickerDialog2.newInstance(endDateMillis,
                    R.string.challenge_end_date_note);
            // The target fragment makes the picker's result return to this fragment's
            // onActivityResult with request code 18.
            picker.setTargetFragment(this, requestCode);
            picker.show(getFragmentManager(), picker.getClass().getSimpleName());
        }

    }

    /**
     * The Calendar keeps the current time of day and changes only the date, with month counted
     * from 0. The millis go in the same extra that the 18 branch reads.
     */
    private void onDatePicked(int requestCode, DatePickerDialog view, int year, int month, int dayOfMonth) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, dayOfMonth);
        onActivityResult(requestCode,
                Activity.RESULT_OK,
                new Intent().putExtra("bundle_key_current_date", cal.getTimeInMillis()));
    }

    /**
     * A cancel is reported as RESULT_CANCELED, which onActivityResult ignores.
     */
    private void onDatePickCancelled(int requestCode, DialogInterface dialog) {
        onActivityResult(requestCode,
                Activity.RESULT_CANCELED,
                new Intent().putExtra("bundle_key_current_date", System.currentTimeMillis()));
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Every successful result is offered first to the visible header fragment, which
            // handles its own requests.
            final UserHeaderFragment header = findHeaderFragment();
            if (header != null && header.isVisible()) {
                header.onActivityResult(requestCode, resultCode, data);
            }


            switch (requestCode) {
                case 18: {
                    long dateMillisUtc = data.getExtras().getLong("bundle_key_current_date");
                    // The picked value is converted to local time before being compared. A value
                    // equal to endTime changes nothing.
                    long time = ChallengeUtils.toLocalTime(dateMillisUtc);
                    if (time != endTime) {

                        // For example, a picked time before startTime only shows a toast, and
                        // endTime keeps its old value. Otherwise both times and the shown date are
                        // updated.
                        if (time < startTime) {
                            ToastUtils.showToast(getContext(), R.string.challenges_end_time_earlier_challenge);
                        } else {
                            endTime = time;
                            endDateMillis = dateMillisUtc;
                            mEndDateTextView.setText(DateUtils2.formatDayMonthYear(new Date(endDateMillis)));
                        }
                    }
                    break;
                }

            }

        }
    }

    /**
     * Used as the onNext consumer for the image save, whose stream emits no items.
     */
    private static void ignoreResult(Object ignored) {
        // Intentionally empty implementation
    }

    private void updateChallenge(final UpdateChallengeRequest updateRequest) {
        if (updateSubscription != null) {
            updateSubscription.dispose();
        }
        updateSubscription = subscribeUpdate(updateRequest);
    }

    /**
     * doFinally dismisses the progress dialog on success, error or dispose. Only an emitted
     * challenge closes the screen; a completion without an item leaves it open.
     */
    private Disposable subscribeUpdate(final UpdateChallengeRequest updateRequest) {
        DialogHelper.getInstance().showProgressIfNeeded(getActivity());
        return ChallengeService.getInstance3().updateChallenge2(getActivity(), updateRequest, headerUri)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(SocialChallengesEditFragment::hideLoadingDialog)
                .subscribeWith(new DisposableObserver<SocialChallenge>() {

                    @Override public void onNext(SocialChallenge challenge) {
                        onChallengeSaved(challenge);
                    }

                    @Override public void onError(Throwable e) {
                        showSaveError(e);
                    }

                    @Override public void onComplete() {

                    }

                    public void onChallengeSaved(SocialChallenge challenge) {
                        finishWithResult(true);
                    }
                });
    }

    private void saveChallenge(final SocialChallenge challenge) {
        if (updateSubscription != null) {
            updateSubscription.dispose();
        }
        updateSubscription = subscribeSave(challenge);
    }

    private Disposable subscribeSave(final SocialChallenge challenge) {
        DialogHelper.getInstance().showProgressIfNeeded(getActivity());

        // saveChallengeCompletable runs on the ApiClient scheduler. Completion closes the screen,
        // and an error shows the retry message.
        return Observable.create(emitter -> this.saveChallengeCompletable(challenge, emitter))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(SocialChallengesEditFragment::hideLoadingIndicator)
                .subscribe(SocialChallengesEditFragment::ignoreResult,
                        error -> showSaveError(error),
                        this::finishAfterSuccess);
    }

    private void finishAfterSuccess() {
        finishWithResult(true);
    }

    /**
     * The upload runs synchronously on the background thread. Any Throwable goes to onError, and
     * the return prevents also completing after an error.
     */
    private void saveChallengeCompletable(final SocialChallenge challenge, ObservableEmitter emitter) {
        try {
            ChallengeService.getInstance3().uploadChallengeImage(getActivity(), challenge, headerUri);
        } catch (Throwable error) {
            emitter.onError(error);
            return;
        }

        emitter.onComplete();
    }

    private void showSaveError(Throwable e) {
        // Retry reruns onDoneButtonClicked, so validation and change detection run again against
        // the current fields.
        ErrorUtils.showRetryableError(e, mRootView, getString(R.string.error_occured_during_challenge_save), this::onErrorRetry);
    }

    private void onErrorRetry(View view) {
        onDoneButtonClicked();
    }

    private static void hideLoadingDialog() {
        DialogHelper.getInstance().dismissProgress();
    }

    private static void hideLoadingIndicator() {
        DialogHelper.getInstance().dismissProgress();
    }

    public static SocialChallengesEditFragment newInstance(String challengeId) {
        SocialChallengesEditFragment fragment = new SocialChallengesEditFragment();
        Bundle args = new Bundle();
        args.putString("ChallengeUtils:KEY_CHALLENGE_ID", challengeId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        // Prefers the loaded challenge's id and falls back to the id read in onCreate.
        outState.putString("ChallengeUtils:KEY_CHALLENGE_ID", challenge != null ? challenge.getId() : challengeId);
    }

    @Override public void onResume() {
        super.onResume();
        // Registration happens in onResume and unregistration in onStop, so events arrive only
        // between them. The guard covers onResume repeating after onPause without an onStop.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().register(this);
        }
    }

    @Override public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    private void showContent() {
        mProgressBar.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.GONE);
        mRootView.setVisibility(View.VISIBLE);
    }

    private void showChallenge(SocialChallenge challenge) {
        showContent();
        fillFields(challenge);
    }

    /**
     * Does nothing for a null challenge. Any date parse failure is logged and shows "-" as the end
     * date, while the other fields are still filled.
     */
    private void fillFields(SocialChallenge challenge) {
        if (challenge == null) {
            return;
        }
        try {

            // An end date in the past becomes noon of its parsed day. Otherwise the UTC parse is
            // used, with 0 when it yields null.
            if (ChallengeUtils.isEndedInPast(this.challenge)) {
                endDateMillis = DateUtils2.noonOfDay(DateUtils2.parseIsoDateCalendar(challenge.getEndTime())
                        .getTime()
                        .getTime());
            } else {
                endDateMillis = CommonUtils.mapOrDefault(DateUtils2.parseUtcDate(challenge.getEndTime()),
                        Date::getTime,
                        0L);
            }
            mEndDateTextView.setText(DateUtils2.formatDayMonthYear(new Date(endDateMillis)));
        } catch (Exception e) {
            Logger2.logException(e);
            mEndDateTextView.setText("-");
        }
        mEditTeamHolder.setVisibility(ChallengeUtils.isIndividual(this.challenge) ? View.GONE : View.VISIBLE);
        mDescriptionEditText.setText(challenge.getDescription());
        mNameEditText.setText(challenge.getName());

    }

    /**
     * The toast is always shown; result code 4 is set only on success. Every caller here passes
     * true.
     */
    private void finishWithResult(boolean success) {
        ToastUtils.showToast(getActivity(), R.string.challenge_updated);
        if (success) {
            getActivity().setResult(4);
        }
        getActivity().finish();
    }

    private void updateEditTeamVisibility() {
        if (challenge != null) {
            if (ChallengeUtils.isIndividual(this.challenge)) {
                mEditTeamHolder.setVisibility(View.GONE);
            } else {
                mEditTeamHolder.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns null before the first header commit, or when the container holds another fragment
     * type.
     */
    private UserHeaderFragment findHeaderFragment() {
        final FragmentManager fm = getChildFragmentManager();

        Fragment f = fm.findFragmentById(R.id.header_for_team_container);

        if (f != null && f instanceof UserHeaderFragment) {
            return (UserHeaderFragment) f;
        }

        return null;
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to the current header fragment before the default handling.
        headerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
