/*
 * Shared base for rows built from one bloodwork record: it passes the record's time up as the ISO
 * date and keeps the record so each subclass can read its own field from it, and it exposes the
 * self link, the id and the time.
 */
package com.ralnoto.tracker.legacy.holders;

import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;

import app.network3.ResourceLink;

public abstract class BloodworkItem extends HistoryItem {

    private BloodworkDatum datum;

    public BloodworkItem(int title, String formattedDate, int type, BloodworkDatum datum) {
        // datum must not be null, because its time is read for the super call before the field is
        // set.
        super(title, type, formattedDate, datum.getTime());
        this.datum = datum;
    }

    @Override
    public String getSelfUrl() {
        return ResourceLink.findDecodedServerPath(datum.getLinks(), "self");
    }

    public BloodworkDatum getDatum() {
        return datum;
    }

    /**
     * Returns an empty string instead of null when the record or its time is absent; the id is
     * returned only when the time is present.
     */
    public String getDatumId() {
        if (datum != null && datum.getTime() != null) {
            return datum.getId();
        }
        return "";
    }

    public String getDatumTime() {
        if (datum != null && datum.getTime() != null) {
            return datum.getTime();
        }
        return "";
    }
}
