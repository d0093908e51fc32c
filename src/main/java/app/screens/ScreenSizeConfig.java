/*
 * Lazily created singleton of tracking settings with height values fixed in the private
 * constructor: 318.0 and 250.0. Each value is also run through UnitConverter to set its Px
 * counterpart, so every caller sees the same numbers.
 */
package app.screens;

import app.core.TrackingSettings;

import com.ralnoto.tracker.legacy.utils.UnitConverter;

public final class ScreenSizeConfig extends TrackingSettings {

    private static volatile ScreenSizeConfig instance;

    private ScreenSizeConfig() {
        this.setHeightMaxCm(318.0);
        this.setHeightMaxCmPx(UnitConverter.kgToLb(318.0));
        this.setHeightLimit(250.0);
        this.setHeightLimitPx(UnitConverter.cmToInches(250.0));
    }

    public static ScreenSizeConfig getInstance() {
        if (instance == null) {
            synchronized (ScreenSizeConfig.class) {
                if (instance == null) {
                    instance = new ScreenSizeConfig();
                }
            }
        }
        return instance;
    }

}
