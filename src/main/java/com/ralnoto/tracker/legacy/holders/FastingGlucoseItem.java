/*
 * Gives a bloodwork record's fasting glucose as a history row, scaled when the user's blood units
 * are conventional and rounded to one decimal; the label follows the current blood unit system.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.ParseException;

public class FastingGlucoseItem extends BloodworkItem {
    public FastingGlucoseItem(String formattedDate, BloodworkDatum datum) {
        super(ResourceIds.fastingGlucoseTitle, formattedDate, 12, datum);
    }

    @Override
    public double getValue() {
        double value = CommonUtils.doubleOrDefault(getDatum().getFbg(), 0.0);
        boolean scale = TrackerApplication.getInstance().getSettings().isConventionalBloodUnits();
        // scaleByEighteen runs only in the conventional case; otherwise the stored number goes to
        // rounding unchanged.
        value = scale ? UnitConverter.scaleByEighteen(value) : value;
        try {
            value = UnitConverter.roundHalfUp(value, 1);
        } catch (ParseException e) {
            Logger2.logException(e);
        }
        return value;
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getSettings().getBloodUnitSystem().getLabel(TrackerApplication.getInstance());
    }
}
