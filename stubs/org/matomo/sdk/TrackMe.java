/*
 * Stand-in for the Matomo Android SDK (org.matomo.sdk, served only by JitPack): the members the app
 * calls.
 */
package org.matomo.sdk;

import java.util.HashMap;
import java.util.Map;

/** The query parameters of one tracking request. */
public class TrackMe {

    private final Map<String, String> values = new HashMap<>();

    public TrackMe() {
    }

    public TrackMe(TrackMe base) {
        values.putAll(base.values);
    }

    /** Sets a parameter; a null value removes it. */
    public synchronized TrackMe set(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
        return this;
    }

    public synchronized String get(String key) {
        return values.get(key);
    }

    public synchronized Map<String, String> toMap() {
        return new HashMap<>(values);
    }
}
