package com.ralnoto.tracker.legacy.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Attaches a arbitrary typeface to a section of text.
 <p>
 These Typeface values are supported:
 <ul>
 <li><b>Typeface.NORMAL</b></li>
 <li><b>Typeface.BOLD</b></li>
 <li><b>Typeface.ITALIC</b></li>
 <li><b>Typeface.BOLD_ITALIC</b></li>
 </ul>
 Bold or italic styles of the previous typeface that the new one lacks are faked.
 @see android.graphics.Typeface
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;
    private float textSize =0;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    /**
     * @param typeface the typeface to apply
     * @param textSize text size, applied only when greater than zero
     */
    public CustomTypefaceSpan(Typeface typeface,float textSize){
        this(typeface);
        this.textSize=textSize;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyFont(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyFont(paint);
    }

    /**
     * fakeStyle holds the styles the old typeface had and the new one lacks. Example: old
     * BOLD_ITALIC (3), new ITALIC (2) gives 3 & ~2 = 1, so only bold is faked.
     */
    private void applyFont(Paint paint) {
        final Typeface oldTypeface = paint.getTypeface();
        final int oldStyle = oldTypeface != null ? oldTypeface.getStyle() : 0;
        final int fakeStyle = oldStyle & ~typeface.getStyle();
        if ((fakeStyle & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fakeStyle & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right, standing in for italic.
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
        // A textSize of 0, the default, keeps the paint's current size.
        if(textSize>0){
            paint.setTextSize(textSize);
        }
    }

}
