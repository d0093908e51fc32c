package barcode;

import java.util.Locale;

/**
 * Small text helpers.
 */
public final class StringUtils {

    /** The one-character ellipsis that ends titles followed by more text. */
    public static final String ELLIPSIS = "\u2026";

    private StringUtils() {
    }

    /** The text without the suffix, or the text itself when it does not end with it. */
    public static String removeSuffix(String text, String suffix) {
        if (text == null || suffix == null || !text.endsWith(suffix)) {
            return text;
        }
        return text.substring(0, text.length() - suffix.length());
    }

    /** The text with its first letter in upper case. */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /** The text with the last occurrence of target replaced. */
    public static String replaceLast(String text, String target, String replacement) {
        if (text == null || target == null || target.isEmpty()) {
            return text;
        }
        int index = text.lastIndexOf(target);
        if (index < 0) {
            return text;
        }
        return text.substring(0, index) + replacement + text.substring(index + target.length());
    }
}
