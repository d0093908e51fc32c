/*
 * Draws a target diagram: a filled outer circle, a centre disc, three rings, a crosshair, four
 * text labels outside the circle and four dots, one on each half-axis. Each dot sits inward from
 * the outer edge by a percentage of the outer radius, set through setValueLeft, setValueTop,
 * setValueRight and setValueBottom. onMeasure makes the view square, onSizeChanged works out all
 * radii and label positions from the size and the label widths, and onDraw clamps each dot between
 * the outer and inner circles. The dots are icon bitmaps when the theme gives an icon resource and
 * plain circles otherwise; the bitmap is loaded and scaled lazily during drawing.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds;

public class BullsEyeView extends View {
    private Bitmap iconBitmap;
    private Paint labelPaint;
    private Paint fillPaint;
    private Paint ringPaint;
    private Paint centerPaint;
    private Paint crosshairPaint;
    private Paint dotPaint;
    private int centerX;
    private int centerY;
    /**
     * Rings are drawn at innerRadius times 2, 3 and 4; since innerRadius is a fifth of
     * outerRadius, an outer radius of 250 gives rings at 100, 150 and 200.
     */
    private int ringCount = 3;
    private int outerRadius;
    private int innerRadius;
    private int ringRadius;
    private int dotRadius;
    /**
     * These initializers run after the View super constructor, so getContext() is already set when
     * the theme attributes are read.
     */
    private int fillColor = BrandingHelper.getColorForAttr(getContext(), AttrIds.bullsEyeFillColor);
    /**
     * -1 is opaque white as an ARGB int; it colours both the ring strokes and the centre disc.
     */
    private int ringColor = -1;
    private int crosshairColor = BrandingHelper.getColorForAttr(getContext(), AttrIds.bullsEyeCrosshairColor);
    private int dotColor = BrandingHelper.getColorForAttr(getContext(), AttrIds.bullsEyeDotColor);
    /**
     * A positive resource id makes onDraw draw this icon at each dot position instead of a filled
     * circle.
     */
    private int iconResId = BrandingHelper.getAttrResId(getContext(), AttrIds.bullsEyeDotIcon);
    private int textSize;
    /**
     * Percentages of the outer radius measured inward from the outer edge along each axis; 0
     * places the dot at the edge.
     */
    private int valueLeft;
    private int valueTop;
    private int valueRight;
    private int valueBottom;
    /**
     * Pixel distances derived from the percentages by computeValueOffsets; they are only correct
     * after outerRadius is known.
     */
    private int valueLeftOffset;
    private int valueTopOffset;
    private int valueRightOffset;
    private int valueBottomOffset;
    private int labelLeftX;
    private int labelLeftY;
    private int labelTopX;
    private int labelTopY;
    private int labelRightX;
    private int labelRightY;
    private int labelBottomX;
    private int labelBottomY;
    private String labelLeft;
    private String labelTop;
    private String labelRight;
    private String labelBottom;
    private int labelGap;
    private int textBaselineOffset;
    /**
     * -16777216 is 0xFF000000, opaque black.
     */
    private int labelColor = -16777216;
    /**
     * Set whenever the size changes, so the icon bitmap is rescaled to the new dotRadius on the
     * next draw.
     */
    private boolean iconLoadPending = true;

    public BullsEyeView(@NonNull Context context, AttributeSet attr) {
        super(context, attr);
        initPaints(context);
    }

    private void loadIcon(int iconId) {
        try {
            Bitmap iconBitmapRaw = ViewUtils.getBitmapFromResource(getContext(), iconId);
            // Scaled to the dotRadius at load time; onSizeChanged sets iconLoadPending so a new size
            // rescales it. A zero dotRadius makes createScaledBitmap throw. The catch then leaves
            // iconLoadPending set, so the load is retried on the next draw.
            iconBitmap = Bitmap.createScaledBitmap(iconBitmapRaw, dotRadius * 2, dotRadius * 2, true);
            iconLoadPending = false;
        } catch (Exception e) {
            Logger2.logThrowable("BullsEyeView", e);
        }
    }

    private void initPaints(Context context) {
        // A 4dp gap between the circle and each label, converted to pixels for the current screen
        // density.
        labelGap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textBaselineOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        textSize = getResources().getDimensionPixelSize(DrawableIds.bulls_eye_text_size);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setColor(ringColor);
        ringPaint.setStrokeWidth(3);
        ringPaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(ringColor);
        centerPaint.setStyle(Paint.Style.FILL);

        crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crosshairPaint.setColor(crosshairColor);
        crosshairPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(DrawableIds.bulls_eye_line_width));
        crosshairPaint.setStyle(Paint.Style.STROKE);

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(dotColor);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(ViewUtils.getDefaultTypeface(context));
        labelPaint.setColor(labelColor);
        labelPaint.setTextAlign(Paint.Align.LEFT);
        labelPaint.setTextSize(textSize);

        labelLeft = context.getString(ResourceIds.bulls_eye_label_left);
        labelTop = context.getString(ResourceIds.bulls_eye_label_top);
        labelRight = context.getString(ResourceIds.bulls_eye_label_right);
        labelBottom = context.getString(ResourceIds.bulls_eye_label_bottom);

        // outerRadius is still 0 here, so every offset comes out 0; onSizeChanged recomputes them
        // once the size is known.
        computeValueOffsets();
    }

    /**
     * Multiplication runs first. Example: outerRadius 250 and value 40 give 250 * 40 / 100 = 100.
     */
    private void computeValueOffsets() {
        // Integer division truncates: an outer radius of 250 and a value of 33 give 8250 / 100 =
        // 82.
        valueLeftOffset = outerRadius * valueLeft / 100;
        valueTopOffset = outerRadius * valueTop / 100;
        valueRightOffset = outerRadius * valueRight / 100;
        valueBottomOffset = outerRadius * valueBottom / 100;
    }

    public String getLabelBottom() {
        return labelBottom;
    }

    public String getLabelLeft() {
        return labelLeft;
    }

    public String getLabelRight() {
        return labelRight;
    }

    public String getLabelTop() {
        return labelTop;
    }

    public int getTextSize() {
        return textSize;
    }

    public int getValueBottom() {
        return valueBottom;
    }

    public int getValueLeft() {
        return valueLeft;
    }

    public int getValueRight() {
        return valueRight;
    }

    public int getValueTop() {
        return valueTop;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Later draws cover earlier ones, so the fill comes first, then the rings and crosshair,
        // then the labels, and the dots last so they stay on top.
        super.onDraw(canvas);
        canvas.drawCircle((float) centerX, (float) centerY, (float) outerRadius, fillPaint);
        canvas.drawCircle((float) centerX, (float) centerY, (float) innerRadius, centerPaint);

        for (int i = 0; i < ringCount; ++i) {
            // innerRadius 50 gives ring radii 100, 150 and 200 for i = 0, 1 and 2.
            ringRadius = innerRadius + innerRadius * (i + 1);
            canvas.drawCircle((float) centerX, (float) centerY, (float) ringRadius, ringPaint);
        }

        canvas.drawLine((float) (centerX - outerRadius), (float) centerY, (float) (centerX + outerRadius), (float) centerY, crosshairPaint);
        canvas.drawLine((float) centerX, (float) (centerY - outerRadius), (float) centerX, (float) (centerY + outerRadius), crosshairPaint);
        canvas.drawText(labelLeft, (float) labelLeftX, (float) (labelLeftY + textBaselineOffset), labelPaint);
        canvas.drawText(labelTop, (float) labelTopX, (float) (labelTopY + textBaselineOffset), labelPaint);
        canvas.drawText(labelRight, (float) labelRightX, (float) (labelRightY + textBaselineOffset), labelPaint);
        canvas.drawText(labelBottom, (float) labelBottomX, (float) (labelBottomY + textBaselineOffset), labelPaint);
        // The left and top dots move inward from the left and top edges, and the right and bottom
        // dots from the right and bottom edges; with centre 300, outer 250 and valueLeft 40
        // (offset 100), the left dot sits at x = 150.
        int valueLeftX = centerX - outerRadius + valueLeftOffset;
        int valueRightX = centerX + outerRadius - valueRightOffset;
        int valueTopY = centerY - outerRadius + valueTopOffset;
        int valueBottomY = centerY + outerRadius - valueBottomOffset;
        // Keep each dot between the outer circle and the inner circle
        if (valueLeftX - dotRadius < centerX - outerRadius) {
            valueLeftX = centerX - outerRadius + dotRadius;
        } else if (valueLeftX + dotRadius > centerX - innerRadius) {
            valueLeftX = centerX - innerRadius - dotRadius;
        }

        if (valueRightX + dotRadius > centerX + outerRadius) {
            valueRightX = centerX + outerRadius - dotRadius;
        } else if (valueRightX - dotRadius < centerX + innerRadius) {
            valueRightX = centerX + innerRadius + dotRadius;
        }

        if (valueTopY - dotRadius < centerY - outerRadius) {
            valueTopY = centerY - outerRadius + dotRadius;
        } else if (valueTopY + dotRadius > centerY - innerRadius) {
            valueTopY = centerY - innerRadius - dotRadius;
        }

        if (valueBottomY - dotRadius < centerY + innerRadius) {
            valueBottomY = centerY + innerRadius + dotRadius;
        } else if (valueBottomY + dotRadius > centerY + outerRadius) {
            valueBottomY = centerY + outerRadius - dotRadius;
        }

        // The icon is loaded during drawing rather than at construction because dotRadius, which
        // sets its scale, is only known after onSizeChanged.
        if (iconResId > 0) {
            if (iconLoadPending) {
                loadIcon(iconResId);
            }

            // If loading failed, iconBitmap stays null and no dots are drawn on that pass.
            if (iconBitmap != null) {
                // Offsetting by dotRadius puts the centre of the bitmap, which is 2 * dotRadius
                // wide, on the clamped dot position.
                canvas.drawBitmap(iconBitmap, (float) (valueLeftX - dotRadius), (float) (centerY - dotRadius), dotPaint);
                canvas.drawBitmap(iconBitmap, (float) (centerX - dotRadius), (float) (valueTopY - dotRadius), dotPaint);
                canvas.drawBitmap(iconBitmap, (float) (valueRightX - dotRadius), (float) (centerY - dotRadius), dotPaint);
                canvas.drawBitmap(iconBitmap, (float) (centerX - dotRadius), (float) (valueBottomY - dotRadius), dotPaint);
            }
        } else {
            canvas.drawCircle((float) valueLeftX, (float) centerY, (float) dotRadius, dotPaint);
            canvas.drawCircle((float) centerX, (float) valueTopY, (float) dotRadius, dotPaint);
            canvas.drawCircle((float) valueRightX, (float) centerY, (float) dotRadius, dotPaint);
            canvas.drawCircle((float) centerX, (float) valueBottomY, (float) dotRadius, dotPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.getMeasuredWidth();
        int measuredHeight = this.getMeasuredHeight();
        // Both dimensions become the smaller measured one, so 400 by 300 is measured as 300 by
        // 300.
        this.setMeasuredDimension(Math.min(measuredWidth, measuredHeight), Math.min(measuredWidth, measuredHeight));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect leftBounds = new Rect();
        // The label widths are measured here because they decide how much room is left for the
        // circle and where each label is placed.
        labelPaint.getTextBounds(labelLeft, 0, labelLeft.length(), leftBounds);
        int labelLeftWidth = leftBounds.width();

        Rect topBounds = new Rect();
        labelPaint.getTextBounds(labelTop, 0, labelTop.length(), topBounds);
        int labelTopWidth = topBounds.width();

        Rect rightBounds = new Rect();
        labelPaint.getTextBounds(labelRight, 0, labelRight.length(), rightBounds);
        int labelRightWidth = rightBounds.width();

        Rect bottomBounds = new Rect();
        labelPaint.getTextBounds(labelBottom, 0, labelBottom.length(), bottomBounds);
        int labelBottomWidth = bottomBounds.width();
        float paddingWidth = (float) (this.getPaddingLeft() + this.getPaddingRight());
        float paddingHeight = (float) (this.getPaddingTop() + this.getPaddingBottom());
        // Both sides reserve the wider of the left and right labels plus the gap; widths 80 and 60
        // with a gap of 10 reserve 2 * (80 + 10) = 180.
        float labelsWidth = (float) (2 * (Math.max(labelLeftWidth, labelRightWidth) + labelGap));
        float labelsHeight = labelPaint.getTextSize() * 2.0F + labelGap * 2;
        this.centerX = w / 2;
        this.centerY = h / 2;
        // The radius is the smaller of the room left horizontally and vertically; a 600 by 600
        // view with 180 reserved across, 80 reserved down and no padding gives min(210, 260) =
        // 210.
        this.outerRadius = (int) Math.min(((float) w - labelsWidth - paddingWidth) / 2.0F, ((float) h - labelsHeight - paddingHeight) / 2.0F);
        this.innerRadius = this.outerRadius / 5;
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        // The gap between the top and ascent font metrics shifts the left and right label
        // baselines below the horizontal axis.
        int labelLeftHeight = Math.round(Math.abs(fontMetrics.top) - Math.abs(fontMetrics.ascent));
        this.labelLeftY = labelLeftHeight + this.centerY;
        this.labelLeftX = this.centerX - this.outerRadius - labelLeftWidth - labelGap;
        // The top label's baseline sits above the circle by the gap plus the descent, so its
        // descenders clear the outer circle.
        this.labelTopY = (int) (this.centerY - this.outerRadius - labelGap - Math.abs(labelPaint.descent()));
        this.labelTopX = this.centerX - labelTopWidth / 2;
        this.labelRightY = this.labelLeftY;
        this.labelRightX = this.centerX + this.outerRadius + labelGap;
        // The bottom label's baseline sits below the circle by the gap plus the ascent, so the
        // tops of its glyphs clear the outer circle.
        this.labelBottomY = (int) (this.centerY + this.outerRadius + labelGap + Math.abs(labelPaint.ascent()));
        this.labelBottomX = this.centerX - labelBottomWidth / 2;
        // innerRadius 42 gives 21 + 7 = 28.
        this.dotRadius = this.innerRadius / 2 + this.innerRadius / 6;
        this.iconLoadPending = true;
        // The offsets depend on outerRadius, which has just changed.
        this.computeValueOffsets();
    }

    public void setLabelBottom(String text) {
        // Label positions are computed from text widths only in onSizeChanged, so a new text keeps
        // the old position until the size changes again; no redraw is requested.
        this.labelBottom = text;
    }

    public void setLabelLeft(String text) {
        this.labelLeft = text;
    }

    public void setLabelRight(String text) {
        this.labelRight = text;
    }

    public void setLabelTop(String text) {
        this.labelTop = text;
    }

    public void setTextSize(int textSize) {
        // Only the field is stored; labelPaint keeps the text size it got in initPaints.
        this.textSize = textSize;
    }

    public void setValueBottom(int valueBottom) {
        // The offset is recomputed at once against the current outerRadius, but no redraw is
        // requested here.
        this.valueBottom = valueBottom;
        this.computeValueOffsets();
    }

    public void setValueLeft(int valueLeft) {
        this.valueLeft = valueLeft;
        this.computeValueOffsets();
    }

    public void setValueRight(int valueRight) {
        this.valueRight = valueRight;
        this.computeValueOffsets();
    }

    public void setValueTop(int valueTop) {
        this.valueTop = valueTop;
        this.computeValueOffsets();
    }
}
