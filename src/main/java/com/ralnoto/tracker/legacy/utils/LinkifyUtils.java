/*
 * Finds web URLs in a TextView's text and replaces its URLSpans with clickable spans that open the
 * browser in the branded link color. linkify gets a mutable Spannable, either the existing text or
 * a copy. linkifyText clears old URLSpans, gathers regex matches, filters out '@'-prefixed ones
 * and normalizes their scheme, then removes overlaps and applies spans. Link movement is turned on
 * only when at least one link was added.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.core.AttrIds;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import email.BrowserUtils;
import markdown.HtmlRenderer;
import markdown.MarkdownSpan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class LinkifyUtils {

    /**
     * Rejects any URL match whose first character comes directly after an '@', so mention-like
     * text is not linked.
     */
    private static final Linkify.MatchFilter notMentionFilter = (s, start, end) -> isNotMention(s, start, end);

    /**
     * The movement method is left alone when it is already a LinkMovementMethod, or when links are
     * not clickable on this view.
     */
    private static void enableLinkMovement(TextView textView) {
        MovementMethod m = textView.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (textView.getLinksClickable()) {
                textView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Only a zero mask changes the outcome; every other value finds the same web URLs. Existing
     * URLSpans are removed before matching, so earlier links do not survive a call.
     */
    private static boolean linkifyText(Spannable spannable, int mask, Context context) {
        if (mask == 0) {
            return false;
        }

        URLSpan[] old = spannable.getSpans(0, spannable.length(), URLSpan.class);

        for (int i = old.length - 1; i >= 0; i--) {
            spannable.removeSpan(old[i]);
        }

        ArrayList<UrlMatch> matches = new ArrayList<>();

        findUrlMatches(matches, spannable, Patterns.WEB_URL,
                new String[]{"http://", "https://", "rtsp://"},
                notMentionFilter, null);

        removeOverlaps(matches);

        if (matches.size() == 0) {
            return false;
        }

        for (UrlMatch match : matches) {
            applyLinkSpan(match.url, match.start, match.end, spannable, context);
        }

        return true;
    }

    /**
     * Non-spannable text is copied into a SpannableString and set back only when links were found;
     * otherwise the view's text is not replaced.
     */
    public static boolean linkify(TextView textView, int mask, Context context) {
        if (mask == 0) {
            return false;
        }


        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            if (linkifyText((Spannable) text, mask, context)) {
                enableLinkMovement(textView);
                return true;
            }
            return false;
        } else { /* Spannable not mutable */
            SpannableString spanText = SpannableString.valueOf(text);

            if (linkifyText(spanText, mask, context)) {
                enableLinkMovement(textView);
                textView.setText(spanText);
                return true;
            }

            return false;
        }
    }

    /**
     * The link color is resolved from the branding attribute again for each match. A placeholder
     * span is added over the same range whenever the link reports that it is underlined.
     */
    private static void applyLinkSpan(String url, int start, int end, Spannable text, Context context) {
        int linkColor = BrandingHelper.getColorForAttr(context, AttrIds.linkColor);
        MarkdownSpan link = new UrlClickableSpan(url, linkColor);
        text.setSpan(link, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if(link.isUnderlined()) {
            text.setSpan(HtmlRenderer.createPlaceholderSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Each accepted match stores the URL after scheme normalization, but start and end still cover
     * the raw matched text in the spannable.
     */
    private static void findUrlMatches(ArrayList<UrlMatch> matches, Spannable spannable, Pattern pattern, String[] schemes,
                                       Linkify.MatchFilter matchFilter, Linkify.TransformFilter transformFilter) {
        Matcher m = pattern.matcher(spannable);

        while (m.find()) {
            int start = m.start();
            int end = m.end();

            boolean allowed = true;
            if (matchFilter != null) {
                allowed = matchFilter.acceptMatch(spannable, start, end);
            }

            if (allowed) {
                UrlMatch urlMatch = new UrlMatch();
                urlMatch.url = applyPrefixScheme(m.group(0), schemes, m, transformFilter);
                urlMatch.start = start;
                urlMatch.end = end;
                matches.add(urlMatch);

            }
        }
    }

    /**
     * Orders matches by start ascending and, at equal starts, by end descending, so the longer
     * match comes first. For example [2,10) sorts before [2,6).
     */
    private static int compareMatches(UrlMatch m1, UrlMatch m2) {
        if (m1.start < m2.start) {
            return -1;
        }

        if (m1.start > m2.start) {
            return 1;
        }

        if (m1.end < m2.end) {
            return 1;
        }

        if (m1.end > m2.end) {
            return -1;
        }

        return 0;
    }

    private static boolean isNotMention(CharSequence s, int start, int end) {
        return start == 0 || s.charAt(start - 1) != '@';
    }

    private static String applyPrefixScheme(String url, String[] schemes, Matcher matcher, Linkify.TransformFilter filter) {
        if (filter != null) {
            url = filter.transformUrl(matcher, url);
        }

        // Matches case insensitively
        boolean hasPrefix = false;
        int schemesCount = schemes.length;
        for (int i = 0; i < schemesCount; i++) {
            String scheme = schemes[i];

            if (url.regionMatches(true, 0, scheme, 0, scheme.length())) {
                hasPrefix = true;
                if (!url.regionMatches(false, 0, scheme, 0, scheme.length())) {
                    url = scheme + url.substring(scheme.length());
                }
                break;
            }
        }

        return !hasPrefix && (schemes.length > 0) ? schemes[0] + url : url;
    }

    // Drops, of two overlapping matches, the enclosed or shorter one
    private static void removeOverlaps(ArrayList<UrlMatch> matches) {
        // After sorting, only neighbouring entries are compared. Two overlapping matches of equal
        // length that do not enclose each other are both kept.
        Collections.sort(matches, (m1, m2) -> compareMatches(m1, m2));

        int size = matches.size();
        for(int i = 0; i < size - 1; i++) {
            UrlMatch a = matches.get(i);
            UrlMatch b = matches.get(i + 1);
            int remove = -1;

            // Example: a=[0,10) and b=[5,20) overlap, b is longer, so a is removed. Decrementing i
            // then re-checks the match that has moved into slot i against its new neighbour.
            if (a.start <= b.start && a.end > b.start) {
                if (b.end <= a.end) {
                    remove = i + 1;
                } else if (a.end - a.start > b.end - b.start) {
                    remove = i + 1;
                } else if (a.end - a.start < b.end - b.start) {
                    remove = i;
                }

                if (remove != -1) {
                    matches.remove(remove);
                    i--;
                    size--;
                }
            }
        }
    }

    /**
     * Holds the normalized URL and the span range in the original text.
     */
    private static class UrlMatch {
        String url;
        int start;
        int end;
    }

    /**
     * Underlining is switched on in the constructor. Clicking opens the stored URL, and any
     * exception from that is logged rather than thrown out of the click handler.
     */
    private static class UrlClickableSpan extends MarkdownSpan {
        private final String url;
        private final int linkColor;

        UrlClickableSpan(String url, int linkColor) {
            this.url = url;
            this.linkColor = linkColor;
            setUnderlined(true);
        }

        @Override
        public void onClick(View widget) {
            try {
                BrowserUtils.openUrl(widget.getContext(), url);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(linkColor);
        }
    }
}
