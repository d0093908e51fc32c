/*
 * Turns one stored challenge template into a new challenge. onViewCreated loads the template into
 * a ChallengeDraft, fills in the photo, name and description, and shows the goal field only when
 * the draft needs a threshold. The two date buttons store the picked days in startDate and
 * endDate, where 0 means not picked yet. createChallenge checks the entries, copies the draft into
 * a CreateChallengeRequest, lets applyGoal write the goal where the template's kind keeps it, and
 * sends the request. On success it closes the whole activity.
 */
package com.ralnoto.tracker.legacy.features.challenges.template;

import android.app.DatePickerDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galbevex.welloneapp.R;

import app.async.AndroidSchedulers;
import challenges.ChallengeType;

import com.ralnoto.tracker.legacy.model.AggregationOperator;
import com.ralnoto.tracker.legacy.model.beans.Aggregate;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParameter;
import com.ralnoto.tracker.legacy.model.beans.Condition;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorDisplay;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * One challenge template made into a challenge: the template's photo and description, a name, the
 * goal value when the template's kind needs one, and the start and end dates. Create sends the
 * template's collection, conditions, aggregates and parameters with these values.
 */
public class CreateChallengeTemplateDetailsFragment extends Fragment {

    /**
     * Written by newInstance and read in onViewCreated; requireArguments throws if the fragment
     * was built without arguments.
     */
    private static final String KEY_TEMPLATE_ID = "template_id";

    /**
     * A challenge as the template describes it (ChallengeTemplateUtils.loadTemplateDetails).
     * threshold is the goal value; thresholdRequired tells whether the template's kind has one.
     */
    public static class ChallengeDraft {
        public long id;
        public String name;
        public String description;
        public ChallengeType type;
        public String criteriaField;
        /**
         * A null threshold shows as an empty goal field, because formatThreshold returns "".
         */
        public Double threshold;
        public boolean thresholdRequired;
        public Uri photoUri;
        public String collection;
        public Boolean hasTeams;
        public AggregationOperator teamOperator;
        /**
         * The lists start empty rather than null, so createChallenge can call addAll on them even
         * when the loader does not set them.
         */
        public List<String> activities = Collections.emptyList();
        public List<Aggregate> aggregates = Collections.emptyList();
        public List<Condition> conditions = Collections.emptyList();
        public List<ChallengeParameter> parameters = Collections.emptyList();
        public Sharing sharing;
    }

    private final CompositeDisposable disposables = new CompositeDisposable();
    private ChallengeDraft draft;
    private EditText nameView;
    private EditText goalView;
    private Button startButton;
    private Button endButton;
    /**
     * Milliseconds as returned by DateUtils2.noonOfDay for the picked day, or 0 until a day is
     * picked; both pickDate and createChallenge treat 0 as unset.
     */
    private long startDate;
    private long endDate;

