/*
 * Shows a weight record's mass as a history row, converted with kgToLb when imperial units are on,
 * and labelled with UnitConverter's weight label.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class WeightItem extends MeasurementHolder {
    public WeightItem(String formattedDate, Weight weight) {
        super(ResourceIds.weightTitle, 6, formattedDate, weight);
    }

    @Override
    public String getSelfUrl() {
        // getDatum comes from MeasurementHolder; the self link is looked up in that record's
        // links.
        return ResourceLink.findDecodedServerPath(getDatum().getLinks(), "self");
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getWeightLabel();
    }

    @Override
    public double getValue() {
        // A missing mass becomes 0.0; the imperial setting is read on each call, so changing it
        // affects the next getValue.
        double mass = CommonUtils.doubleOrDefault(getDatum().getMass(), 0.0);
        return TrackerApplication.getInstance().getSettings().isImperialUnits() ? UnitConverter.kgToLb(mass) : mass;
    }
}
