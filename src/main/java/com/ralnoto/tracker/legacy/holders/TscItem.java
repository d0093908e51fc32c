/*
 * Shows a bloodwork record's TSC value as a history row, scaled with scaleUpRounded under
 * conventional blood units and otherwise returned as stored, and labelled with the current blood
 * unit system.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class TscItem extends BloodworkItem {
    public TscItem(String formattedDate, BloodworkDatum datum) {
        super(ResourceIds.tscTitle, formattedDate, 8, datum);
    }

    @Override
    public double getValue() {
        // A missing value becomes 0.0; the unit setting is read on each call, so a change applies
        // on the next getValue.
        double value = CommonUtils.doubleOrDefault(getDatum().getTsc(), 0.0);
        boolean scale = TrackerApplication.getInstance().getSettings().isConventionalBloodUnits();
        return scale ? UnitConverter.scaleUpRounded(value) : value;
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getSettings().getBloodUnitSystem().getLabel(TrackerApplication.getInstance());
    }
}
