/*
 * Builds the first step of a challenge-creation form, where the user picks what a challenge counts
 * (all activities, a chosen set of activities, steps, a nutrition quiz or photos) and how moves
 * are acquired. Checked-change events write each choice straight into the host's ChallengeItem and
 * show or hide the acquisition controls. The set-of-activities button also opens a picker dialog,
 * whose result comes back through onActivityResult into selectedActivityKeys and the list adapter.
 * The host reaches this step through getViewModel: validate decides whether the user may move on,
 * and fillRequest turns the current button states and picked keys into activity and acquisition
 * conditions on the request.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.adapters.StringListAdapter;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.StringIds;
import app.core.TrackerApplication;
import app.databinding.CreateChallengeBinding;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import ui.dialogs.ActivityListFragment;
import ui.dialogs.BaseOptionDialog;

import challenges.AcquisitionFilter;
import challenge.ChallengeItem;
import challenges.ChallengeType2;
import challenge.FormCallbacks;

public class CreateChallengeFragment2 extends BaseBindingFragment<CreateChallengeBinding> {
    /**
     * Holds the display names of the picked activities; it is emptied when all activities is
     * chosen and refilled from the picker result.
     */
    private StringListAdapter activitiesAdapter;
    /**
     * Keys returned by the picker under "activities_keys". fillRequest sends these keys, not the
     * adapter's display names, as the activity condition values.
     */
    private ArrayList selectedActivityKeys;
    /**
     * Callbacks the host form uses to check this step and copy its state into the request; reset
     * does nothing.
     */
    private FormCallbacks stepCallback = new FormCallbacks() {

        // Passes when neither all-activities nor set-of-activities is checked, or when any of the
        // three acquisition buttons is checked. For example, choosing steps checks
        // automaticButton, so it passes. Choosing all activities clears the acquisition group, so
        // it fails with a toast until the user picks an option.
        @Override
        public boolean validate() {
            // An activity selection also needs an acquisition option
            if (!isAllActivitiesChecked() && !binding.setOfActivitiesButton.isChecked()
                    || (binding.manualEntryButton.isChecked() || binding.automaticButton.isChecked() || binding.manualAndAutomaticButton.isChecked())) {
                return true;
            } else {
                Toast.makeText(getActivity(), StringIds.error_choose_acquisition, Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // For nutrition quiz and photo challenges, and when getHostData is null, only the removal
        // runs, so the request is left with no activity or acquisition condition.
        @Override
        public void fillRequest(CreateChallengeRequest request) {

            // Earlier "activity" and "acquisition" conditions are removed first, so calling this
            // more than once leaves at most one of each.
            removeActivityConditions(request.getConditions());

            if (getHostData() != null && !getHostData().getCategory().equals(ChallengeType2.NUTRITION_QUIZ)
                    && !getHostData().getCategory().equals(ChallengeType2.PHOTO)) {
                // An activity condition is added only while set-of-activities is checked and the
                // picker returned at least one key.
                if (binding.setOfActivitiesButton.isChecked() && !selectedActivityKeys.isEmpty())
                    request.getConditions().add(new Condition.ConditionBuilder().field("activity").values(selectedActivityKeys).build());
                // Only the two single-mode buttons produce an acquisition condition. When
                // manualAndAutomaticButton is the checked one, neither test matches and no
                // acquisition condition is added.
                if (binding.manualEntryButton.isChecked() && !binding.automaticButton.isChecked())
                    request.getConditions().add(new Condition.ConditionBuilder().field("acquisition").values(Collections.singletonList(UserMove.Acquisition.MANUAL.getType())).build());
                if (!binding.manualEntryButton.isChecked() && binding.automaticButton.isChecked())
                    request.getConditions().add(new Condition.ConditionBuilder().field("acquisition").values(Collections.singletonList(UserMove.Acquisition.AUTOMATIC.getType())).build());
            }
        }

        @Override
        public void reset() {

        }
    };
    /**
     * Sends view clicks from the layout binding and from the set-of-activities button to
     * onNavigationClick.
     */
    private View.OnClickListener clickListener4 = v -> onNavigationClick(v);
    /**
     * Acts only when a button becomes checked; unchecking events change nothing in any branch.
     * Each category branch sets which controls are shown and the challenge type, and each
     * acquisition branch records its filter on the host data.
     */
    private CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            ChallengeItem challengeItem = getHostData();
            // Without host data there is nothing to record, so the views are left untouched as
            // well.
            if (challengeItem == null)
                return;
            int id = buttonView.getId();
            if (id == ResourceIds2.set_of_activities) {
                if (isChecked) {
                    binding.acquisitionGroup.setVisibility(View.VISIBLE);
                    binding.acquisitionLabel.setVisibility(View.VISIBLE);
                    binding.expandIcon.setVisibility(View.VISIBLE);
                    binding.manualEntryButton.setVisibility(View.VISIBLE);
                    binding.manualAndAutomaticButton.setVisibility(View.VISIBLE);
                    // Clearing the acquisition choice makes validate fail until the user picks an
                    // option again for this category.
                    binding.acquisitionGroup.clearCheck();
                    challengeItem.setType(ChallengeType2.SET_OF_ACTIVITIES);
                }
            } else if (id == ResourceIds2.all_activities) {
                if (isChecked) {
                    // Dropping the picked names empties the shown list. selectedActivityKeys is
                    // kept, but fillRequest ignores it unless set-of-activities is checked.
                    activitiesAdapter.setItems(new ArrayList());
                    hideActivityList();
                    binding.expandIcon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.VISIBLE);
                    binding.acquisitionLabel.setVisibility(View.VISIBLE);
                    binding.manualEntryButton.setVisibility(View.VISIBLE);
                    binding.manualAndAutomaticButton.setVisibility(View.VISIBLE);
                    binding.acquisitionGroup.clearCheck();
                    challengeItem.setType(ChallengeType2.ALL_ACTIVITIES);
                }
            } else if (id == ResourceIds2.nutrition_quiz) {
                if (isChecked) {
                    binding.expandIcon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.GONE);
                    binding.acquisitionLabel.setVisibility(View.GONE);
                    hideActivityList();
                    challengeItem.setType(ChallengeType2.NUTRITION_QUIZ);
                }
            } else if (id == ResourceIds2.steps) {
                if (isChecked) {
                    binding.expandIcon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.VISIBLE);
                    binding.acquisitionLabel.setVisibility(View.VISIBLE);
                    // Steps are acquired only automatically here: automatic is forced on and both
                    // manual options are hidden.
                    binding.automaticButton.setChecked(true);
                    binding.manualEntryButton.setVisibility(View.GONE);
                    binding.manualAndAutomaticButton.setVisibility(View.GONE);
                    hideActivityList();
                    challengeItem.setType(ChallengeType2.STEPS);
                }
            } else if (id == ResourceIds2.photo) {
                if (isChecked) {
                    binding.expandIcon.setVisibility(View.GONE);
                    binding.acquisitionGroup.setVisibility(View.GONE);
                    binding.acquisitionLabel.setVisibility(View.GONE);
                    hideActivityList();
                    challengeItem.setType(ChallengeType2.PHOTO);
                }
            } else if (id == ResourceIds2.manual_entry_only) {
                if (isChecked) {
                    challengeItem.setAcquisition(AcquisitionFilter.MANUAL_ENTRY_ONLY);
                }
            } else if (id == ResourceIds2.automatic_only) {
                if (isChecked) {
                    challengeItem.setAcquisition(AcquisitionFilter.AUTOMATIC_ONLY);
                }
            } else if (id == ResourceIds2.manual_entry_and_automatic) {
                if (isChecked) {
                    challengeItem.setAcquisition(AcquisitionFilter.MANUAL_ENTRY_AND_AUTOMATIC);
                }
            }
        }
    };

    @Override
    public FormCallbacks getViewModel() {
        return stepCallback;
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.create_challenge;
    }

    @Override
    protected void onViewBound(View rootView) {
        // Starts empty so that fillRequest can call isEmpty before any picker result has arrived.
        selectedActivityKeys = new ArrayList();
        activitiesAdapter = new StringListAdapter(getActivity());
        binding.activitiesList.setAdapter(activitiesAdapter);
        binding.setClickListener(clickListener4);
        binding.allActivitiesButton.setOnCheckedChangeListener(checkedListener);
        binding.setOfActivitiesButton.setOnCheckedChangeListener(checkedListener);
        binding.stepsButton.setOnCheckedChangeListener(checkedListener);
        // This button has both listeners: a check updates the type and the controls, and a click
        // opens the activity picker.
        binding.setOfActivitiesButton.setOnClickListener(clickListener4);
        binding.nutritionQuizButton.setOnCheckedChangeListener(checkedListener);
        binding.photoButton.setOnCheckedChangeListener(checkedListener);
        // This is the first step of the form, so there is no previous step and the first progress
        // circle is selected.
        prevButton.setVisibility(View.INVISIBLE);
        circlesView.setSelectedIndex(0);

        binding.manualEntryButton.setOnCheckedChangeListener(checkedListener);
        binding.manualAndAutomaticButton.setOnCheckedChangeListener(checkedListener);
        binding.automaticButton.setOnCheckedChangeListener(checkedListener);

        // Seeds the host data with defaults before any button event; later checked events
        // overwrite them.
        ChallengeItem challengeItem = getHostData();
        if (challengeItem != null) {
            challengeItem.setType(ChallengeType2.ALL_ACTIVITIES);
            challengeItem.setAcquisition(AcquisitionFilter.MANUAL_ENTRY_ONLY);
        }
    }

    private void onNavigationClick(View clickListener) {

        int id = clickListener.getId();
        // The toggle flips the list between shown and hidden, and the helpers swap the expand icon
        // to match.
        if (id == ResourceIds2.activities_toggle) {
            if (binding.activitiesList.getVisibility() == View.GONE)
                showActivityList();
            else
                hideActivityList();
        } else if (id == ResourceIds2.set_of_activities) {
            openActivityPicker();
        }
    }

    /**
     * Uses the iterator's remove so entries can be dropped while the list is being walked,
     * avoiding a ConcurrentModificationException. A null or empty list returns at once.
     */
    private void removeActivityConditions(List conditions) {
        if (CommonUtils.isNullOrEmptyCollection(conditions)) {
            return;
        }
        Iterator<Condition> iter = conditions.iterator();
        while (iter.hasNext()) {
            Condition condition = iter.next();
            if (condition.getField().equals("activity") || condition.getField().equals("acquisition"))
                iter.remove();
        }
    }

    private void hideActivityList() {
        binding.expandIcon.setImageResource(DrawableIds.ic_expand);
        binding.activitiesList.setVisibility(View.GONE);
    }

    private void showActivityList() {
        binding.expandIcon.setImageResource(DrawableIds.ic_collapse);
        binding.activitiesList.setVisibility(View.VISIBLE);
    }

    private boolean isAllActivitiesChecked() {
        return binding.allActivitiesButton.isChecked();
    }

    private void openActivityPicker() {
        // Hands the dialog a new list built from the current adapter items, with null read as
        // empty. It targets this fragment with request code 0 so the result arrives in
        // onActivityResult.
        BaseOptionDialog dialog = ActivityListFragment.newInstance(new ArrayList(CommonUtils.nullToEmptyCollection(activitiesAdapter.getItems())));
        dialog.setTargetFragment(this, 0);
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code for request 0, such as a cancelled picker, falls back to all
        // activities.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:
                    selectedActivityKeys = data.getStringArrayListExtra("activities_keys");
                    ArrayList<String> activityTypes = data.getStringArrayListExtra("activities");
                    // An empty list of picked names is treated as all activities. Checking that
                    // button runs its listener, which also clears the adapter and the acquisition
                    // choice.
                    if (activityTypes.isEmpty()) {
                        binding.allActivitiesButton.setChecked(true);
                        hideActivityList();
                    } else {
                        // A non-empty list of names fills and shows the list, and the expand icon
                        // stays visible so the list can be toggled.
                        activitiesAdapter.setItems(activityTypes);
                        activitiesAdapter.notifyDataSetChanged();
                        showActivityList();
                        binding.expandIcon.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            if (requestCode == 0)
                binding.allActivitiesButton.setChecked(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Tracks a screen event each time this step becomes visible to the user, so it can fire
        // more than once for the same instance.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.SOCIAL_CHALLENGES_CREATE_FIRST_SCREEN_CREATED, null);
        }
    }
}
