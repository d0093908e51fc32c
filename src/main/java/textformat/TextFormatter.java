package textformat;

import java.util.Locale;

/**
 * Text formatting for display.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /** Each word starts with an upper-case letter; the rest is left as it is. */
    public static String capitalizeWords(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                wordStart = true;
                out.append(c);
            } else if (wordStart) {
                out.append(String.valueOf(c).toUpperCase(Locale.getDefault()));
                wordStart = false;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
