/*
 * Fills the six summary text views of a lifestyle header from LifestyleHeaderData. The constructor
 * looks the views up once. clear resets every view to a dash. bind writes each metric the data
 * reports as present, formatting durations with DateUtils2 and the other metrics with
 * MeasureFormatter and the given resources.
 */
package com.ralnoto.tracker.legacy.holders;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.ResourceIds;
import app.core.ResourceIds2;
import com.ralnoto.tracker.legacy.model.LifestyleHeaderData;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.MeasureFormatter;

public class LifestyleHeaderViewHolder extends RecyclerView.ViewHolder {
    private TextView workoutsView;
    private TextView durationView;
    private TextView distanceView;
    private TextView energyView;
    private TextView stepsView;
    private TextView ascentView;

    public LifestyleHeaderViewHolder(View itemView) {
        super(itemView);
        workoutsView = itemView.findViewById(ResourceIds2.lifestyle_workouts);
        durationView = itemView.findViewById(ResourceIds2.lifestyle_duration);
        distanceView = itemView.findViewById(ResourceIds2.lifestyle_distance);
        energyView = itemView.findViewById(ResourceIds2.lifestyle_energy);
        stepsView = itemView.findViewById(ResourceIds2.lifestyle_steps);
        ascentView = itemView.findViewById(ResourceIds2.lifestyle_ascent);
    }

    /**
     * This is the way to blank a recycled holder, because bind with null data changes nothing.
     */
    public void clear() {
        workoutsView.setText("-");
        durationView.setText("-");
        distanceView.setText("-");
        energyView.setText("-");
        stepsView.setText("-");
        ascentView.setText("-");
    }

    public void bind(LifestyleHeaderData data, Resources resources) {
        // Null data returns at once, so every view keeps whatever an earlier bind or clear wrote.
        if (data == null) return;
        // Unlike the other five fields, a null workout count writes nothing, so the view keeps its
        // earlier text. The other fields fall back to a dash.
        if (data.getWorkouts() != null) {
            workoutsView.setText(String.valueOf(data.getWorkouts()));
        }
        if (data.hasDuration()) {
            // The duration is cast to long, dropping any fraction, and then formatted with the
            // localized duration_format pattern.
            durationView.setText(DateUtils2.formatDurationWithSuffix((long) data.getDuration(), resources.getString(ResourceIds.duration_format)));
        } else {
            durationView.setText("-");
        }
        if (data.hasDistance()) {
            String text = MeasureFormatter.formatDistance(data.getDistance());
            distanceView.setText(text);
        } else {
            distanceView.setText("-");
        }
        if (data.hasEnergy()) {
            energyView.setText(MeasureFormatter.formatEnergy(data.getEnergy(), resources));
        } else {
            energyView.setText("-");
        }
        if (data.hasSteps()) {
            stepsView.setText(MeasureFormatter.formatSteps(data.getSteps()));
        } else {
            stepsView.setText("-");
        }
        if (data.hasAscent()) {
            ascentView.setText(MeasureFormatter.formatAscent(data.getAscent(), resources));
        } else {
            ascentView.setText("-");
        }
    }
}
