/*
 * Shows the diastolic reading of a blood pressure datum as a measurement. It reads the datum field
 * inherited from the superclass, takes the count unit label from app resources, and returns the
 * datum's self link.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.resources.ResourceIdsPrimary;
import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.network3.ResourceLink;

public class DiastolicHolder extends BloodPressureHolder {

    public DiastolicHolder(String title, BloodPressureDatum bloodPressure) {
        super(ResourceIds.diastolic_title, 3, title, bloodPressure);
    }

    @Override
    public double getValue() {
        // A missing diastolic value becomes 0 and is returned as a double.
        return CommonUtils.intOrDefault(datum.getDiastolic(), 0);
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getString(ResourceIdsPrimary.unit_short_name_count);
    }

    @Override
    public String getSelfUrl() {
        return ResourceLink.findDecodedServerPath(datum.getLinks(), "self");
    }
}
