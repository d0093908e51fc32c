/*
 * Reads the stored workouts with an ActiveAndroid query on an IO thread and shows them in a
 * RecyclerView on the main thread. onCreateView wires the list and the empty label, and each
 * onResume starts a fresh read. onPause clears the pending subscription, so a read that finishes
 * late is dropped instead of reaching a paused screen. Results pass through showWorkouts into the
 * adapter, which keeps its own copy, and a row tap goes to openWorkout.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.model.db.Workout;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.core.R;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.functions.Function1;

/**
 * The workouts tab: the user's workouts stored on the device, newest first. A tap opens the
 * workout's details. The list is read again each time the tab is shown, so new or synced workouts
 * appear.
 */
public class WorkoutsFragment extends Fragment {

    /**
     * Builds the row view of a workout for the given parent (set through FieldSetter); without
     * one the plain row layout is used.
     */
    Function1 viewFactory;

    /**
     * clear() in onPause disposes the running read but leaves the container usable, so the next
     * onResume can add a new one.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created once with the fragment, so it keeps the last list across view recreation until the
     * next read replaces it.
     */
    private final WorkoutsAdapter adapter = new WorkoutsAdapter();
    /**
     * Null until onCreateView runs, which is why showWorkouts checks it.
     */
    private TextView emptyView;

    public static WorkoutsFragment newInstance() {
        return new WorkoutsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workouts, container, false);
        RecyclerView list = view.findViewById(R.id.workouts_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.workouts_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadWorkouts();
    }

    @Override
    public void onPause() {
        // Clearing here means showWorkouts is never called between onPause and the next onResume.
        disposables.clear();
        super.onPause();
    }

    private void loadWorkouts() {
        // readWorkouts runs on Schedulers.io() and the result is delivered on the main thread; an
        // error is only logged and leaves the list as it was.
        disposables.add(Observable.fromCallable(WorkoutsFragment::readWorkouts)
                .subscribeOn(Schedulers.io())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribe(this::showWorkouts, Logger2::logException));
    }

    private static List<Workout> readWorkouts() {
        List<Workout> workouts = new Select().from(Workout.class).orderBy("Time DESC").execute();
        // A null result becomes an empty list, so showWorkouts can call isEmpty and the adapter's
        // addAll without a null check.
        return workouts != null ? workouts : new ArrayList<>();
    }

    private void showWorkouts(List<Workout> workouts) {
        adapter.setWorkouts(workouts);
        if (emptyView != null) {
            // For zero workouts the adapter still gets the empty list, clearing old rows, and the
            // empty label is shown.
            emptyView.setVisibility(workouts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private void openWorkout(Workout workout) {
        // A tap does nothing when the fragment is detached (no context) or the workout has no id.
        if (getContext() != null && !TextUtils.isEmpty(workout.getFenveriaId())) {
            // A null user means the signed-in user.
            WorkoutDetailsActivity.start(getContext(), workout.getFenveriaId(), null, false);
        }
    }

    private View createRow(ViewGroup parent) {
        if (viewFactory != null) {
            // The factory's result is cast to View, so it must return a View built for this
            // parent.
            return (View) viewFactory.invoke(parent);
        }
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.item_workouts_row, parent, false);
    }

    private class WorkoutsAdapter extends RecyclerView.Adapter<WorkoutHolder> {
        private final List<Workout> workouts = new ArrayList<>();

        void setWorkouts(List<Workout> items) {
            // Clearing first makes each read replace the rows instead of appending, and copying
            // keeps the caller's list separate.
            workouts.clear();
            workouts.addAll(items);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public WorkoutHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WorkoutHolder(createRow(parent));
        }

        @Override
        public void onBindViewHolder(@NonNull WorkoutHolder holder, int position) {
            holder.bind(workouts.get(position));
        }

        @Override
        public int getItemCount() {
            return workouts.size();
        }
    }

    private class WorkoutHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView date;
        private final TextView details;

        WorkoutHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.workout_row_title);
            date = itemView.findViewById(R.id.workout_row_date);
            details = itemView.findViewById(R.id.workout_row_details);
        }

        void bind(Workout workout) {
            // The listener is set on every bind because holders are recycled, so it must point at
            // the workout now shown.
            itemView.setOnClickListener(v -> openWorkout(workout));
            // An empty or null name falls back to the activity.
            setText(title, !TextUtils.isEmpty(workout.getName()) ? workout.getName() : workout.getActivity());
            // A missing time, or one that parses to null, leaves the date blank.
            Date start = workout.getTime() != null ? DateUtils2.parseUtcDate(workout.getTime()) : null;
            setText(date, start != null
                    ? DateUtils2.formatDateWithPattern(itemView.getContext().getString(R.string.workouts_row_date_pattern), start)
                    : "");
            // Only positive duration and distance are shown, joined by " · "; with neither, the
            // details line is empty.
            List<String> parts = new ArrayList<>();
            if (workout.getDuration() != null && workout.getDuration() > 0) {
                parts.add(DateUtils2.formatDuration(itemView.getContext(), workout.getDuration().intValue()));
            }
            if (workout.getDistance() != null && workout.getDistance() > 0) {
                parts.add(MeasureFormatter.formatDistanceWithUnit(workout.getDistance()));
            }
            setText(details, TextUtils.join(" · ", parts));
        }

        private void setText(TextView view, String text) {
            // A custom row from viewFactory may lack any of these views; missing ones are skipped.
            if (view != null) {
                view.setText(text);
            }
        }
    }
}
