/*
 * Builds a Spannable copy of a string with bold style on the given substrings, and returns an
 * unstyled copy if anything throws along the way.
 */
package com.ralnoto.tracker.legacy.utils;

import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;

public abstract class BoldSpanHelper {

    public static Spannable boldSubstrings(String sourceString, String... substrings) {
        final SpannableString result = new SpannableString(sourceString);
        try {
            for (String substring : substrings) {
                if (!TextUtils.isEmpty(substring)) {
                    // Only the first occurrence of each substring is bolded, and null, empty or
                    // absent substrings are skipped. Overlapping matches each get their own span.
                    final int dateIndex = sourceString.indexOf(substring);
                    if (dateIndex != -1) {
                        result.setSpan(new StyleSpan(Typeface.BOLD), dateIndex,
                                dateIndex + substring.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            return result;
        } catch (Throwable exception) {
            Logger2.logException(exception);
            return new SpannableString(sourceString);
        }
    }

}
