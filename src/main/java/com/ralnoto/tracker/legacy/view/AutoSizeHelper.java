package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.widget.TextView;

import app.core.TrackerApplication;

/**
 * Finds the largest text size between maxTextSize and originalTextSize at which the text fits the
 * view's content area. The result goes to the view only if it implements TextSizeListener.
 */
public class AutoSizeHelper {
    private interface SizeTester {
        /**
         * Returns -1 when the text fits at textSize and 1 when it is too big. The shown tester
         * never returns 0.
         */
        int measure(int textSize, RectF text);
    }

    private float originalTextSize;
    private float maxTextSize;
    private int availableWidth;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;

    private boolean needsUpdate;
    private boolean autoSizeEnabled = true;
    private TextPaint paint;

    private final TextView textView;
    private RectF availableRect;
    private SparseIntArray textCache;
    private RectF textBounds = new RectF();
    private int maxLines;

    /**
     * During the search process, {@code textView.setTextSize()} is not called. Instead,
     * {@code paint.setTextSize()} is called and the text is measured with the paint or a
     * {@code StaticLayout}.
     */
    private final SizeTester sizeTester =
            new SizeTester() {
                @Override
                public int measure(int mid, RectF availableArea) {
                    // paint is a copy of the view's paint, so trying sizes here never changes the
                    // view itself.
                    paint.setTextSize(mid);

                    String text = textView.getText().toString();

                    // Single line: height is one line's font spacing and width is the unwrapped
                    // text width.
                    if (getMaxLines() == 1) {
                        textBounds.bottom = paint.getFontSpacing();
                        textBounds.right = paint.measureText(text);
                    } else {
                        StaticLayout layout;
                        layout = new StaticLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier, lineSpacingExtra, true);

                        // More lines than allowed counts as too big, whatever the area. -1 means
                        // there is no line limit.
                        if (getMaxLines() != -1 && layout.getLineCount() > getMaxLines()) {
                            return 1;
                        }
                        textBounds.bottom = layout.getHeight();
                        int maxWidth = -1;
                        for (int i = 0; i < layout.getLineCount(); i++) {
                            if (maxWidth < layout.getLineWidth(i)) {
                                maxWidth = (int) layout.getLineWidth(i);
                            }
                        }
                        textBounds.right = maxWidth;
                    }

                    // Moves the box to the origin so contains() compares only its size against
                    // availableRect, which also starts at (0,0).
                    textBounds.offsetTo(0, 0);

                    if (availableArea.contains(textBounds)) {
                        // May be too small, need to check if it is possible to go >= mid + 1
                        return -1;
                    } else {
                        // Too big, need to reduce mid
                        return 1;
                    }
                }
            };

    private AutoSizeHelper(TextView textView) {
        this.textView = textView;
        this.paint = new TextPaint(textView.getPaint());
        this.originalTextSize = textView.getTextSize();
        // 10sp in pixels, used as the lower search bound in autoSize. At a scaled density of 2
        // this is 20 px.
        this.maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, TrackerApplication.getInstance2().getResources().getDisplayMetrics());
        this.availableRect = new RectF();
        this.textCache = new SparseIntArray();
        maxLines = textView.getMaxLines();
        // A maxLines of 0 is treated as no limit (-1), matching the check in the size tester.
        if (maxLines == 0) {
            maxLines = -1;
        }
        needsUpdate = true;
    }

    /**
     * Cached version of {@link #binarySearch(int, int, SizeTester, RectF)}. If a size was already
     * found for a text of the same length, the calculation is skipped and the result is retrieved
     * from cache.
     *
     * @param start the lower bound (inclusive) to search from
     * @param end   the upper bound (non-inclusive) to search to
     * @param sizeTester a helper visitor that calculates whether text is too big or too small
     * @param availableSpace the space where text must fit
     * @return the largest text size that fits inside the {@code availableSpace}
     */
    private int findTextSizeCached(
            int start, int end, SizeTester sizeTester, RectF availableSpace) {
        if (!autoSizeEnabled) {
            return AutoSizeHelper.binarySearch(start, end, sizeTester, availableSpace);
        }

        String text = textView.getText().toString();
        // Sizes are cached by text length only, so any two texts of equal length share a result.
        // SparseIntArray returns 0 for a missing key, so a stored 0 is searched again.
        int key = text == null ? 0 : text.length();
        int size = textCache.get(key);
        if (size != 0) {
            return size;
        }
        size = AutoSizeHelper.binarySearch(start, end, sizeTester, availableSpace);
        textCache.put(key, size);
        return size;
    }

    /**
     * Preconditions:
     * <ul>
     *   <li>{@code textView.getMeasuredHeight()} is the height of the area where to draw text
     *   <li>{@code textView.getMeasuredWidth()} is the width of the area where to draw text
     *   <li>{@code availableSpace} has right-left = the width of the area where to draw text
     *   <li>{@code availableSpace} has bottom-top = the height of the area where to draw text
     * </ul>
     *
     * @param start        the lower bound (inclusive) of text sizes to search in
     * @param end          the upper bound (non-inclusive) of text sizes to search in
     * @param sizeTester   a helper visitor that calculates whether text is too big or too small
     * @param availableSpace the space where text must fit
     * @return the largest text size that fits inside the {@code availableSpace}
     */
    private static int binarySearch(
            int start,
            int end,
            SizeTester sizeTester,
            RectF availableSpace) {
        int lastBest = start;
        int lo = start;
        int hi = end - 1;
        int mid = 0;
        while (lo <= hi) {
            // The unsigned shift gives the right midpoint even if lo + hi overflows int.
            mid = (lo + hi) >>> 1;
            int midValCmp = sizeTester.measure(mid, availableSpace);
            if (midValCmp < 0) {
                lastBest = mid;
                lo = mid + 1;
            } else if (midValCmp > 0) {
                hi = mid - 1;
            } else {
                return mid;
            }
        }
        return lastBest;
    }

    public static AutoSizeHelper create(TextView textView) {
        return new AutoSizeHelper(textView);
    }
    private void requestUpdate() {
            autoSize();
    }

    void autoSize() {
        if (!needsUpdate) {
            return;
        }
        // The lower bound is truncated to whole pixels.
        int suggestedSizeInPx = (int) maxTextSize;

        // Reserve space for border and padding.
        int availableHeight = textView.getMeasuredHeight()
                - textView.getCompoundPaddingBottom() - textView.getCompoundPaddingTop();
        // Width is clamped at 0; height is not clamped.
        int availableWidth = Math.max(
                textView.getMeasuredWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight(), 0);
        // Kept in the field as the wrap width the size tester uses for StaticLayout.
        this.availableWidth = Math.max(textView.getMeasuredWidth() - textView.getCompoundPaddingLeft() - textView.getCompoundPaddingRight(), 0);

        availableRect.right = availableWidth;
        availableRect.bottom = availableHeight;
        if (textView instanceof TextSizeListener) {
            TextSizeListener listener = (TextSizeListener) textView;
            // Searches whole pixel sizes in [lower, originalTextSize). For example, 20 and 48 try
            // sizes 20 through 47.
            listener.onTextSizeChanged(TypedValue.COMPLEX_UNIT_PX, findTextSizeCached(suggestedSizeInPx, (int) originalTextSize, sizeTester, availableRect));
        }
    }

    void clearCache() {
        textCache.clear();
    }

    int getMaxLines() {
        return maxLines;
    }

    void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Re-measures only when the size actually changes.
        if (w != oldw || h != oldh) {
            requestUpdate();
        }
    }

    void setLineSpacing(float add, float multiplier) {
        lineSpacingMultiplier = multiplier;
        lineSpacingExtra = add;
        textCache.clear();
        requestUpdate();
    }

    void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        textCache.clear();
        requestUpdate();
    }

    void setMaximumLines(int maxLines) {
        this.maxLines = maxLines;
        textCache.clear();
        requestUpdate();
    }

    void setMaxTextSize(float  maxTextSize) {
        this.maxTextSize = maxTextSize;
        textCache.clear();
        requestUpdate();
    }

    /**
     * Enabled forces single-line measurement; disabled removes the line limit.
     */
    void setAutoSizeEnabled(boolean enabled) {
        if (enabled) {
            maxLines = 1;
        } else {
            maxLines = -1;
        }
        textCache.clear();

        requestUpdate();
    }

    /**
     * Cached sizes were found under the old upper bound, so the cache is cleared before
     * re-measuring. The size is in scaled pixels, as for TextView.setTextSize(float).
     */
    void setOriginalTextSize(float size) {
        this.originalTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, textView.getResources().getDisplayMetrics());
        textCache.clear();
        autoSize();
    }

    void setTextSizeWithUnit(int unit, float size) {
        Context context = textView.getContext();
        Resources resources;
        // Without a context, unit conversion falls back to the system display metrics.
        if (context == null) {
            resources = Resources.getSystem();
        } else {
            resources = context.getResources();
        }
        originalTextSize =
                TypedValue.applyDimension(
                        unit,
                        size,
                        resources.getDisplayMetrics());
        textCache.clear();

        autoSize();
    }

    interface TextSizeListener {
        void onTextSizeChanged(int unit, float size);
    }
}
