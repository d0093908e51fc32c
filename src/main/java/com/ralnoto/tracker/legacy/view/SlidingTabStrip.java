/*
 * A horizontal row of tab title views that paints its own decorations: a colored indicator under
 * the selected tab, a thin border along the whole bottom edge, and vertical separators between
 * titles. The owning SlidingTabLayout reports paging through setSelectedIndicatorPosition. The
 * position and offset are stored, and onDraw slides the indicator and blends its color between the
 * current and the next tab. Colors come from a custom TabColorizer when one is set, otherwise from
 * the built-in SimpleTabColorizer; setting default colors drops the custom colorizer.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private static final int  DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS = 2;

    private final int          bottomBorderThickness;
    private final Paint        bottomBorderPaint;

    private final int          indicatorThickness;
    private final Paint        indicatorPaint;

    /**
     * Fraction of the strip height used for the separator lines; onDraw clamps it to the range 0
     * to 1.
     */
    private final float        indicatorHeightRatio = 0.5f;
    private final Paint        dividerPaint;

    private final int          dividerColor;

    private final SimpleTabColorizer defaultColorizer;

    private SlidingTabLayout.TabColorizer customColorizer;

    private int                selectedPosition;
    private float              positionOffset;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so this is needed for any decoration to appear.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        // The theme's foreground color is the base for the border and separator colors, which are
        // used with reduced alpha.
        int colorForeground = outValue.data;

        // Alpha 38 out of 255 gives a faint border tint.
        dividerColor = withAlpha(colorForeground, (byte)38);

        defaultColorizer = new SimpleTabColorizer();
        // A single indicator color, which the modulo lookup in SimpleTabColorizer reuses for every
        // tab.
        defaultColorizer.setIndicatorColors(0xFF33B5E5);
        defaultColorizer.setDividerColors3(withAlpha(colorForeground, (byte)32));

        // Dips are converted to pixels; at density 2.0, 2 dips become 4 px.
        bottomBorderThickness = (int) (DEFAULT_BOTTOM_BORDER_THICKNESS_DIPS * density);
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(dividerColor);

        indicatorThickness = (int) (5 * density);
        indicatorPaint = new Paint();

        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1.0f * density));
    }

    /**
     * ratio is the weight of color1. For example, with ratio 0.25 and red channels 200 and 100,
     * the result is 200*0.25 + 100*0.75 = 125. Alpha is dropped, so the result is opaque.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    /**
     * Keeps the RGB channels of color and replaces its alpha.
     */
    private static int withAlpha(int color, byte alphaInt) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return Color.argb(alphaInt, r, g, b);
    }

    void setSelectedIndicatorPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset   = positionOffset;

        // Only the child at position is marked selected, so title styles that depend on the
        // selected state follow the pager.
        for(int i=0; i<getChildCount(); i++) {
            getChildAt(i).setSelected(i == selectedPosition);
        }

        invalidate();
    }

    void setCustomTabColorizer2(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customColorizer = customTabColorizer;
        invalidate();
    }

    void setDividerColors2(int... colors) {
        // Clearing the custom colorizer makes onDraw fall back to the default colors set here.
        this.customColorizer = null;
        defaultColorizer.setDividerColors3(colors);
        invalidate();
    }

    void setIndicatorColors(int... colors) {
        this.customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int tabCount = getChildCount();
        // With ratio 0.5 and a height of 48 px, each separator is 24 px long, starting at y = 12.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, indicatorHeightRatio),1f) * height);
        final SlidingTabLayout.TabColorizer tabColorizer  = (customColorizer != null) ? customColorizer : defaultColorizer;

        // Thick colored underline below the current selection
        if(tabCount>0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();

            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // The indicator is only interpolated while scrolling toward a next tab that exists;
            // the last tab never blends.
            if(positionOffset>0f && selectedPosition<(getChildCount()-1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition +1);
                if(color != nextColor) {
                    // nextColor gets weight positionOffset, so at offset 0.3 the color is 30% of
                    // the next tab's color.
                    color = blendColors(nextColor, color, positionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition +1);
                // For example, with left 0, the next tab's left at 100 and offset 0.3, the
                // indicator's left edge is drawn at 30.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            indicatorPaint.setColor(color);

            canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // tabCount - 1 separators, one at the right edge of each title except the last.
        for(int i=0; i<tabCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(), separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    @Override
    public void onViewAdded(View child) {
        // onViewAdded runs after the child is attached, so a count of 1 means this is the first
        // tab, which starts selected.
        child.setSelected(getChildCount()==1);
        super.onViewAdded(child);
    }

    private static class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colors repeat in a cycle: with 2 colors, position 3 uses index 1.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setDividerColors3(int... colors) {
            this.dividerColors = colors;
        }

        void setIndicatorColors(int... colors) {
            this.indicatorColors = colors;
        }
    }
}
