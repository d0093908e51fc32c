/*
 * Presents a BMI record as a history row of type code 7 with an empty unit label, reading the
 * value from the record and not allowing deletion.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.model.beans.BMIDatum;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class BmiItem extends HistoryItem {
    private BMIDatum datum;

    public BmiItem(String formattedDate, BMIDatum datum) {
        // A null datum fails here, because its time is read for the super call.
        super(ResourceIds.bmiTitle, 7, formattedDate, datum.getTime());
        this.datum = datum;
    }

    @Override
    public String getSelfUrl() {
        return ResourceLink.findDecodedServerPath(datum.getLinks(), "self");
    }

    @Override
    public double getValue() {
        return CommonUtils.doubleOrDefault(datum.getBmi(), 0.0);
    }

    @Override
    public String getUnitSystemLabel() {
        return "";
    }

    @Override
    public boolean isAllowsDelete() {
        return false;
    }
}
