/*
 * Immutable record of one sleep entry, built either from a sleep datum or from a summary item,
 * together with a date label and a note. The bed, awoken and asleep values are boxed and may be
 * null. equals and hashCode compare all five fields, so records with the same content match in
 * lists and sets.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.SleepsDatum;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;

import java.util.Objects;

public class SleepRecord {

    private final Integer bedTime;
    private final Integer awokenTime;
    private final Integer asleepTime;
    private final String dateLabel;
    private final String note;

    public SleepRecord(SleepsDatum datum, String dateLabel, String note) {
        // The three values are copied here, so later changes to datum are not reflected in this
        // record.
        this.bedTime = datum.getBed();
        this.awokenTime = datum.getAwoken();
        this.asleepTime = datum.getAsleep();
        this.dateLabel = dateLabel;
        this.note = note;
    }

    public SleepRecord(SummariesResult.SummaryItem summaryItem, String dateLabel, String note) {
        this.bedTime = summaryItem.getBed();
        this.awokenTime = summaryItem.getAwoken();
        this.asleepTime = summaryItem.getAsleep();
        this.dateLabel = dateLabel;
        this.note = note;
    }

    public Integer getAsleep() {
        return asleepTime;
    }

    public Integer getAwoken() {
        return awokenTime;
    }

    public Integer getBed() {
        return bedTime;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public String getNote() {
        return note;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Using getClass instead of instanceof means a subclass instance never equals a plain
        // SleepRecord.
        if (o == null || getClass() != o.getClass()) return false;
        SleepRecord that = (SleepRecord) o;
        return Objects.equals(note, that.note) &&
                Objects.equals(dateLabel, that.dateLabel) &&
                Objects.equals(bedTime, that.bedTime) &&
                Objects.equals(awokenTime, that.awokenTime) &&
                Objects.equals(asleepTime, that.asleepTime);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal records always hash alike; null fields are
        // accepted by Objects.hash.
        return Objects.hash(note, dateLabel, bedTime, awokenTime, asleepTime);
    }
}
