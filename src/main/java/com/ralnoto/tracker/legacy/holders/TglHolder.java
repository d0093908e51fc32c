/*
 * Reports the Tgl value of a bloodwork datum. The value goes through UnitConverter.scaleUpFourth
 * when settings request converted blood units, and it carries the blood unit label from settings.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class TglHolder extends BloodworkItem {
    public TglHolder(String title, BloodworkDatum bloodwork) {
        super(ResourceIds.tgl_title, title, 11, bloodwork);
    }

    @Override
    public double getValue() {
        // A missing Tgl value reads as 0 before any scaling.
        double v = CommonUtils.doubleOrDefault(getDatum().getTgl(), 0d);
        return TrackerApplication.getInstance().getSettings().useConvertedBloodUnits() ? UnitConverter.scaleUpFourth(v) : v;
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getSettings().getBloodUnitSystem().getLabel(TrackerApplication.getInstance());
    }
}
