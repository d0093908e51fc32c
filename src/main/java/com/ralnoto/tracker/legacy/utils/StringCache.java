/*
 * Reads from a static map shared by all subclasses. isCached also requires the caching setting,
 * while getCached reads the map regardless.
 */
package com.ralnoto.tracker.legacy.utils;

import java.util.HashMap;
import java.util.Map;

import app.core.AppSettings;

public abstract class StringCache {

    protected static Map<String, String> cache = new HashMap<>();

    public boolean isCached(String title) {
        return AppSettings.isCachingEnabled() && cache.containsKey(title);
    }

    public String getCached(String title) {
        return cache.get(title);
    }
}
