/*
 * Turns a bloodwork record's A1c reading into a history row: the constructor hands the title, the
 * date and type code 14 to BloodworkItem, and getValue scales the stored number and rounds it to a
 * whole number.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

import java.text.ParseException;

public class A1cItem extends BloodworkItem {
    public A1cItem(String formattedDate, BloodworkDatum datum) {
        super(ResourceIds.a1cTitle, formattedDate, 14, datum);
    }

    @Override
    public double getValue() {
        // A missing A1c field falls back to 0.0 before scaling.
        double value = CommonUtils.doubleOrDefault(getDatum().getA1c(), 0.0);
        value = UnitConverter.scaleRating(value);
        try {
            return UnitConverter.roundHalfUp(value, 0);
        } catch (ParseException e) {
            Logger2.logException(e);
            return value;
        }
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getString(ResourceIds.a1cUnit);
    }
}