    public static CreateChallengeTemplateDetailsFragment newInstance(long templateId) {
        Bundle args = new Bundle();
        args.putLong(KEY_TEMPLATE_ID, templateId);
        CreateChallengeTemplateDetailsFragment fragment = new CreateChallengeTemplateDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_template_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every later step reads this draft: the goal UI, the validation in createChallenge, the
        // request fields and the switch in applyGoal.
        draft = ChallengeTemplateUtils.loadTemplateDetails(requireArguments().getLong(KEY_TEMPLATE_ID));

        ImageView photo = view.findViewById(R.id.template_details_photo);
        // A transition name lets a shared-element transition find this image by name.
        photo.setTransitionName(getString(R.string.transition_template_photo));
        if (draft.photoUri != null) {
            ImageUtils.loadImageOrDefault(draft.photoUri.toString(), photo, null);
        }

        nameView = view.findViewById(R.id.template_details_name);
        nameView.setText(draft.name);
        ((TextView) view.findViewById(R.id.template_details_description)).setText(draft.description);

        TextView goalLabel = view.findViewById(R.id.template_details_goal_label);
        goalView = view.findViewById(R.id.template_details_goal);
        // The label uses the distance label when the field has one, and the field name otherwise.
        if (draft.thresholdRequired) {
            String distanceLabel = ChallengeTemplateUtils.getDistanceLabel(draft.criteriaField);
            goalLabel.setText(distanceLabel != null ? distanceLabel : ChallengeTemplateUtils.getFieldName(draft.criteriaField));
            goalView.setHint(ChallengeTemplateUtils.getFieldHintResId(draft.criteriaField, draft.type));
            // A null result leaves the view's own filters unchanged.
            InputFilter[] filters = ChallengeTemplateUtils.addValueRangeFilter(draft.type, goalView.getFilters(),
                    draft.criteriaField);
            if (filters != null) {
                goalView.setFilters(filters);
            }
            goalView.setText(formatThreshold(draft.threshold));
        } else {
            // Kinds without a threshold hide the goal entirely, and createChallenge then never
            // parses it.
            goalLabel.setVisibility(View.GONE);
            goalView.setVisibility(View.GONE);
        }

        startButton = view.findViewById(R.id.template_details_start);
        endButton = view.findViewById(R.id.template_details_end);
        startButton.setOnClickListener(v -> pickDate(true));
        endButton.setOnClickListener(v -> pickDate(false));
        view.findViewById(R.id.template_details_create).setOnClickListener(v -> createChallenge());
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    /**
     * Whole numbers lose the ".0": 5.0 gives "5", 5.5 gives "5.5" and null gives "".
     */
    private static String formatThreshold(Double threshold) {
        if (threshold == null) {
            return "";
        }
        return threshold == Math.floor(threshold) ? String.valueOf(threshold.longValue()) : String.valueOf(threshold);
    }

    private void pickDate(boolean start) {
        Calendar calendar = Calendar.getInstance();
        long current = start ? startDate : endDate;
        // A day already picked opens the dialog at that day; otherwise it opens at today.
        if (current != 0) {
            calendar.setTimeInMillis(current);
        }
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // set changes only the date fields, so picked still carries the current time of day;
            // noonOfDay then derives the stored value from that day.
            picked.set(year, month, day);
            long noon = DateUtils2.noonOfDay(picked.getTimeInMillis());
            if (start) {
                startDate = noon;
                startButton.setText(DateUtils2.formatDayMonthYear(new Date(noon)));
            } else {
                endDate = noon;
                endButton.setText(DateUtils2.formatDayMonthYear(new Date(noon)));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * A day picked for both start and end gives equal values, and endDate <= startDate rejects it;
     * an end one day later is accepted.
     */
    private void createChallenge() {
        String name = nameView.getText().toString().trim();
        Double goal = null;
        if (draft.thresholdRequired) {
            try {
                // An empty or non-numeric entry throws here and leaves goal null, which the check
                // below rejects with the missing-fields toast.
                goal = Double.valueOf(goalView.getText().toString().trim());
            } catch (NumberFormatException e) {
                goal = null;
            }
        }
        if (TextUtils.isEmpty(name) || (draft.thresholdRequired && goal == null)
                || startDate == 0 || endDate <= startDate) {
            ToastUtils.showCenteredToast(requireContext(), getString(R.string.challenge_template_missing_fields));
            return;
        }

        CreateChallengeRequest request = new CreateChallengeRequest();
        request.setName(name);
        request.setDescription(draft.description);
        request.setCollection(draft.collection);
        // A null hasTeams is sent as false.
        request.setHasTeams(Boolean.TRUE.equals(draft.hasTeams));
        request.setSharing(draft.sharing);
        // The creation time is formatted as UTC, while the start and end below go through
        // DateUtils2.formatIsoLocal.
        request.setTime(DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis())));
        request.setStartTime(DateUtils2.formatIsoLocal(new Date(startDate)));
        request.setEndTime(DateUtils2.formatIsoLocal(new Date(endDate)));
        // addAll copies references, so the request holds the draft's own Aggregate and
        // ChallengeParameter objects. The new ArrayList around the parameters copies only the
        // list. When applyGoal sets a goal on these objects, the draft's objects change too.
        request.getConditions().addAll(draft.conditions);
        request.getAggregates().addAll(draft.aggregates);
        request.getParameters().addAll(new ArrayList<>(draft.parameters));
        // goal can only be non-null when the draft needs a threshold.
        if (goal != null) {
            applyGoal(request, goal);
        }

        // subscribeOn delivers onSubscribe on the calling thread, which here is the main thread,
        // so the progress dialog is shown from the click. doAfterTerminate dismisses it after
        // either success or error.
        disposables.add(HealthDataService2.getInstance()
                .createChallengeFor(requireContext(), request, null, null, Collections.emptyList())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> DialogHelper.getInstance().showProgressIfNeeded(requireActivity()))
                .doAfterTerminate(() -> DialogHelper.getInstance().dismissProgress())
                .subscribe(challenge -> onChallengeCreated(),
                        error -> ErrorDisplay.show((Throwable) error, getView(), null)));
    }

    /**
     * Puts the entered goal where the template keeps it for its kind (the same places
     * ChallengeTemplateDbUtils.getCriteriaValue reads it from).
     */
    private void applyGoal(CreateChallengeRequest request, double goal) {
        // The goal is set only where an aggregate already has that slot: an aggregate without an
        // optimization, or with a null participant or team threshold, is left alone. Any kind not
        // listed leaves the goal unused.
        switch (draft.type) {
            case TRACK_THE_MOST_IN_DURATION:
            case TRACK_THE_MOST_FASTEST_TIME:
                for (Aggregate aggregate : request.getAggregates()) {
                    if (aggregate.getOptimization() != null) {
                        // Narrowed to float, so 10.5 is stored as 10.5f.
                        aggregate.getOptimization().setConstraintValue((float) goal);
                    }
                }
                break;
            case TRACK_THE_MOST_DAYS_WITH:
                for (Aggregate aggregate : request.getAggregates()) {
                    if (aggregate.getParticipantThreshold() != null) {
                        aggregate.setParticipantThreshold(goal);
                    }
                }
                break;
            case TRACK_THE_MOST_MEMBERS_TO_TRACK:
                for (Aggregate aggregate : request.getAggregates()) {
                    if (aggregate.getTeamThreshold() != null) {
                        aggregate.setTeamThreshold(goal);
                    }
                }
                break;
            case NUTRITION_QUIZ:
                for (ChallengeParameter parameter : request.getParameters()) {
                    if ("subset".equals(parameter.getKey())) {
                        // The goal is truncated, not rounded: an entry of 7.9 sets subset to "7".
                        parameter.setValue(String.valueOf((long) goal));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void onChallengeCreated() {
        ToastUtils.showCenteredToast(requireContext(), getString(R.string.challenge_template_created));
        // Finishes the whole activity rather than returning to the template list.
        requireActivity().finish();
    }
}
