/*
 * Shows a bloodwork record's HDL value as a history row, scaled with scaleUpAlt when conventional
 * blood units are selected, and labelled with the current blood unit system's label.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class HdlItem extends BloodworkItem {
    public HdlItem(String formattedDate, BloodworkDatum datum) {
        super(ResourceIds.hdlTitle, formattedDate, 9, datum);
    }

    @Override
    public double getValue() {
        // A missing HDL field yields 0.0 before any scaling.
        double value = CommonUtils.doubleOrDefault(getDatum().getHdl(), 0.0);
        boolean scale = TrackerApplication.getInstance().getSettings().isConventionalBloodUnits();
        // No rounding step is applied here; the result is whatever scaleUpAlt returns, or the
        // stored value.
        return scale ? UnitConverter.scaleUpAlt(value) : value;
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getSettings().getBloodUnitSystem().getLabel(TrackerApplication.getInstance());
    }
}
