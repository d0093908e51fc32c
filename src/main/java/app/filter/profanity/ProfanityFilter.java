/*
 * Masks listed phrases in text with a mask character read from resources. Phrases are loaded from
 * an asset file into a set ordered longest first. censor joins them into one regex alternation,
 * matches it against a lowercased, ASCII-alphanumeric copy of the text and overwrites the matched
 * index ranges in the original text. The single instance is held weakly, so it can be collected
 * and rebuilt, which reloads the phrase file.
 */
package app.filter.profanity;

import android.text.TextUtils;

import app.core.ResourceIds;
import app.core.TrackerApplication;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfanityFilter {
    /**
     * Taken once at class initialization as the first character of a string resource from the
     * application instance.
     */
    public static final char maskChar = TrackerApplication.getInstance2().getString(ResourceIds.profanityMaskChar).charAt(0);

    private static WeakReference<ProfanityFilter> instanceRef;

    private Set<String> filteredPhrases;

    public static ProfanityFilter getInstance() {
        // The new instance is returned directly rather than read back, because the weak reference
        // could already be cleared by then.
        if (instanceRef == null || instanceRef.get() == null) {
            synchronized (ProfanityFilter.class) {
                if (instanceRef == null || instanceRef.get() == null) {
                    ProfanityFilter created = new ProfanityFilter();
                    instanceRef = new WeakReference<>(created);
                    return created;
                }
            }
        }
        ProfanityFilter existing = instanceRef.get();
        // If the instance was collected between the check and this read, the lookup starts over.
        return existing != null ? existing : getInstance();
    }

    private ProfanityFilter() {
        init();
    }

    /**
     * Longer phrases sort first, so in the joined alternation a longer phrase is tried before a
     * shorter one it starts with; for "ab" and "abc", "abc" comes first. Equal lengths fall back
     * to string order, so distinct phrases of the same length are not merged as duplicates by the
     * TreeSet.
     */
    private static int compareByLengthDesc(String lhs, String rhs) {
        if (lhs.length() == rhs.length()) {
            return lhs.compareTo(rhs);
        } else {
            return rhs.length() - lhs.length();
        }
    }

    private void loadPhrases() {
        filteredPhrases = new TreeSet<>((lhs, rhs) -> compareByLengthDesc(lhs, rhs));
        try {
            InputStream in = TrackerApplication.getInstance2().getAssets().open("profanity_combo.txt");
            if (in != null) {
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));

                    String phrase;
                    while ((phrase = br.readLine()) != null) {
                        // Runs of underscores and non-word characters become spaces before
                        // trimming, so " Foo_bar! " is stored as "foo bar"; blank lines are
                        // skipped.
                        phrase = phrase.toLowerCase().replaceAll("(_+)|\\W", " ").trim();
                        if (phrase.length() > 0) {
                            filteredPhrases.add(phrase);
                        }
                    }
                } finally {
                    in.close();
                }
            } else {
                Logger2.logInfo("filtered words resource not found");
            }
        } catch (IOException e) {
            Logger2.logInfo("error reading filtered words " + e);
        }
    }

    public void clearPhrases() {
        // After clearing, the next censor call finds the set empty and reloads it from the asset.
        filteredPhrases = Collections.emptySet();
    }

    public String censor(CharSequence text) {
        long time = System.currentTimeMillis();
        if (filteredPhrases == null || filteredPhrases.isEmpty()) {
            loadPhrases();
        }
        StringBuilder censored = new StringBuilder(text);
        // The normalized copy has the same length as the input, so match indexes map directly onto
        // censored; non-ASCII characters and punctuation become spaces.
        char[] chars = text.toString().toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = Character.toLowerCase(chars[i]);
            chars[i] = (c < 128 && Character.isLetterOrDigit(c)) ? c : ' ';
        }
        String normalized = new String(chars);

        // After loading, phrases hold only ASCII letters, digits and spaces, so joining them
        // unescaped forms a valid alternation; the pattern is recompiled on every call.
        Pattern pattern = Pattern.compile("\\b(" + TextUtils.join("|", filteredPhrases) + ")*\\b");
        Matcher matcher = pattern.matcher(normalized);
        while (matcher.find()) {
            for (int i = matcher.start(); i < matcher.end(); i++) {
                censored.setCharAt(i, maskChar);
            }
        }
        String result = censored.toString();
        Logger2.logWithTag("profanity", "End. Dictionary size: " + filteredPhrases.size() + ", duration: " + (System.currentTimeMillis() - time));
        return result;
    }

    public void init() {
        long time = System.currentTimeMillis();
        loadPhrases();
        Logger2.logWithTag("profanity", "Init: duration: " + (System.currentTimeMillis() - time));
    }
}
