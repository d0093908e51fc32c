/*
 * Presents a weight measurement as a body fat percentage. getValue divides the fat mass by the
 * total mass and scales the result to 100. The unit label is the percent symbol, and the self URL
 * is read from the datum's links.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import com.ralnoto.tracker.legacy.model.beans.Weight;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.network3.ResourceLink;

public class BodyFatHolder extends MeasurementHolder {
    public BodyFatHolder(String title, Weight weight) {
        super(ResourceIds.body_fat_title, 4, title, weight);
    }

    @Override
    public double getValue() {
        double mass = CommonUtils.doubleOrDefault(getDatum().getMass(), 0d);
        double fatMass = CommonUtils.doubleOrDefault(getDatum().getFatMass(), 0d);
        // A missing or zero mass returns 0 and never divides by zero. For example, a fat mass of
        // 18 and a mass of 72 give 18 * 100 / 72 = 25.
        return mass != 0d ? fatMass * 100 / mass : 0d;
    }

    @Override
    public String getUnitSystemLabel() {
        return UnitConverter.getPercentSymbol();
    }

    @Override
    public String getSelfUrl() {
        return ResourceLink.findDecodedServerPath(getDatum().getLinks(), "self");
    }
}
