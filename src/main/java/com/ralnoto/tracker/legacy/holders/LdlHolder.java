/*
 * Reports the Ldl value of a bloodwork datum. The value goes through UnitConverter.scaleUpThird
 * when settings request converted blood units. It is labelled with the blood unit system chosen in
 * settings.
 */
package com.ralnoto.tracker.legacy.holders;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum;
import com.ralnoto.tracker.legacy.utils.UnitConverter;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

public class LdlHolder extends BloodworkItem {
    public LdlHolder(String title, BloodworkDatum bloodwork) {
        super(ResourceIds.ldl_title, title, 10, bloodwork);
    }

    @Override
    public double getValue() {
        // A missing Ldl value reads as 0 before any scaling.
        double ldl = CommonUtils.doubleOrDefault(getDatum().getLdl(), 0d);
        return TrackerApplication.getInstance().getSettings().useConvertedBloodUnits() ? UnitConverter.scaleUpThird(ldl) : ldl;
    }

    @Override
    public String getUnitSystemLabel() {
        return TrackerApplication.getInstance().getSettings().getBloodUnitSystem().getLabel(TrackerApplication.getInstance());
    }
}
