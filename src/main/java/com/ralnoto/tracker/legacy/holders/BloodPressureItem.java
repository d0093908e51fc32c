/*
 * Wraps a blood pressure record as a history row whose value is the systolic reading, with its
 * self link taken from the record's links and its unit label from a string resource.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.resources.ResourceIdsPrimary;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.model.beans.BloodPressureDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.UnitConverter;

public class BloodPressureItem extends BloodPressureHolder {

    public BloodPressureItem(String formattedDate, BloodPressureDatum datum) {
        super(ResourceIds.bloodPressureTitle, 2, formattedDate, datum);
    }

    @Override
    public String getSelfUrl() {
        // The entry's URL is the link whose relation is "self" in the record's link list.
        return ResourceLink.findDecodedServerPath(datum.getLinks(), "self");
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getString(ResourceIdsPrimary.unit_short_name_count);
    }

    @Override
    public double getValue() {
        // Only the systolic field feeds the value; a missing reading becomes 0 and is widened from
        // int to double.
        return CommonUtils.intOrDefault(datum.getSystolic(), 0);
    }
}
