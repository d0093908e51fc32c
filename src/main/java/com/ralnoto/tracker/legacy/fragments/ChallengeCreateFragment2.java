/*
 * A form step for a social challenge. The user picks a challenge type from an expandable list, or
 * sets a quiz subset size for the nutrition quiz category, and chooses individual or team
 * participation. In team mode the user enters team names and a team score method. Picker dialogs
 * and list dialogs report back through listeners that update `groupAdapter`'s selected entry,
 * `selectedItems` and the bound views. The host reaches this step only through the `FormCallbacks`
 * returned by `getViewModel`: `onTypeChanged` rebuilds the form for the host's category,
 * `validate` checks it, and `fillRequest` turns the current view state into collections,
 * aggregates, conditions and parameters on a `CreateChallengeRequest`.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.adapters.ActivitySelectAdapter;
import app.adapters.TextListAdapter;
import app.core.DrawableIds;
import app.core.LayoutIds;
import core.LayoutResIds;
import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.databinding.ExpandableListFormBinding;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Optimization;
import com.ralnoto.tracker.legacy.model.beans.challenges.ChallengeCustom;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.EnergyFormatUtils;
import com.ralnoto.tracker.legacy.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import challenge.ChallengeItem;
import challenges.ChallengePickers;
import challenges.ChallengeThreshold;
import challenges.ChallengeType;
import challenges.ChallengeType2;
import challenge.FormCallbacks;
import challenge.FormCallbacksAdapter;

import ui.dialogs.BaseConfirmDialog;
import ui.dialogs.BaseOptionDialog;
import ui.dialogs.DecimalPickerDialog;
import ui.dialogs.NameEntryDialogFragment;
import ui.dialogs.SelectionListFragment;

public class ChallengeCreateFragment2 extends BaseBindingFragment<ExpandableListFormBinding> {

    /**
     * Request code for the team score method list dialog. `onActivityResult` also compares against
     * it on a cancelled result to decide which participation radio stays checked.
     */
    private static final int REQUEST_TEAM_SCORE_METHOD = 33;

    /**
     * Holds the selected challenge type and its picked entry (field name, value, unit).
     * `fillRequest`, `addPhotoFields` and `convertThreshold` all read that entry.
     */
    private ActivitySelectAdapter groupAdapter;
    private TextListAdapter itemAdapter;
    /**
     * Team names entered in team mode. It is handed to `itemAdapter`, and each change here is
     * followed by `notifyDataSetChanged`. It is cleared when individual mode is chosen or the form
     * resets.
     */
    private List selectedItems;
    /**
     * Quiz subset size sent as the "subset" parameter. It starts at "20", the same default the
     * range picker offers, and changes only through `onNumberPicked`.
     */
    private String subsetValue = String.valueOf(20);

    @Override
    public FormCallbacks getViewModel() {
        // The host talks to this form only through these callbacks, not through the views
        // directly.
        return requestListener;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutResIds.expandableListForm;
    }

    @Override
    protected void onViewBound(View view) {
        // Type clicks go to `typeSelectListener` and then to `selectChallengeType`.
        groupAdapter = new ActivitySelectAdapter(getActivity(), typeSelectListener);
        binding.typeList.setAdapter(groupAdapter);
        binding.typeList.setGroupIndicator(null);
        // One shared click listener serves the expand button, both radios and the add-team button;
        // it tells them apart by view id.
        binding.expandButton.setOnClickListener(clickListener2);
        binding.individualRadio.setOnClickListener(clickListener2);
        binding.teamRadio.setOnClickListener(clickListener2);
        circlesView.setSelectedIndex(1);
        binding.addTeamButton.setOnClickListener(clickListener2);
        // The list is created here, before the adapter, so the same instance is passed to
        // `itemAdapter`.
        selectedItems = new ArrayList<>();
        itemAdapter = new TextListAdapter(getActivity(), selectedItems);
        binding.teamList.setAdapter(itemAdapter);
        binding.teamList.setOnItemClickListener(itemClickListener);
        binding.quizSubsetText.setOnClickListener(this::showNumberPicker);
    }

    private void selectChallengeType(final ChallengeType type) {
        // The type is stored on the host data before any picker opens, so `pickerListener` can
        // read it when the user confirms.
        ChallengeItem data = getHostData();
        if (data == null) {
            return;
        }

        data.setType(type);
        // Activity types open a value picker, and the entry is completed later in
        // `pickerListener`. Photo types need no value, so they select a fixed "media" entry at
        // once. Any other type only sets the type on the host data.
        switch (type) {
            case TRACK_THE_MOST:
                openMostPicker(type);
                break;
            case TRACK_THE_MOST_DAYS_WITH:
                openDaysPicker(type);
                break;
            case TRACK_THE_MOST_IN_DURATION:
                openDurationPicker(type);
                break;
            case TRACK_THE_MOST_FASTEST_TIME:
                openFastestTimePicker(type);
                break;
            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                openMembersPicker(type);
                break;
            case BEST_PHOTO_BY_LIKES:
                groupAdapter.setSelectedItem(type);
                // When the photo feature flag is off, team scoring is not offered, so the expand
                // toggle for the team score method is hidden.
                if (!AppSettings.isElvoNorEnabled()){
                    binding.expandButton.setVisibility(View.GONE);
                }else {
                    binding.expandButton.setVisibility(View.VISIBLE);
                }
                groupAdapter.selectEntry(type, "media", "#tags.social.like", 0, "");
                break;
            case BEST_PHOTO_BY_JURY:
                // In team mode the team score area stays visible, but the method text is cleared
                // and hidden because jury photo challenges use no method choice.
                if (binding.teamRadio.isChecked()){
                    binding.teamScoreContainer.setVisibility(View.VISIBLE);
                }
                groupAdapter.setSelectedItem(type);
                binding.expandButton.setVisibility(View.GONE);
                binding.hideRanksContainer.setVisibility(View.GONE);
                binding.expandButton.setImageResource(DrawableIds.expandArrow);
                binding.teamScoreMethodText.setText("");
                binding.teamScoreMethodText.setVisibility(View.GONE);
                groupAdapter.selectEntry(type, "media", "#tags.jury.like", 0, "");
                break;
        }
    }

    // Converts the threshold value according to the unit of the selected entry
    double convertThreshold(ChallengeThreshold threshold) {
        // Steps run in order: read the raw value, pick a conversion by comparing the entry's unit
        // with localized unit strings, and return the value unchanged for any other unit.
        double value = threshold.getValue();
        String unit = groupAdapter.getEntry().getUnit();
        if (isKilometresUnit(unit)) {
            // Used when the entry's unit equals the localized kilometres string; the value goes
            // through `EnergyFormatUtils.kcalToJoules`.
            value = EnergyFormatUtils.kcalToJoules(value);
        } else if (isHoursUnit(unit)) {
            // Minutes become seconds, e.g. a threshold of 2 becomes 120.
            value = value * 60.0;
        }
        return value;
    }

    private boolean isKilometresUnit(String unit) {
        // The comparison is against the localized resource string, so the entry's unit must be
        // stored in that same localized form for a match.
        return getResources().getString(ResourceIds.unitKilometres).equals(unit);
    }

    private boolean isHoursUnit(String unit) {
        return getResources().getString(ResourceIds.unitHours).equals(unit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the team score method request is handled on success. The chosen label becomes the
        // visible method text, which `fillRequest` later compares against the average label.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TEAM_SCORE_METHOD:
                    binding.teamScoreContainer.setVisibility(View.VISIBLE);
                    binding.teamScoreMethodText.setText(data.getStringExtra("selectedItem"));
                    break;
            }
        } else {
            // On a cancelled or failed result: if it came from the team score dialog, the team
            // radio stays checked; any other request code puts the form back into individual mode.
            binding.individualRadio.setChecked(requestCode != REQUEST_TEAM_SCORE_METHOD);
            binding.teamRadio.setChecked(requestCode == REQUEST_TEAM_SCORE_METHOD);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs a screen event only when this page becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics().logEvent(ScreenEvent.SOCIAL_CHALLENGES_CREATE_SECOND_SCREEN_CREATED, null);
        }
    }

    private void onNumberPicked(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or one with no extras leaves both `subsetValue` and the text
        // unchanged.
        if (resultCode != Activity.RESULT_OK || data.getExtras() == null) {
            return;
        }
        // If "selectedNumber" is absent, the fallback is `ZERO_INTEGER` as text. That value would
        // later fail the positive-number check in `validate`.
        String number = data.getExtras().getString("selectedNumber", NumberUtils.ZERO_INTEGER.toString());
        // Stored in both places because `validate` parses the text view while `fillRequest` sends
        // `subsetValue`.
        subsetValue = number;
        binding.quizSubsetText.setText(number);
    }

    private void showNumberPicker(View v) {
        // The range picker offers 10 to 40 in steps of 1.0, starting at 20.0.
        BaseConfirmDialog dialog = DecimalPickerDialog.newRangeInstance(getString(ResourceIds.titleQuizSubset), 10, 40, 1.0, 20.0);
        // The callback ignores request code 1001 in `onNumberPicked`; only the result code and
        // extras matter.
        dialog.setCallback((requestCode, resultCode, data) -> onNumberPicked(requestCode, resultCode, data), 1001);
        dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());
    }

    private void clearEntries() {
        // Clears the team names and hides every team-only control, so that switching to individual
        // mode or changing category leaves no stale team settings.
        selectedItems.clear();
        itemAdapter.notifyDataSetChanged();
        binding.teamScoreContainer.setVisibility(View.GONE);
        ChallengeItem data = getHostData();
        // The category is read only when a type is set. A photo challenge with the feature flag
        // off hides the expand button; every other case just resets its arrow icon to the expand
        // state.
        if (data != null && data.getType() != null && data.getCategory().equals(ChallengeType2.PHOTO) && !AppSettings.isElvoNorEnabled()) {
            binding.expandButton.setVisibility(View.GONE);
        }else {
            binding.expandButton.setImageResource(DrawableIds.expandArrow);
        }
        binding.teamScoreMethodText.setVisibility(View.GONE);
        binding.teamScoreMethodText.setText("");
        binding.hideRanksContainer.setVisibility(View.GONE);
    }

    private void resetToDefaults() {
        // Individual mode is checked before clearing, so the form always resets to individual
        // participation.
        binding.individualRadio.setChecked(true);
        clearEntries();
    }

    private void openMembersPicker(final ChallengeType type) {
        ChallengeItem data = getHostData();
        if (data == null) {
            return;
        }
        int subtitleResId;
        int pickerResId;
        ArrayList<String> fieldFilter;
        // Steps challenges offer only the "steps" field, with their own subtitle and value
        // resources. Other categories offer distance, ascent, descent and normenergy. The picker
        // bounds are 0 to 10000000.
        if (data.getCategory().equals(ChallengeType2.STEPS)) {
            subtitleResId = LayoutIds.membersStepsSubtitles;
            pickerResId = LayoutIds.membersStepsPickerValues;
            fieldFilter = new ArrayList<>(Arrays.asList("steps"));
        } else {
            subtitleResId = LayoutIds.membersSubtitles;
            pickerResId = LayoutIds.membersPickerValues;
            fieldFilter = new ArrayList<>(Arrays.asList("distance", "ascent", "descent", "normenergy"));
        }
        ChallengePickers.showPicker(getActivity(), type, getString(type.getTitleResId()), subtitleResId, fieldFilter, pickerResId, 0, 10000000, pickerListener);
    }

    private void openDaysPicker(final ChallengeType type) {
        ChallengeItem data = getHostData();
        if (data == null) {
            return;
        }
        int subtitleResId;
        int pickerResId;
        ArrayList<String> fieldFilter;
        // Same split by category as the members picker, but the non-steps list also includes
        // duration and the upper bound is 1000000.
        if (data.getCategory().equals(ChallengeType2.STEPS)) {
            subtitleResId = LayoutIds.daysStepsSubtitles;
            pickerResId = LayoutIds.daysStepsPickerValues;
            fieldFilter = new ArrayList<>(Arrays.asList("steps"));
        } else {
            subtitleResId = LayoutIds.daysSubtitles;
            pickerResId = LayoutIds.daysPickerValues;
            fieldFilter = new ArrayList<>(Arrays.asList("distance", "ascent", "descent", "normenergy", "duration"));
        }
        ChallengePickers.showPicker(getActivity(), type, getString(type.getTitleResId()), subtitleResId, fieldFilter, pickerResId, 0, 1000000, pickerListener);
    }

    private void openFastestTimePicker(final ChallengeType type) {
        // Needs no host data: fastest-time options never depend on category, and the fields are
        // limited to distance, ascent and descent.
        int subtitleResId = LayoutIds.fastestTimeSubtitles;
        int pickerResId = LayoutIds.fastestTimePickerValues;
        ArrayList<String> fieldFilter = new ArrayList<>(Arrays.asList("distance", "ascent", "descent"));
        ChallengePickers.showPicker(getActivity(), type, getString(type.getTitleResId()), subtitleResId, fieldFilter, pickerResId, 0, 10000000, pickerListener);
    }

    private void openMostPicker(final ChallengeType type) {
        ChallengeItem data = getHostData();
        if (data == null) {
            return;
        }
        int resId;
        ArrayList<String> fieldFilter;
        // Unlike the other pickers, this one is a simple option list with no numeric range. The
        // same resource id is passed both as its options and its values.
        if (data.getCategory().equals(ChallengeType2.STEPS)) {
            resId = LayoutIds.mostStepsOptions;
            fieldFilter = new ArrayList<>(Arrays.asList("steps"));
        } else {
            resId = LayoutIds.mostOptions;
            fieldFilter = new ArrayList<>(Arrays.asList("distance", "ascent", "descent", "normenergy", "duration"));
        }
        ChallengePickers.showSimplePicker(getActivity(), type, getString(type.getTitleResId()), resId, fieldFilter, resId, pickerListener);
    }

    private void openDurationPicker(final ChallengeType type) {
        int subtitleResId = LayoutIds.durationSubtitles;
        int pickerResId = LayoutIds.durationPickerValues;
        ArrayList<String> fieldFilter = new ArrayList<>(Arrays.asList("distance", "ascent", "descent", "normenergy"));
        // Duration challenges use an upper bound of 1020. `fillRequest` multiplies the picked
        // value by 60 when it builds the constraint.
        ChallengePickers.showPicker(getActivity(), type, getString(type.getTitleResId()), subtitleResId, fieldFilter, pickerResId, 0, 1020, pickerListener);
    }

    /**
     * Runs when the user confirms a picker. It stores the entry and then adjusts participation
     * options for the type already saved on the host data.
     */
    private ChallengePickers.EntryListener pickerListener = new ChallengePickers.EntryListener() {
        @Override
        public void selectEntry(ChallengeType type, String collection, String fieldName, int fieldValue, String units) {
            ChallengeItem data = getHostData();
            if (data == null) {
                return;
            }

            // After this call, `groupAdapter.getEntry()` returns the collection, field, value and
            // unit that `fillRequest` reads.
            groupAdapter.selectEntry(type, collection, fieldName, fieldValue, units);

            // Members-to-track challenges are team-only, so the individual radio is hidden and,
            // below, the team radio is forced on.
            binding.individualRadio.setVisibility(data.getType() != null && data.getType().equals(ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK) ? View.GONE : View.VISIBLE);
            // Fastest-time challenges hide the team radio; all other types show it.
            if (data.getType() != null && data.getType().equals(ChallengeType.TRACK_THE_MOST_FASTEST_TIME)) {
                binding.teamRadio.setVisibility(View.GONE);
            } else {
                binding.teamRadio.setVisibility(View.VISIBLE);
            }

            if (data.getType().equals(ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK)) {
                binding.teamRadio.setChecked(true);
            }

            // In individual mode, any team names left over from an earlier choice are dropped.
            if (binding.individualRadio.isChecked()) {
                selectedItems.clear();
            }
        }
    };

    /**
     * The adapter's type click is routed into `selectChallengeType`.
     */
    private ActivitySelectAdapter.OnItemSelectListener typeSelectListener = type -> selectChallengeType(type);

    /**
     * Receives names from the list dialog. ADD appends a name. EDIT replaces in place: removing
     * then re-inserting at the same index keeps the order, so [A, B, C] with index 1 edited to D
     * becomes [A, D, C].
     */
    private NameEntryDialogFragment.OnNameSavedListener itemEditListener = new NameEntryDialogFragment.OnNameSavedListener() {
        @Override
        public void onSaved(NameEntryDialogFragment.EditMode editMode, int index, String data) {
            switch (editMode) {
                case ADD:
                    selectedItems.add(data);
                    itemAdapter.notifyDataSetChanged();
                    break;
                case EDIT:
                    selectedItems.remove(index);
                    selectedItems.add(index, data);
                    itemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
            // The option order fixes the indexes `handleOptionClick` switches on: 0 for edit, 1
            // for delete.
            String[] options = {getString(ResourceIds.optionEdit), getString(ResourceIds.optionDelete)};
            AlertDialog.Builder optionDialogBuilder = new AlertDialog.Builder(getActivity());
            // The clicked row's index is captured in the lambda so the chosen option acts on that
            // team name.
            optionDialogBuilder.setItems(options, (dialog, item) -> handleOptionClick(index, dialog, item));
            optionDialogBuilder.setCancelable(true);
            optionDialogBuilder.create();
            optionDialogBuilder.show();
        }

        private void handleOptionClick(int index, DialogInterface dialog, int item) {
            switch (item) {
                // Edit
                case 0:
                    // Opens the list dialog in EDIT mode for the clicked index; the result arrives
                    // in `itemEditListener`.
                    DialogHelper.getInstance().showListDialog(getActivity(), selectedItems, NameEntryDialogFragment.EditMode.EDIT, index, itemEditListener);
                    break;

                // Delete
                case 1:
                    // Deleting by index shifts later names down by one.
                    selectedItems.remove(index);
                    itemAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private View.OnClickListener clickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Choosing individual mode wipes team names and hides team-only controls.
            if (id == ResourceIds2.individualRadio) {
                clearEntries();

            } else if (id == ResourceIds2.addTeamButton) {
                // Index -1 goes with ADD mode, since no existing row is being edited.
                DialogHelper.getInstance().showListDialog(getActivity(), selectedItems, NameEntryDialogFragment.EditMode.ADD, -1, itemEditListener);
            } else if (id == ResourceIds2.expandButton) {
                // The team score method text can be toggled only in team mode.
                if (!binding.teamRadio.isChecked()) {
                    return;
                }
                // The icon is chosen from the visibility before the toggle: a visible method text
                // is about to be hidden, so the expand arrow is shown, and the reverse gives the
                // collapse arrow.
                binding.expandButton.setImageResource(binding.teamScoreMethodText.getVisibility() == View.VISIBLE ? DrawableIds.expandArrow : DrawableIds.collapseArrow);
                binding.teamScoreMethodText.setVisibility(binding.teamScoreMethodText.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

            } else if (id == ResourceIds2.teamRadio) {
                // For photo challenges the hide-ranks option is never shown. Jury photo challenges
                // return early here, so no score method dialog opens and no team score container
                // appears.
                if (getHostData() != null && getHostData().getType() != null && getHostData().getCategory().equals(ChallengeType2.PHOTO)) {
                    binding.hideRanksContainer.setVisibility(View.GONE);
                    if (getHostData().getType() == ChallengeType.BEST_PHOTO_BY_JURY) {
                        binding.expandButton.setVisibility(View.GONE);
                        return;
                    }
                    binding.expandButton.setVisibility(View.VISIBLE);
                } else {
                    // Non-photo team challenges offer the option to hide participant ranks.
                    // `fillRequest` sends it only while this container is shown.
                    binding.hideRanksContainer.setVisibility(View.VISIBLE);
                }
                binding.teamScoreContainer.setVisibility(View.VISIBLE);
                binding.expandButton.setVisibility(View.VISIBLE);
                ArrayList<String> options = null;
                // Fastest-time challenges get their own list of team score methods; all others
                // share the general list.
                if (getHostData() != null && getHostData().getType() != null && getHostData().getType().equals(ChallengeType.TRACK_THE_MOST_FASTEST_TIME)) {
                    options = new ArrayList<>(Arrays.asList(getResources().getStringArray(LayoutIds.fastestTimeTeamScoreMethods)));
                } else {
                    options = new ArrayList<>(Arrays.asList(getResources().getStringArray(LayoutIds.teamScoreMethods)));
                }

                // The dialog opens on the method already chosen. If the current text is not in the
                // list, for example empty on first use, it starts at index 0.
                int index = options.indexOf(binding.teamScoreMethodText.getText().toString());
                BaseOptionDialog dialog = SelectionListFragment.newInstance(getString(ResourceIds.titleTeamScoreMethod), options, index >= 0 ? index : 0);
                // The result comes back through `onActivityResult` under
                // `REQUEST_TEAM_SCORE_METHOD`.
                dialog.setTargetFragment(ChallengeCreateFragment2.this, REQUEST_TEAM_SCORE_METHOD);
                dialog.show(getFragmentManager(), dialog.getClass().getSimpleName());

            }
        }
    };

    private FormCallbacks requestListener = new FormCallbacksAdapter() {

        @Override
        public void onTypeChanged() {
            // Called when the host's category changes. It rebuilds the title, the type list and
            // the participation controls for that category, then resets to individual mode.
            ChallengeItem item = getHostData();
            if (item == null) {
                return;
            }

            ChallengeType2 challengeType2 = item.getCategory();
            groupAdapter.setCategory(challengeType2);
            // Team and expand controls are made visible first, so that only the
            // photo-with-flag-off case below hides them.
            binding.teamRadio.setVisibility(View.VISIBLE);
            binding.expandButton.setVisibility(View.VISIBLE);

            if (item.getCategory().equals(ChallengeType2.NUTRITION_QUIZ)) {
                binding.titleText.setText(ResourceIds.titleNutritionQuiz);
            } else if (item.getCategory().equals(ChallengeType2.PHOTO)) {
                binding.titleText.setText(ResourceIds.titleElvoNor);
                if (!AppSettings.isElvoNorEnabled()){
                    binding.teamRadio.setVisibility(View.GONE);
                    binding.expandButton.setVisibility(View.GONE);
                }
            } else {
                binding.titleText.setText(ResourceIds.titleActivityChallenge);
            }

            ChallengeType[] types = challengeType2.getTypes();
            // A category with exactly one type selects it automatically. For photo, the
            // social-like entry is also selected, because no picker will run. With several types
            // the selection is cleared until the user picks one.
            if (types.length == 1) {
                ChallengeType type = types[0];
                getHostData().setType(type);
                groupAdapter.setSelectedItem(type);
                if (item.getCategory().equals(ChallengeType2.PHOTO)) {
                    groupAdapter.selectEntry(type, "media", "#tags.social.like", 0, "");
                }
            } else {
                groupAdapter.setSelectedItem(null);
            }
            //hide the type list for quizzes
            if (binding.typeList != null && item.getCategory().equals(ChallengeType2.NUTRITION_QUIZ)) {
                binding.typeList.setVisibility(View.GONE);
                binding.quizContainer.setVisibility(View.VISIBLE);
            } else {
                binding.quizContainer.setVisibility(View.GONE);
                binding.typeList.setVisibility(View.VISIBLE);
            }
            // Runs last, so the category change always ends with individual mode checked and no
            // team entries.
            resetToDefaults();
        }

        @Override
        public List getSelectedItems() {
            // Returns the live list of team names, not a copy.
            return selectedItems;
        }

        @Override
        public boolean validate() {
            // Returns false without a toast when there is no host data.
            if (getHostData() == null){
                return false;
            }
            ChallengeType2 category = getHostData().getCategory();
            // A missing type is an error for photo and for activity categories. Nutrition quiz
            // passes, because its type list is hidden.
            if (groupAdapter.getSelectedItem() == null) {
                if (category.equals(ChallengeType2.PHOTO)){
                    Toast.makeText(getActivity(), ResourceIds.errorNoPhotoTypeSelected, Toast.LENGTH_SHORT).show();
                    return false;
                }

                if (!category.equals(ChallengeType2.NUTRITION_QUIZ)){
                    Toast.makeText(getActivity(), ResourceIds.errorNoChallengeTypeSelected, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            if (!binding.individualRadio.isChecked() && !binding.teamRadio.isChecked()) {
                Toast.makeText(getActivity(), ResourceIds.errorNoParticipationModeSelected, Toast.LENGTH_SHORT).show();
                return false;
            }

            // Team mode needs at least two team names; zero or one fails.
            if (binding.teamRadio.isChecked() && selectedItems.size() < 2) {
                Toast.makeText(getActivity(), ResourceIds.errorTooFewTeams, Toast.LENGTH_SHORT).show();
                return false;
            }

            if (category.equals(ChallengeType2.NUTRITION_QUIZ)){
                // Reads the visible subset text rather than `subsetValue`. The parsed value, or
                // `ZERO_INTEGER` as its fallback, must be above 0, so an empty text is rejected.
                int number = NumberUtils.parseIntOr(binding.quizSubsetText.getText().toString(), NumberUtils.ZERO_INTEGER);
                if (number <= 0){
                    Toast.makeText(getActivity(), ResourceIds.errorInvalidQuizSubset, Toast.LENGTH_SHORT).show();
                    return false;
                }
            }

            return true;
        }

        @Override
        public void fillRequest(CreateChallengeRequest request) {
            // Without host data the request is left untouched.
            if (getHostData() == null){
                return;
            }

            // `isShown` also checks the ancestor views, so the custom block is sent only when the
            // hide-ranks row is actually on screen. Otherwise any earlier custom value is cleared.
            if (binding.hideRanksContainer.isShown()){
                ChallengeCustom custom = new ChallengeCustom();
                custom.setHideParticipantRanks(binding.hideRanksCheckBox.isChecked());
                request.setCustom(custom);
            }else {
                request.setCustom(null);
            }

            // Quiz fields are added before the type check because a quiz category may have no type
            // set.
            if (getHostData().getCategory().equals(ChallengeType2.NUTRITION_QUIZ)){
                addNutritionQuizFields(request);
            }

            ChallengeType type = getHostData().getType();
            if (type == null) {
                return;
            }

            // Photo types match none of the activity branches below, so their aggregate comes only
            // from `addPhotoFields`.
            if (getHostData().getCategory().equals(ChallengeType2.PHOTO)) {

                addPhotoFields(type, request);
            }

            // Each participant's field values over summaries are summed. In team mode the team
            // operator is AVG only when the method text equals the localized average label; any
            // other text gives SUM, and individual mode sends no team operator.
            if (type.equals(ChallengeType.TRACK_THE_MOST)) {
                String fieldName = groupAdapter.getEntry().getName();
                request.setCollection(CreateChallengeRequest.Collection.SUMMARIES.getType());
                request.addAggregate(new Aggregate.AggregateBuilder()
                        .participantOperator(AggregationOperator.SUM.getOperator())
                        .field(fieldName)
                        .teamOperator(binding.teamRadio.isChecked() ? getString(ResourceIds.teamScoreAverage).equals(binding.teamScoreMethodText.getText().toString())
                                ? AggregationOperator.AVG.getOperator() : AggregationOperator.SUM.getOperator() : null)
                        .build());

            } else if (type.equals(ChallengeType.TRACK_THE_MOST_DAYS_WITH)) {
                // Uses the ABOVE operator with the picked value, converted by `convertThreshold`,
                // as each participant's threshold.
                String fieldName = groupAdapter.getEntry().getName();
                request.setCollection(CreateChallengeRequest.Collection.SUMMARIES.getType());
                request.addAggregate(new Aggregate.AggregateBuilder()
                        .participantOperator(AggregationOperator.ABOVE.getOperator())
                        .participantThreshold(convertThreshold(groupAdapter.getEntry()))
                        .field(fieldName)
                        .teamOperator(binding.teamRadio.isChecked() ? binding.teamScoreMethodText.getText().toString().equals(getString(ResourceIds.teamScoreAverage))
                                ? AggregationOperator.AVG.getOperator() : AggregationOperator.SUM.getOperator() : null)
                        .build());

            } else if (type.equals(ChallengeType.TRACK_THE_MOST_IN_DURATION)) {
                String fieldName = groupAdapter.getEntry().getName();
                request.setCollection(CreateChallengeRequest.Collection.MOVES.getType());
                // Takes the best value found across a move's samples. The goal is to maximise the
                // chosen function (the field "energy" maps to "normenergy") with duration at most
                // the picked value times 60; a pick of 30 gives a duration constraint of 1800.
                // Energy is not run through `convertThreshold` here.
                request.addAggregate(new Aggregate.AggregateBuilder()
                        .participantOperator(AggregationOperator.MAX.getOperator())
                        .field("samples")
                        .optimization(new Optimization.OptimizationBuilder()
                                .goal("max")
                                .constraintOperator("lte")
                                .function(fieldName.toLowerCase().equals("energy") ? "normenergy" : fieldName.toLowerCase())
                                .constraintValue(groupAdapter.getEntry().getValue() * 60)
                                .constraintFunction("duration")
                                .build())
                        .teamOperator(binding.teamRadio.isChecked() ? getString(ResourceIds.teamScoreAverage).equals(binding.teamScoreMethodText.getText().toString())
                                ? AggregationOperator.AVG.getOperator() : AggregationOperator.SUM.getOperator() : null)
                        .build());

            } else if (type.equals(ChallengeType.TRACK_THE_MOST_FASTEST_TIME)) {
                // Looks for the shortest duration within samples whose chosen field reaches at
                // least the picked value. The participant score is the MIN of these.
                request.setCollection(CreateChallengeRequest.Collection.MOVES.getType());
                Aggregate.AggregateBuilder aggregate = new Aggregate.AggregateBuilder()
                        .participantOperator(AggregationOperator.MIN.getOperator())
                        .field("samples")
                        .optimization(new Optimization.OptimizationBuilder()
                                .goal("min")
                                .constraintOperator("gte")
                                .function("duration")
                                .constraintValue(groupAdapter.getEntry().getValue())
                                .constraintFunction(groupAdapter.getEntry().getName().toLowerCase())
                                .build());
                // Fastest-time team scores always use AVG, whatever method text is shown.
                if (binding.teamRadio.isChecked()) {
                    aggregate.teamOperator(AggregationOperator.AVG.getOperator());
                }
                request.addAggregate(aggregate.build());

            } else if (type.equals(ChallengeType.TRACK_THE_MOST_MEMBERS_TO_TRACK)) {
                String fieldName = groupAdapter.getEntry().getName();
                request.setCollection(CreateChallengeRequest.Collection.SUMMARIES.getType());
                // Each participant's sum is compared per team with ABOVE against the converted
                // threshold. No team-mode check applies, since this type is team-only.
                request.addAggregate(new Aggregate.AggregateBuilder()
                        .participantOperator(AggregationOperator.SUM.getOperator())
                        .teamOperator(AggregationOperator.ABOVE.getOperator())
                        .teamThreshold(convertThreshold(groupAdapter.getEntry()))
                        .field(fieldName)
                        .build());

            }
        }
    };

    private void addPhotoFields(ChallengeType type, CreateChallengeRequest request) {
        String fieldName = groupAdapter.getEntry().getName();

        // Photo challenges read the media collection and sum the picked field (social or jury
        // likes) per participant, with the same team operator rule as the activity types.
        request.setCollection(CreateChallengeRequest.Collection.MEDIA.getType());

        request.addAggregate(new Aggregate.AggregateBuilder()
                .field(fieldName)
                .participantOperator(AggregationOperator.SUM.getOperator())
                .teamOperator(binding.teamRadio.isChecked() ? getString(ResourceIds.teamScoreAverage).equals(binding.teamScoreMethodText.getText().toString())
                        ? AggregationOperator.AVG.getOperator() : AggregationOperator.SUM.getOperator() : null)
                .build());

        // Each of the three conditions narrows the media to contest items attached to a challenge,
        // matched against the literal "$challenge.id" rather than a resolved id.
        request.getConditions().add(new Condition.ConditionBuilder()
                .field("type")
                .values(Collections.singletonList("contest"))
                .build());

        request.getConditions().add(new Condition.ConditionBuilder()
                .field("objectKind")
                .values(Collections.singletonList("challenge"))
                .build());

        request.getConditions().add(new Condition.ConditionBuilder()
                .field("objectId")
                .values(Collections.singletonList("$challenge.id"))
                .build());
    }

    private void addNutritionQuizFields(CreateChallengeRequest request) {
        // Quiz results come from the messages collection. The participant score is the highest
        // "solveCount", passed as the literal "max".
        request.setCollection(CreateChallengeRequest.Collection.MESSAGES.getType());

        // Adds through `getAggregates().add`, unlike the activity branches, which use
        // `addAggregate`.
        request.getAggregates().add(new Aggregate.AggregateBuilder()
                .participantOperator("max")
                .field("solveCount")
                .teamOperator(binding.teamRadio.isChecked() ? getString(ResourceIds.teamScoreAverage).equals(binding.teamScoreMethodText.getText().toString())
                        ? AggregationOperator.AVG.getOperator() : AggregationOperator.SUM.getOperator() : null)
                .build());

        request.getConditions().add(new Condition.ConditionBuilder()
                .field("message")
                .values(Collections.singletonList("nutrition_quiz"))
                .build());

        // The "time" condition carries the literal "$participant.joinTime".
        request.getConditions().add(new Condition.ConditionBuilder()
                .field("time")
                .values(Collections.singletonList("$participant.joinTime"))
                .build());

        // Sends `subsetValue`, which only the range picker updates, not the text that `validate`
        // parsed.
        request.getParameters().add(new ChallengeParameter.ChallengeParameterBuilder()
                .key("subset")
                .value(subsetValue)
                .build());

        request.getParameters().add(new ChallengeParameter.ChallengeParameterBuilder()
                .key("message")
                .value("nutrition_quiz")
                .build());
    }

}
