/*
 * An image view whose height is capped at its width times a height-to-width ratio. The ratio comes
 * from the proportion attribute when no drawable exists at construction, from a non-null
 * drawable's intrinsic size in setImageDrawable, or from setProportion; whichever of these ran
 * last decides.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.core.StyleableIds;

public class ProportionImageView extends AppCompatImageView {
    private float proportion;

    public ProportionImageView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        final TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, StyleableIds.ProportionImageView, 0, 0);
        try {
            // A drawable set from XML has already passed through setImageDrawable during the
            // superclass constructor, so its own ratio is kept over the attribute; the attribute
            // defaults to 1, a square.
            if (getDrawable() == null) {
                proportion = attributes.getFloat(StyleableIds.ProportionImageView_proportion, 1f);
            }
        } finally {
            attributes.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is ignored. Example: a width of 300 px with proportion 0.5
        // allows at most 150 px of height, and both specs are AT_MOST, so the image may measure
        // smaller than these bounds.
        final int heightSize = (int) (widthSize * proportion);

        final int imageWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        final int imageHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST);

        super.onMeasure(imageWidthMeasureSpec, imageHeightMeasureSpec);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable != null) {
            final int w = drawable.getIntrinsicWidth();
            final int h = drawable.getIntrinsicHeight();
            // The ratio is height over width, e.g. a 200x100 drawable gives 0.5; casting w to
            // float avoids integer division.
            proportion = h / (float) w;
        }
        super.setImageDrawable(drawable);
    }

    public void setProportion(float proportion) {
        this.proportion = proportion;
    }
}
