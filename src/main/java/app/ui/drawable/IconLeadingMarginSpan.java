/*
 * A markdown span that reserves a leading margin for an icon-font glyph drawn by IconTextDrawable.
 * It pads the spanned lines vertically so the block is at least as tall as the glyph.
 * getLeadingMargin stores the drawable's text bounds, which start empty. chooseHeight turns those
 * bounds into a vertical shift added above the first line and below the last. drawLeadingMargin
 * paints the glyph once, from the first line's top to the bottom of the span's last line. Clicks
 * go to a LinkClickListener together with the click handler.
 */
package app.ui.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.view.View;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

import markdown.MarkdownSpan;

import app.core.DrawableIds;
import listener.LinkClickListener;

@SuppressWarnings({"MagicNumber","PMD.AvoidInstantiatingObjectsInLoops"})
public class IconLeadingMarginSpan extends MarkdownSpan implements LeadingMarginSpan, LineHeightSpan {

    // Shared by all instances and loaded by any constructor that still finds iconMargin at zero.
    private static int iconMargin;
    private static int lineOffset;
    private final IconTextDrawable iconDrawable;

    private Rect bounds = new Rect();

    private int verticalShift;
    private LinkClickListener clickListener;

    public IconLeadingMarginSpan(Context context) {
        iconDrawable = new IconTextDrawable(context, "\uE85F", false);
        if(iconMargin == 0) {
            iconMargin = ViewUtils.getDimensionOffset(context, DrawableIds.icon_margin);
            lineOffset = ViewUtils.getDimensionOffset(context, DrawableIds.icon_line_offset);
        }
    }

    @Override
    public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
        final Spanned spanned = (Spanned)text;
        final int spanStart = spanned.getSpanStart(this);
        final int spanEnd = spanned.getSpanEnd(this);

        if (start == spanStart) {
            // Estimates the number of lines from this line's character count. For example, a
            // 50-character span over 20-character lines gives ceil(2.5) = 3.
            int lineCount = (int)Math.ceil((spanEnd - spanStart) / (float)(end - start));
            int textHeight = lineCount * (Math.abs(fm.ascent) + fm.descent);
            // Half of any height shortfall plus lineOffset. For example, an 80px glyph against
            // 60px of text gives 10 + lineOffset; the halved part is never negative.
            verticalShift = Math.max(0, bounds.height() - textHeight) / 2 + lineOffset;
        }

        if (start == spanStart) {
            fm.top -= verticalShift;
            fm.ascent -= verticalShift;
        }

        // True only for the line that contains the span's end, which receives the same padding
        // below.
        if (spanEnd > start && spanEnd <= end) {
            fm.descent += verticalShift;
            fm.bottom += verticalShift;
        }
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom, CharSequence text, int start, int end, boolean first, Layout layout) {

        if(first) {

            int lineNumber = layout.getLineForOffset(((Spanned) text).getSpanEnd(this));
            int lineBottom = layout.getLineBottom(lineNumber);
            // The right edge is x plus dir times the width, so with dir -1 (right-to-left) it lies
            // to the left of x.
            iconDrawable.setBounds(x, top, dir * bounds.width() + x, lineBottom);
            iconDrawable.draw(c);

        }

    }

    @Override
    public void setCallback(LinkClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Refreshes the bounds that chooseHeight and drawLeadingMargin read. The margin is the
        // glyph width plus iconMargin.
        bounds = iconDrawable.getTextBounds();
        return bounds.width() + iconMargin;
    }

    public void setLabel(String label) {
        iconDrawable.setLabel(label);
    }

    @Override
    public void updateDrawState(TextPaint ds) {

    }

    @Override
    public void onClick(View view) {
        // Nothing happens unless both a listener and a click handler have been set.
        if(clickListener != null && getClickHandler() != null) {
            clickListener.onLinkClick(view, getClickHandler());
        }
    }

    /**
     * The link the span opens; same as setClickHandler.
     */
    public void setLink(markdown.HtmlRenderer link) {
        setClickHandler(link);
    }

    /**
     * Same as setCallback.
     */
    public void setClickListener(LinkClickListener clickListener) {
        setCallback(clickListener);
    }
}
