package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;

/**
 * A history row of a blood pressure reading; subclasses choose the value shown (systolic or
 * diastolic).
 */
public abstract class BloodPressureHolder extends HistoryItem {

    protected final BloodPressureDatum datum;

    public BloodPressureHolder(int title, int type, String formattedDate, BloodPressureDatum datum) {
        super(title, type, formattedDate, datum.getTime());
        this.datum = datum;
    }

    public abstract double getValue();

    public abstract String getUnitSystemLabel();

    public BloodPressureDatum getReading() {
        return datum;
    }
}
