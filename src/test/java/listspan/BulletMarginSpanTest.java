/*
 * Robolectric tests of BulletMarginSpan.Companion.toBulletText, which turns HTML list markup into
 * text whose items carry BulletMarginSpan and no platform BulletSpan, without a trailing line
 * break; text made only of line breaks becomes empty.
 */
package listspan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.BulletSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BulletMarginSpanTest {

    @Test
    public void listItemsBecomeBulletMarginSpansWithoutTrailingLineBreaks() {
        CharSequence text = BulletMarginSpan.Companion.toBulletText("<ul><li>Walk daily</li><li>Sleep well</li></ul>");
        String plain = text.toString();

        assertFalse(plain.endsWith("\n"));
        assertEquals("Walk daily\nSleep well", plain.trim());

        Spanned spanned = (Spanned) text;
        assertEquals(0, spanned.getSpans(0, spanned.length(), BulletSpan.class).length);
        BulletMarginSpan[] bullets = spanned.getSpans(0, spanned.length(), BulletMarginSpan.class);
        assertEquals(2, bullets.length);
        // Each span's start is checked by taking the text from that point on: the first span
        // starts at Walk daily, the second at Sleep well.
        String first = plain.substring(spanned.getSpanStart(bullets[0])).trim();
        String second = plain.substring(spanned.getSpanStart(bullets[1])).trim();
        assertEquals("Walk daily\nSleep well", first);
        assertEquals("Sleep well", second);
    }

    @Test
    public void textOfOnlyLineBreaksGivesEmptyText() {
        assertEquals("", BulletMarginSpan.Companion.toBulletText("<br><br>").toString());
    }
}
