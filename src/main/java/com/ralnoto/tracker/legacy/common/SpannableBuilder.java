/*
 * Builds styled text by appending pieces and recording where each piece that has spans starts.
 * Spans are not attached while appending. build copies the accumulated text and applies every
 * recorded span to that copy, so it can be called again after further appends.
 */
package com.ralnoto.tracker.legacy.common;

import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.List;

public class SpannableBuilder {
    private SpannableStringBuilder builder;
    private List<SpanEntry> spanEntries;

    public SpannableBuilder() {
        builder = new SpannableStringBuilder();
        spanEntries = new ArrayList<SpanEntry>();
    }

    /**
     * Records the start offset before appending, so the spans cover exactly this piece: after Hi
     * (2 chars), appending Bob with a bold span covers 2 to 5.
     */
    public SpannableBuilder appendSpannable(CharSequence text, ParcelableSpan... span) {
        if (span != null && span.length > 0) {
            spanEntries.add(new SpanEntry(text, builder.length(), span));
        }
        builder.append(text);
        return this;
    }

    public SpannableBuilder appendString(String text, ParcelableSpan... span) {
        if (span != null && span.length > 0) {
            spanEntries.add(new SpanEntry(text, builder.length(), span));
        }
        builder.append(text);
        return this;
    }

    /**
     * Works on a fresh copy, so the internal builder never receives the recorded spans.
     */
    public SpannableStringBuilder build() {
        SpannableStringBuilder copy = new SpannableStringBuilder(builder);
        for (SpanEntry entry : spanEntries) {
            entry.applySpans(copy);
        }
        return copy;
    }

    /**
     * Plain text of everything appended, without the recorded spans.
     */
    @Override
    public String toString() {
        return builder.toString();
    }

    private class SpanEntry {
        private final ParcelableSpan[] spanArray;

        private final CharSequence text;
        private final int start;

        public SpanEntry(CharSequence text, int start, ParcelableSpan... spanArray) {
            this.spanArray = spanArray;
            this.text = text;
            this.start = start;
        }

        /**
         * SPAN_INCLUSIVE_EXCLUSIVE styles text later inserted at a piece's start but not text
         * inserted at its end.
         */
        public void applySpans(SpannableStringBuilder builder) {
            if (builder == null) {
                return;
            }
            for (ParcelableSpan span : spanArray) {
                builder.setSpan(
                        span,
                        start,
                        start + text.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

    }
}
