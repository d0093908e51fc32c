/*
 * Italicises each run wrapped in single markers in a TextView's current text, via
 * MarkdownUtils.applyStyle with normalizeMarkers and an italic StyleSpan.
 */
package markdown;

import android.graphics.Typeface;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.ralnoto.tracker.legacy.utils.AppUtils;

import java.util.regex.Pattern;

public abstract class ItalicMarkdown extends MarkdownMatch {

    /**
     * One * or _ on each side, not necessarily the same character; the content needs at least one
     * character, so a lone ** does not match.
     */
    private static Pattern pattern = Pattern
            .compile("[\\*_]{1}(.+?)[\\*_]{1}");

    public static void apply(TextView textView) {
        MarkdownUtils.applyStyle(
                textView,
                pattern,
                ItalicMarkdown::normalizeMarkers,
                new StyleSpanFactory() {
                    @Override
                    StyleSpan createSpan() {
                        return new StyleSpan(Typeface.ITALIC);
                    }
                });
    }

    private static String normalizeMarkers(String match) {
        return AppUtils.stripSurrounding(match, "*", "_");
    }

}
