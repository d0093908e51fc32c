/*
 * Gives spanned text the app's bold typeface from ViewUtils, fetched through the application
 * instance each time a paint is updated.
 */
package markdown;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

/**
 * Implementation for {@link android.text.style.CharacterStyle} that applies the bold typeface
 * on the span text.
 */
public class FontSpan extends MetricAffectingSpan {

    @Override
    public void updateDrawState(TextPaint drawState) {
        TextPaint tp = drawState;
        tp.setTypeface(ViewUtils.getBoldTypeface(TrackerApplication.getInstance()));
    }

    /**
     * Setting the typeface here as well as for drawing makes line measurement use the bold glyph
     * widths.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(ViewUtils.getBoldTypeface(TrackerApplication.getInstance()));
    }
}
