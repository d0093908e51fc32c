/*
 * Third step of challenge creation: it collects a start date, an end date and a sharing choice
 * (users, or one group), and exposes them through FormCallbacks to fill a CreateChallengeRequest.
 * The date pickers and the group picker report back through onActivityResult with codes 16, 18 and
 * 15; the Thai-locale picker reaches the same method through onDatePicked and onDateCancelled.
 * Groups are fetched from HealthDataService2 into groups, and the subscription is kept in
 * disposables. sharingOption remembers the last confirmed radio button, so restoreSharingSelection
 * can revert the toggle when group loading fails or the picker is cancelled.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import app.databinding.ChoiceSettingBaseBinding;
import app.core.AppSettings;
import app.core.R;
import app.core.TrackerApplication;
import io.reactivex.schedulers.Schedulers;
import ui.dialogs.BaseOptionDialog;
import ui.dialogs.DatePickerDialog2;
import ui.dialogs.ItemListFragment;
import analytics.events.ScreenEvent;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import com.layernet.thaidatetimepicker.date.DatePickerDialog;
import com.ralnoto.tracker.legacy.common.RegionUtils;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import challenge.FormCallbacks;
import challenge.FormCallbacksAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateChallengeFragment extends BaseBindingFragment<ChoiceSettingBaseBinding> {

    /**
     * 0 means not picked yet; the getters then fall back to now. Picked values are stored as the
     * noon of the chosen day.
     */
    private long startDate, endDate;
    /**
     * -1 means no group is chosen; otherwise this is an index into groups.
     */
    private int selectedGroupIndex;

    private List groups = new ArrayList<>();
    /**
     * Disposed in onDestroyView. A disposed CompositeDisposable disposes anything later added to
     * it, which is why onViewBound replaces it.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Last confirmed sharing radio id, used to undo a switch to group sharing that did not
     * complete.
     */
    private int sharingOption = R.id.option_one;

    @Override
    protected int getLayoutResId() {
        return R.layout.choice_setting_base;
    }

    @Override
    protected void onViewBound(View view) {

        // Reset on every bind, so a group picked before the view was recreated must be picked
        // again.
        this.selectedGroupIndex = -1;
        if (disposables.isDisposed()) {
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        // Fetches only when no groups are cached and sharing is on; false means the picker is not
        // opened automatically.
        if (CommonUtils.isNullOrEmptyCollection(groups) && AppSettings.isSharingEnabled()) {
            // Load groups - should determine whether group can be shown
            loadGroups(false);
        }

        // All three views route to onNavigationClick, which dispatches by view id.
        binding.labelFive.setOnClickListener(clickListener3);
        binding.labelTwo.setOnClickListener(clickListener3);

        binding.icon.setOnClickListener(clickListener3);
        binding.optionOne.setOnCheckedChangeListener(checkedListener);

        // Hidden when sharing is off. onGroupsLoaded later shows it, and hides it again if the
        // list comes back empty.
        binding.optionTwo.setVisibility(AppSettings.isSharingEnabled() ? View.VISIBLE : View.GONE);
        binding.optionTwo.setOnCheckedChangeListener(checkedListener);

        circlesView.setSelectedIndex(2);
    }

    private FormCallbacks challengeCallbacks = new FormCallbacksAdapter() {
        @Override
        public Group getSelectedGroup() {
            // Returns null while no group is chosen.
            Group selectedGroup = null;
            if (selectedGroupIndex != -1) {
                selectedGroup = ((Group) groups.get(selectedGroupIndex));
            }
            return selectedGroup;
        }

        @Override
        public boolean isDateRangeValid() {
            return ChallengeUtils.validateDateOrder(getActivity(), startDate, endDate);
        }

        @Override
        public void fillRequest(CreateChallengeRequest request) {
            // The sharing flags mirror the two radio buttons, and public sharing is always off. An
            // unpicked date is 0 and is formatted as that instant.
            request.setSharing(
                    new Sharing.Builder().group(binding.optionTwo.isChecked())
                            .user(binding.optionOne.isChecked())
                            .thePublic(Boolean.FALSE)
                            .build()
            );
            request.setStartTime(DateUtils2.formatIsoLocal(new Date(startDate)));
            request.setEndTime(DateUtils2.formatIsoLocal(new Date(endDate)));
        }

        @Override
        public void onReset() {

        }
    };

    @Override
    public FormCallbacks getViewModel() {
        return challengeCallbacks;
    }

    private View.OnClickListener clickListener3 = view -> onNavigationClick(view);


    private void onNavigationClick(View view) {
        int id = view.getId();

        // Codes 16 and 18 select the start and end dates in onActivityResult; the picker opens on
        // the current value, or on today.
        if (id == R.id.data_range_layout) {
            showDatePicker(16, getStartDate());
        } else if (id == R.id.layout_bird_7) {
            showDatePicker(18, getEndDate());
        } else if (id == R.id.sharing_layout) {
            // The visibility of labelThree doubles as the expanded or collapsed state of the group
            // row.
            if (binding.labelThree.getVisibility() == View.GONE) {
                expandGroupPicker();
            } else {
                collapseGroupPicker();
            }
        }
    }

    private void collapseGroupPicker() {
        binding.icon.setImageResource(R.drawable.ic_group_collapsed);
        binding.labelThree.setVisibility(View.GONE);
    }

    private void loadGroups(boolean applySelection) {

        // The progress dialog is shown before the user check, so the early return must dismiss it.
        DialogHelper.getInstance()
                .showProgress(getActivity(), true);
        String userId = AppUtils.getCurrentUserId();

        if (TextUtils.isEmpty(userId)) {
            DialogHelper.getInstance().dismissProgress();
            return;
        }

        Observable call = HealthDataService2.getInstance()
                .fetchPermissions(userId);
        // Disposes any earlier fetch still in flight so only one result can write groups.
        disposables.clear();
        disposables.add(
                (Disposable) call.subscribeOn(Schedulers.io())
                        .observeOn(app.async.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object o) {
                                // Replaces the whole list with the response data.
                                setGroups((GroupsResult) o);

                            }

                            @Override
                            public void onError(Throwable e) {
                                // Reverts the radio to the last confirmed option and offers a
                                // retry that fetches again without auto-opening the picker.
                                DialogHelper.getInstance().dismissProgress();
                                restoreSharingSelection();
                                ErrorUtils.handleGenericError(e, getView(), view -> retry(view));
                            }

                            @Override
                            public void onComplete() {
                                DialogHelper.getInstance().dismissProgress();
                                onGroupsLoaded(applySelection);
                            }

                            private void retry(View view) {
                                loadGroups(false);
                            }

                            public void setGroups(GroupsResult result) {
                                groups = result.getData();
                            }
                        })
        );
    }

    /**
     * applySelection is true only when the user chose group sharing before groups were loaded; the
     * picker then opens on its own. An empty result forces sharing back to option one and hides
     * option two.
     */
    private void onGroupsLoaded(boolean applySelection) {
        binding.optionTwo.setVisibility(View.VISIBLE);

        if (CommonUtils.isNotEmptyCollection(groups)) {
            if (applySelection) {
                // Start dialog automatically
                showGroupPicker();
            }
        } else {
            this.sharingOption = R.id.option_one;

            restoreSharingSelection();

            binding.optionTwo.setVisibility(View.GONE);
        }
    }

    private void expandGroupPicker() {
        binding.icon.setImageResource(R.drawable.ic_group_expanded);
        binding.labelThree.setVisibility(View.VISIBLE);
    }


    private void onRetryLoadGroups(View view) {
        this.loadGroups(false);
    }

    private CompoundButton.OnCheckedChangeListener checkedListener = (view, isChecked) ->
            onSharingChanged(
                    view,
                    isChecked
            );


    /**
     * The listener also fires for the button being unchecked; ignoring that call means each switch
     * is handled once.
     */
    private void onSharingChanged(CompoundButton view, boolean isChecked) {
        if (!isChecked) return;

        int viewId = view.getId();

        if (viewId == R.id.option_one) {
            this.sharingOption = R.id.option_one;
            collapseGroupPicker();
            binding.icon.setVisibility(View.GONE);
        } else if (viewId == R.id.option_two) {
            // With no cached groups, a load starts that opens the picker when done, and an offline
            // retry is offered alongside it.
            if (CommonUtils.isNotEmptyCollection(groups)) {
                showGroupPicker();
            } else {
                // Reload groups
                this.loadGroups(true);

                ErrorUtils.showOfflineRetry(getView(), view1 -> onRetryLoadGroups(view1));
            }
        }
    }


    /**
     * Calendar.set keeps the current time of day and takes a zero-based month. The result goes
     * through onActivityResult as RESULT_OK, the same path as the target-fragment picker, where
     * noonOfDay normalises it.
     */
    private void onDatePicked(int requestCode, DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        Intent intent = new Intent().putExtra("bundle_key_current_date", calendar.getTimeInMillis());
        this.onActivityResult(requestCode, Activity.RESULT_OK, intent);
    }

    /**
     * A cancelled result is ignored by onActivityResult for codes 16 and 18, so the dates stay as
     * they were.
     */
    private void onDateCancelled(int requestCode, DialogInterface dialog) {
        Intent intent = new Intent().putExtra("bundle_key_current_date", System.currentTimeMillis());
        this.onActivityResult(requestCode, Activity.RESULT_CANCELED, intent);
    }

    public Date getStartDate() {
        if (startDate == 0) {
            return new Date();
        } else return new Date(startDate);

    }

    public Date getEndDate() {
        if (endDate == 0) {
            return new Date();
        } else return new Date(endDate);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    // -1 means nothing was picked. A missing extra reads as 0 and so selects the
                    // first group.
                    if (data.getIntExtra("selectedItem", 0) != -1) {
                        this.sharingOption = R.id.option_two;

                        selectedGroupIndex = data.getIntExtra("selectedItem", 0);

                        binding.icon.setVisibility(View.VISIBLE);
                        binding.labelThree.setText(((Group) groups.get(selectedGroupIndex)).getName()
                                .getDisplayName());
                        expandGroupPicker();

                    } else {
                        restoreSharingSelection();
                    }

                    break;
                case 16:
                    if (data.getExtras() != null) {
                        // Normalised to noon of the picked day, so both ends of a challenge share
                        // a time of day.
                        this.startDate = DateUtils2.noonOfDay(data.getExtras()
                                .getLong("bundle_key_current_date"));
                        binding.labelFour.setText(DateUtils2.formatDayMonthYear(new Date(startDate)));
                    }
                    break;
                case 18:
                    if (data.getExtras() != null) {
                        this.endDate = DateUtils2.noonOfDay(data.getExtras()
                                .getLong("bundle_key_current_date"));
                        binding.labelOne.setText(DateUtils2.formatDayMonthYear(new Date(endDate)));
                    }
                    break;
            }
        } else if (requestCode == 15) {
            this.restoreSharingSelection();
        }
    }

    /**
     * setChecked fires checkedListener when the state changes, so the restored button runs its
     * onSharingChanged branch.
     */
    private void restoreSharingSelection() {

        if (sharingOption == R.id.option_one) {
            binding.optionOne.setChecked(true);
        } else {
            binding.optionTwo.setChecked(true);
        }
    }

    /**
     * In a Thai locale a library dialog reports through the listeners set below; otherwise
     * DatePickerDialog2 returns to onActivityResult as a target fragment with the same request
     * code.
     */
    private void showDatePicker(int requestCode, Date selectedDate) {
        long selectedTime = selectedDate.getTime();
        long time = System.currentTimeMillis();

        if (RegionUtils.isThaiLocale()) {
            DatePickerDialog datePickerDialog = DatePickerDialog2.buildDateRangePicker(selectedTime, time);
            datePickerDialog.setOnDateSetListener((view, year, monthOfYear, dayOfMonth) ->
                    onDatePicked(
                            requestCode,
                            view,
                            year,
                            monthOfYear,
                            dayOfMonth
                    )
            );
            datePickerDialog.setOnCancelListener(dialog -> onDateCancelled(requestCode, dialog));

            datePickerDialog.show(getActivity()
                    .getFragmentManager(), datePickerDialog.getClass()
                    .getSimpleName());
        } else {
            DatePickerDialog2 datePickerDialog = DatePickerDialog2.newInstanceWithRange(
                    selectedTime,
                    0,
                    time,
                    -1L
            );
            datePickerDialog.setTargetFragment(this, requestCode);
            datePickerDialog.show(getFragmentManager(), datePickerDialog.getClass()
                    .getSimpleName());
        }
    }

    /**
     * The names are built in the same order as groups, so the index the dialog returns maps
     * straight back to a Group.
     */
    private void showGroupPicker() {
        ArrayList<String> formatted = new ArrayList<>();

        for (Object o : groups) {
            formatted.add(((Group) o).getName()
                    .getDisplayName());
        }

        final BaseOptionDialog pickerDialog = ItemListFragment.newInstance(
                getString(R.string.select_group),
                formatted
        );
        pickerDialog.setTargetFragment(this, 15);
        pickerDialog.show(getFragmentManager(), pickerDialog.getClass()
                .getSimpleName());
    }


    /**
     * Clears, then disposes; onViewBound creates a fresh container the next time the view is
     * bound.
     */
    @Override
    public void onDestroyView() {
        disposables.clear();
        disposables.dispose();

        super.onDestroyView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Records a screen view each time the page becomes visible to the user.
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics()
                    .track(ScreenEvent.SOCIAL_CHALLENGES_CREATE_THIRD_SCREEN_CREATED, null);
        }
    }
}
