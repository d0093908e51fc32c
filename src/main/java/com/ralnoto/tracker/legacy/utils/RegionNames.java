/*
 * Supplies country display names, letting a pair of resource arrays replace the locale's name for
 * chosen country codes. One instance, built lazily from the application context, holds the two
 * arrays as parallel lists, and getRegionName consults them. The public methods build a sorted
 * name list or convert between ISO codes and names.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import app.core.AppSettings;
import app.core.LayoutIds;
import app.core.TrackerApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class RegionNames {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile RegionNames instance;

    private final ArrayList overriddenCodes;
    private final ArrayList overriddenNames;

    /**
     * Codes and names are paired by position, so arrays of unequal length throw
     * IllegalStateException on creation.
     */
    private RegionNames(Context context) {
        Resources resources = context.getResources();
        overriddenCodes = new ArrayList(Arrays.asList(resources.getStringArray(LayoutIds.regionOverrideCodes)));
        overriddenNames = new ArrayList(Arrays.asList(resources.getStringArray(LayoutIds.regionOverrideNames)));
        if (overriddenCodes.size() != overriddenNames.size()) {
            throw new IllegalStateException("Check that list of regions to override has same size as list of overridden region names.");
        }
    }

    /**
     * Only the context of the first call decides which resources are used.
     */
    public static RegionNames getInstance(Context context) {
        if (instance == null) {
            synchronized (RegionNames.class) {
                if (instance == null) {
                    instance = new RegionNames(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private String getRegionName(Locale locale)
    {
        // The code is lowercased before lookup, so an override applies only if its resource code
        // is lowercase. Example: a Locale for "DE" checks "de", and without an override it falls
        // back to the display name in the default locale.
        String localeCountryCodeLowerCase = locale.getCountry().toLowerCase(Locale.ROOT);
        if (overriddenCodes.contains(localeCountryCodeLowerCase))
        {
            return (String) overriddenNames.get(overriddenCodes.indexOf(localeCountryCodeLowerCase));
        } else
        {
            return locale.getDisplayCountry();
        }
    }

    /**
     * Reads the resource code list when region override is enabled, otherwise all ISO codes. Blank
     * and duplicate names are dropped, and the list is sorted in String order.
     */
    public ArrayList getRegionNames()
    {
        ArrayList regionNames = new ArrayList();
        String[] countries;
        if (AppSettings.isRegionOverrideEnabled())
        {
            countries = TrackerApplication.getInstance().getApplicationContext().getResources().getStringArray(LayoutIds.regionCodes);
        } else
        {
            countries = Locale.getISOCountries();
        }
        int i = 0;
        for (int length = countries.length; i < length; i++)
        {
            String country = countries[i];
            Locale locale = new Locale("", country);
            String regionFullName = getRegionName(locale);
            if (regionFullName.trim().length() > 0 && !regionNames.contains(regionFullName))
            {
                regionNames.add(regionFullName);
            }
        }

        Collections.sort(regionNames);
        return regionNames;
    }

    public String getRegionCodeByName(String name)
    {
        // Scans all ISO codes even when region override is enabled, and returns the first code
        // whose name, overrides included, equals name. Returns null when none matches.
        String countries[] = Locale.getISOCountries();
        Locale l = null;
        int i = 0;
        for(int length = countries.length; i < length; i++)
        {
            String country = countries[i];
            l = new Locale("", country);
            if(TextUtils.equals(getRegionName(l), name))
                return l.getCountry();
        }

        return null;
    }

    public String getRegionNameByCode(String code)
    {
        // The comparison is case-sensitive against the uppercase ISO codes, so "de" returns null
        // while "DE" returns a name.
        String countries[] = Locale.getISOCountries();
        Locale l = null;
        int i = 0;
        for(int length = countries.length; i < length; i++)
        {
            String country = countries[i];
            l = new Locale("", country);
            if(TextUtils.equals(l.getCountry(), code))
                return getRegionName(l);
        }

        return null;
    }
}
