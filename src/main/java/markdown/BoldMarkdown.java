/*
 * Bolds each run wrapped in two markers in a TextView's current text. MarkdownUtils.applyStyle
 * rebuilds the text, passing each match through normalizeMarkers and wrapping the result in a bold
 * StyleSpan.
 */
package markdown;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.utils.AppUtils;

import java.util.regex.Pattern;

public abstract class BoldMarkdown extends MarkdownMatch {
    /**
     * Either marker can fill either slot, so mixed runs such as *_word_* also match; the lazy
     * group stops at the first later pair.
     */
    private static Pattern pattern = Pattern
            .compile("[\\*_]{2}(.+?)[\\*_]{2}");

    public static void apply(TextView textView) {
        MarkdownUtils.applyStyle(
                textView,
                pattern,
                BoldMarkdown::normalizeMarkers,
                new StyleSpanFactory() {
                    @Override
                    StyleSpan createSpan() {
                        return new StyleSpan(Typeface.BOLD);
                    }
                });
    }

    private static String normalizeMarkers(String match) {
        return AppUtils.stripSurrounding(match, "**", "__");
    }
}
