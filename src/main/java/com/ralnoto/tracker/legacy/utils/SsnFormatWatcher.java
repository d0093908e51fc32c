/*
 * TextWatcher that keeps an EditText in the ***-**-**** mask. Each change is stripped of '*' and
 * '-', checked against a prefix of PATTERN, and laid back into the mask with the cursor after the
 * last typed character. onTextChanged sets the overflow flag and compiles the prefix pattern, then
 * afterTextChanged rewrites the text; the updating flag makes both ignore the watcher's own
 * setText calls. An InputFilter installed by the constructor drops typed symbols, and the static
 * format and stripMask helpers apply the mask without an EditText.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.regex.Pattern;

public class SsnFormatWatcher implements TextWatcher {

    /**
     * Two characters per mask slot, \d for a digit and \- for a dash, so the first 2n characters
     * describe the first n slots.
     */
    private static final String PATTERN = "\\d\\d\\d\\-\\d\\d\\-\\d\\d\\d\\d";

    private static final String MASK = "***-**-****";

    /**
     * Field state belongs to each instance; only the symbol filter and the last compiled pattern
     * are shared.
     */
    private int dashCount;

    // for filtering symbols
    private static final InputFilter filter = (source, start, end, dest, dstart, dend) -> filterSymbols(source, start, end, dest, dstart, dend);

    /**
     * Static, so the prefix compiled by one watcher is the one every instance and matches() use;
     * null lets any text through.
     */
    private static Pattern pattern;
    private EditText editText;
    private String formatted = "";
    /**
     * Set around every setText issued here, so the resulting callbacks return at once instead of
     * reformatting recursively.
     */
    private boolean updating = false;
    private boolean overflow = false;

    public SsnFormatWatcher(EditText editText) {
        this.editText = editText;
        // Replaces any filters already on the field.
        this.editText.setFilters(new InputFilter[]{ filter });
        dashCount = 0;
    }

    /**
     * Lays the stripped characters into the mask, skipping dash slots and dropping anything past
     * the last slot; e.g. "12345" gives "123-45-****".
     */
    public static String format(String input) {
        if (input == null || "".equals(input)) {
            return "";
        }
        String text = stripMask(String.valueOf(input));
        int textVolume = text.length();
        StringBuilder builder = new StringBuilder(MASK);
        int offset = 0;
        for (int i = 0; i < textVolume; i++) {
            int x = i + offset;
            if (MASK.length() <= x) {
                break;
            }
            // Example "1234": at i = 3 the slot is a dash, offset becomes 1 and '4' lands at index
            // 4, giving "123-4*-****".
            if ('-' == MASK.charAt(x)) {
                builder.setCharAt(x, '-');
                offset++;
            }
            builder.setCharAt(i + offset, text.charAt(i));
        }
        return builder.toString();
    }

    public static boolean matches(String input) {
        return pattern == null || pattern.matcher(input).find();
    }

    private static CharSequence filterSymbols(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The whole inserted text must be a substring of the symbol list to be dropped, so a
        // single typed '#' is rejected while a pasted "12#" passes; returning null keeps the input
        // as is.
        if (source != null && "N-.,+#()|{}[]<>:;\" '~`/\\*&^%$@!".contains("" + source)) {
            return "";
        }
        return null;
    }

    @Override
    public void afterTextChanged(Editable input) {
        // Skips its own edits, overflowing input, and text that fails the current prefix pattern.
        if (updating || overflow || !matches(input.toString())) {
            return;
        }
        dashCount = 0;
        String text = stripMask(String.valueOf(input));
        int textVolume = text.length();
        StringBuilder builder = new StringBuilder(MASK);
        int offset = 0;
        for (int i = 0; i < textVolume; i++) {
            int x = (i + dashCount);
            offset = x;
            // Past the last slot, the previously formatted text is put back and the cursor moved
            // to its end.
            if (MASK.length() <= x) {
                updating = true;
                editText.setText(formatted);
                editText.setSelection(formatted.length());
                updating = false;
                continue;
            }
            if ('-' == MASK.charAt(x)) {
                builder.setCharAt(x, '-');
                dashCount++;
            }
            builder.setCharAt((i + dashCount), text.charAt(i));
        }
        // offset holds the last slot index reached; empty input leaves it at 0, so the field
        // becomes the bare mask.
        if (MASK.length() > offset) {
            formatted = builder.toString();
            updating = true;
            this.editText.setText(formatted);
            // The cursor goes after the last typed character: "12345" gives dashCount 1 and
            // position 6 in "123-45-****".
            this.editText.setSelection((text.length() + dashCount));
            updating = false;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        if (updating) {
            return;
        }
        String input = stripMask(String.valueOf(text));
        // Two pattern characters per stripped character; e.g. 3 give \d\d\d. More than 11 exceed
        // the 22-character PATTERN and set overflow, which stops afterTextChanged.
        int inputLength = input.length() * 2;
        if (PATTERN.length() < inputLength) {
            overflow = true;
            return;
        }
        overflow = false;
        // Keeps the current pattern when the stripped length plus the dashes counted by the last
        // format equals the formatted text's length.
        if ((input.length() + dashCount) == formatted.length()) {
            return;
        }
        pattern = Pattern.compile(PATTERN.substring(0, inputLength));
    }

    public static String stripMask(String ssn) {
        if (ssn != null) {
            // Removes every '*' and '-'; null gives an empty string.
            return ssn.replaceAll("[\\*\\-]", "");
        }
        return "";
    }
}
