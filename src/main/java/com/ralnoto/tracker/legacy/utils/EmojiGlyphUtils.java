/*
 * Checks whether the default Paint can draw a string, and maps a few emoji code points to
 * alternates. One shared Paint is created in the static initializer, along with a reference width
 * for the fallback check.
 */
package com.ralnoto.tracker.legacy.utils;

import android.graphics.Paint;

import java.util.HashMap;
import java.util.Map;

public abstract class EmojiGlyphUtils {
    private static Paint paint;
    private static float replacementCharWidth;
    private static Map<Integer, Integer> emojiAlternates;
    static {
        paint = new Paint();
        // This width is the fallback comparison value: text measuring exactly this wide is treated
        // as having no glyph.
        replacementCharWidth = paint.measureText("\uFFFE");
        emojiAlternates = new HashMap<Integer, Integer>();
        emojiAlternates.put(0x1F642, 0x1F603); //🙂- > 😃
        emojiAlternates.put(0x1F641, 0x1F61E); //🙁 -> 😞
    }

    /**
     * If Paint.hasGlyph is not available, the error is logged and the width heuristic is used
     * instead: any positive width other than the reference width counts as drawable.
     */
    public static boolean hasGlyph(String text) {
        try {
            return paint.hasGlyph(text);
        }
        catch (NoSuchMethodError nsme) {
            Logger2.logException(nsme);
            float w = paint.measureText(text);
            return w != replacementCharWidth && w > 0.0f;
        }
    }

    /**
     * A code point with no entry comes back unchanged.
     */
    public static int getEmojiAlternate(int emojiIndex) {
        return CommonUtils.intOrDefault(emojiAlternates.get(emojiIndex), emojiIndex);
    }
}
