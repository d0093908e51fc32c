package markdown;

import android.app.Activity;
import android.text.TextPaint;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

/*
 * Underline link and apply color from branding
 */
public class ColoredMarkdownSpan extends UnderlinedMarkdownSpan {

    private int textColor;

    public ColoredMarkdownSpan(Activity activity) {
        this.textColor = BrandingHelper.getTaskColor(activity);
    }

    /*
     * Change the link color in markdown
     */
    @Override
    public void updateDrawState(TextPaint textPaint) {
        // Calls super first so the underline stays; the color was read once from the activity when
        // the span was created.
        super.updateDrawState(textPaint);
        textPaint.setColor(textColor);
    }
}
