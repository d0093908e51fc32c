/*
 * Turns a heart rate record into a history row of type code 1 whose value is the resting rate,
 * with its self link taken from the record and its unit label from a string resource.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.model.beans.HeartrateDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class HeartRateItem extends HistoryItem {
    private HeartrateDatum datum;

    public HeartRateItem(String formattedDate, HeartrateDatum datum) {
        // A null datum fails here, because its time is read for the super call.
        super(ResourceIds.heartRateTitle, 1, formattedDate, datum.getTime());
        this.datum = datum;
    }

    @Override
    public String getSelfUrl() {
        return ResourceLink.findDecodedServerPath(datum.getLinks(), "self");
    }

    public HeartrateDatum getDatum() {
        return datum;
    }

    @Override
    public double getValue() {
        // Only the resting rate is shown; a missing value becomes 0 and is widened from int to
        // double.
        return CommonUtils.intOrDefault(datum.getResting(), 0);
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getString(ResourceIds.heartRateUnit);
    }
}
