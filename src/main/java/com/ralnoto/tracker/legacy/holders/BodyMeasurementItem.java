/*
 * Shows a body record's waist measurement as a history row; the stored value is converted
 * according to the app-wide imperial-units setting, and the row is labelled with UnitConverter's
 * distance label.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.model.beans.BodyDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import app.core.TrackerApplication;

public class BodyMeasurementItem extends HistoryItem {

    private BodyDatum datum;

    public BodyMeasurementItem(String formattedDate, BodyDatum datum) {
        // A null datum fails at construction, because its time is read for the super call.
        super(ResourceIds.waistTitle, 5, formattedDate, datum.getTime());
        this.datum = datum;
    }

    @Override
    public String getSelfUrl() {
        return ResourceLink.findDecodedServerPath(datum.getLinks(), "self");
    }

    public BodyDatum getDatum() {
        return datum;
    }

    @Override
    public double getValue() {
        double waist = CommonUtils.doubleOrDefault(datum.getWaist(), 0.0);
        // The setting is read on every call, so switching unit systems shows on the next getValue
        // without rebuilding the item; with imperial units the stored waist goes through
        // metersToInches.
        boolean imperialHeight = TrackerApplication.getInstance().getSettings().isImperialUnits();
        return imperialHeight ? UnitConverter.metersToInches(waist) : UnitConverter.toPercent(waist);
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getDistanceLabel();
    }
}
