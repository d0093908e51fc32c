package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.Weight;

/**
 * A history row of a weight measurement (weight, body fat ...); subclasses choose the value shown.
 */
public abstract class MeasurementHolder extends HistoryItem {

    private final Weight datum;

    public MeasurementHolder(int title, int type, String formattedDate, Weight datum) {
        super(title, type, formattedDate, datum.getTime());
        this.datum = datum;
    }

    public abstract double getValue();

    public abstract String getUnitSystemLabel();

    public Weight getDatum() {
        return datum;
    }

    /**
     * The stored measurement; same as getDatum.
     */
    public Weight getEntry() {
        return datum;
    }

    /**
     * The time of the measurement.
     */
    public String getTime() {
        return datum.getTime();
    }
}
