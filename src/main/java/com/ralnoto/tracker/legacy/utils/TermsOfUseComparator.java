/*
 * Parses two "key=value;key=value" terms strings into maps and checks that every expected pair
 * appears in the actual terms with the same value. A string that yields no valid pair is kept
 * whole under a single raw key, so such strings compare by exact text.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TermsOfUseComparator {
    private Map expectedTerms;
    private Map actualTerms;

    public TermsOfUseComparator(String expectedTerm, String actualTerm) {
        this.expectedTerms = parseTerms(expectedTerm);
        this.actualTerms = parseTerms(actualTerm);
    }

    /**
     * Empty or null input gives an empty map. A segment is dropped unless it splits into exactly
     * one key and one value, both non-empty: "a=1; b" keeps only a=1, and "a=1=2" is dropped.
     */
    private Map parseTerms(String termsString) {
        if(TextUtils.isEmpty(termsString)) {
            return Collections.emptyMap();
        }

        Map parsedTerms = new HashMap();
        String[] terms = termsString.split(";");
        for (String term : terms) {
            String[] keyValue = term.trim().split("=");
            if(keyValue.length == 2 && !TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1])) {
                parsedTerms.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }

        if(parsedTerms.isEmpty()) {
            parsedTerms.put("RAW_TERMS_OF_USE", termsString);
        }

        return parsedTerms;
    }

    /**
     * An empty expected map always passes. If expected has more entries than actual it fails
     * without looking at keys; otherwise each expected key must exist in actual with an equal
     * value. Extra actual keys are allowed.
     */
    public boolean isSubsetOf() {
        if(expectedTerms.size() > actualTerms.size()) {
            return false;
        }
        Iterator keys = expectedTerms.entrySet().iterator();
        while(keys.hasNext()) {
            Map.Entry entry = (Map.Entry)keys.next();
            String key = (String) entry.getKey();

            if(actualTerms.containsKey(key)) {
                if(!TextUtils.equals((CharSequence) expectedTerms.get(key), (CharSequence) actualTerms.get(key))) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
