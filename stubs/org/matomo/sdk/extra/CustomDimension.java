/*
 * Stand-in for the Matomo Android SDK (org.matomo.sdk, served only by JitPack): the members the app
 * calls.
 */
package org.matomo.sdk.extra;

import org.matomo.sdk.TrackMe;

/** Custom dimensions of a tracking request, by dimension id. */
public class CustomDimension {

    /** Sets dimension id (from 1) to the value; a null or empty value removes it. */
    public static boolean setDimension(TrackMe trackMe, int dimensionId, String value) {
        if (dimensionId < 1) {
            return false;
        }
        trackMe.set("dimension" + dimensionId, value == null || value.isEmpty() ? null : value);
        return true;
    }
}
