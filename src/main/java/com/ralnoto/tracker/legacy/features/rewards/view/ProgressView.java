/*
 * Draws a square circular progress indicator: a filled disc, a track ring and an arc sweeping
 * progress out of 100, with a tinted bitmap centred inside. The track and arc are drawn only when
 * showProgress is on. The constructor reads XML attributes first and then builds the paints from
 * the colours those attributes supplied, so the order of the two calls matters. Setters that
 * change the image mark needsReload and invalidate, and onDraw then rescales the bitmap once the
 * view has a real width. Angle, stroke, progress, image size, drawable and padding are kept across
 * recreation in a Bundle.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.core.StyleableIds;

public class ProgressView extends View {
    private final RectF trackRect = new RectF();
    private final RectF progressRect = new RectF();
    private final Paint progressPaint = new Paint();
    private final Paint trackPaint = new Paint();
    private final Paint fillPaint = new Paint();
    private final Paint imagePaint = new Paint();
    private final int[] imagePadding = new int[4];
    private int progress;
    private int maxProgress;
    private int strokeWidth;
    private boolean showProgress;
    private int drawResId;
    private int imageWidth;
    private int imageHeight;
    private int startAngle;
    private ColorStateList trackColor;
    private ColorStateList progressColor;
    private ColorStateList fillColor;
    private ColorStateList imageTint;
    private Bitmap imageBitmap;
    /**
     * Set by the setters that change the drawable, image size, stroke width or padding; onDraw
     * clears it by rebuilding the bitmap.
     */
    private boolean needsReload;

    public ProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaints();
    }

    /**
     * Produces a square bitmap. With neither image width nor height set, the side is the square
     * that fits inside the inner circle: a 200 px view with an 8 px stroke gives w2 = 92, h2 = 65
     * and a side of 130. Otherwise the smaller positive of width and height is used, so 30 and 40
     * give 30, and 0 and 40 give 40. It reads getWidth, which holds a real value here because only
     * onDraw calls this method.
     */
    private void loadImage(int mDrawResId) {
        Bitmap bitmap = ViewUtils.getBitmapFromResource(getContext(), mDrawResId);
        int bW = imageWidth;
        if (bW <= 0 && imageHeight <= 0) {
            int w2 = (getWidth() - getStrokeWidth() * 2) / 2;
            int h2 = (int) (Math.sqrt(2 * Math.pow(w2, 2)) / 2);
            bW = 2 * h2;
        } else {
            if (bW <= 0 || (imageHeight > 0 && bW > imageHeight)) {
                bW = imageHeight;
            }
        }
        imageBitmap = Bitmap.createScaledBitmap(bitmap, bW, bW, true);
        needsReload = false;
    }

    /**
     * Returns the colour for the current drawable state, or defaultColor when no list was given or
     * no state matches.
     */
    private int resolveColor(ColorStateList colorStateList, int defaultColor) {
        if (colorStateList != null)
            return colorStateList.getColorForState(getDrawableState(), defaultColor);
        return defaultColor;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.G4);
        if (ta == null)
            return;
        // Integer attributes are taken as dp and converted to px by the setters, with a default
        // stroke of 8 dp.
        setStrokeWidth(ta.getInt(StyleableIds.S4, 8));
        // Must be set before setProgress below, which compares against maxProgress and uses it as
        // the modulus for larger values.
        maxProgress = 100;
        setImageWidth(ta.getInt(StyleableIds.Q4, 0));
        setImageHeight(ta.getInt(StyleableIds.J4, 0));
        // Padding order is left, top, right, bottom, read here as pixel sizes, while
        // setImagePadding takes dp.
        imagePadding[0] = ta.getDimensionPixelSize(StyleableIds.M4, 0);
        imagePadding[1] = ta.getDimensionPixelSize(StyleableIds.N4, 0);
        imagePadding[2] = ta.getDimensionPixelSize(StyleableIds.L4, 0);
        imagePadding[3] = ta.getDimensionPixelSize(StyleableIds.K4, 0);
        setDrawableRes(ta.getResourceId(StyleableIds.O4, 0));
        setProgress(ta.getInt(StyleableIds.R4, 0));
        // setStartAngle adds its fixed offset, so an attribute value of 0 is stored as 110.
        setStartAngle(ta.getInt(StyleableIds.U4, 0));
        imageTint = ta.getColorStateList(StyleableIds.P4);
        fillColor = ta.getColorStateList(StyleableIds.H4);
        progressColor = ta.getColorStateList(StyleableIds.I4);
        trackColor = ta.getColorStateList(StyleableIds.V4);
        // Any value other than 1 turns off both the track and the progress arc.
        showProgress = ta.getInt(StyleableIds.T4, 1) == 1;
        ta.recycle();
    }

    /**
     * Colours are resolved here against the drawable state at call time. The defaults are a white
     * fill, a black arc, and a grey track and tint. The SRC_ATOP filter keeps the bitmap's alpha
     * and paints its opaque pixels in the tint colour.
     */
    protected void initPaints() {
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(resolveColor(fillColor, Color.WHITE));
        progressPaint.setColor(resolveColor(progressColor, Color.BLACK));
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(resolveColor(trackColor, Color.GRAY));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        imagePaint.setAntiAlias(true);
        imagePaint.setColorFilter(new PorterDuffColorFilter(resolveColor(imageTint, Color.GRAY), PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * Sets the padding of the image within the view and then redraws it.
     *
     * @param left   Image left padding in dp
     * @param top    Image top padding in dp
     * @param right  Image right padding in dp
     * @param bottom Image bottom padding in dp
     */
    public void setImagePadding(int left, int top, int right, int bottom) {
        // Values are converted from dp here, unlike the pixel values read from XML.
        imagePadding[0] = ViewUtils.dpToPx(getContext(), left);
        imagePadding[1] = ViewUtils.dpToPx(getContext(), top);
        imagePadding[2] = ViewUtils.dpToPx(getContext(), right);
        imagePadding[3] = ViewUtils.dpToPx(getContext(), bottom);
        needsReload = true;
        invalidate();
    }

    public int getDrawResId() {
        return drawResId;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * Returns the live array, so a caller that writes to it moves the image on the next draw; the
     * same array is what gets saved.
     */
    @NonNull
    public int[] getImagePadding() {
        return imagePadding;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Maps progress onto degrees against maxProgress: 25 gives 90, and 100 gives a full 360.
     */
    public float getMeasuredAngle() {
        return 360 * (((float) getProgress()) / maxProgress);
    }

    public int getProgress() {
        return progress;
    }

    public int getStartAngle() {
        return startAngle;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw filled circle in the center
        canvas.drawCircle((float) getWidth() / 2, (float) getHeight() / 2, (getWidth() - strokeWidth) / 2f, fillPaint);

        // draw track
        trackRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // The track is inset by the full stroke width on every side. When showProgress is off,
        // both rings are skipped, but the disc and the image are still drawn.
        if (showProgress)
            canvas.drawArc(trackRect, 0, 360, false, trackPaint);

        // draw arc progress
        progressRect.set(strokeWidth, strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        // This local shadows the field, so the reset below leaves the stored angle untouched.
        float startAngle = getStartAngle();
        int mAngle = (int) getMeasuredAngle();
        // When progress truncates to under one degree, the empty arc starts at 0 rather than the
        // configured angle.
        if (mAngle < 1.0f)
            startAngle = 0;
        if (showProgress)
            canvas.drawArc(progressRect, startAngle, mAngle, false, progressPaint);

        // reload image if needed
        if (needsReload)
            loadImage(drawResId);

        // draw image
        int[] padding = getImagePadding();
        // Centres the bitmap, then left and top padding push it right and down, and right and
        // bottom padding push it back. A 200 px view with a 130 px bitmap and left padding 10
        // gives x = 35 + 10 = 45.
        int x = (getWidth() - imageBitmap.getWidth()) / 2 + padding[0] - padding[2];
        int y = (getHeight() - imageBitmap.getHeight()) / 2 + padding[1] - padding[3];
        canvas.drawBitmap(imageBitmap, x, y, imagePaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the spec modes and measures a square whose side is the smaller spec size, so 300
        // by 200 becomes 200 by 200.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (width > mHeight)
            width = mHeight;
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle built by onSaveInstanceState is unpacked; any other state goes to the
        // superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));
            // The saved angle already includes the offset and the stroke is already in px, so both
            // are assigned directly. Their setters would add the offset again or convert again.
            this.startAngle = bundle.getInt("start_angle");
            strokeWidth = bundle.getInt("stroke_width");
            setProgress(bundle.getInt("progress"));
            // Image sizes were saved in px, so they are assigned directly as well.
            imageWidth = bundle.getInt("image_width");
            imageHeight = bundle.getInt("image_height");
            // Goes through the setter so that the bitmap is reloaded at the restored size.
            setDrawableRes(bundle.getInt("image_res_id"));
            int[] padding = bundle.getIntArray("image_padding");
            // A missing array resets the padding to zero. An array of any length other than four
            // leaves the current padding in place.
            if (padding == null) {
                setImagePadding(0, 0, 0, 0);
            } else if (padding.length == 4) {
                imagePadding[0] = padding[0];
                imagePadding[1] = padding[1];
                imagePadding[2] = padding[2];
                imagePadding[3] = padding[3];
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // These keys must match the ones read in onRestoreInstanceState; the superclass state is
        // nested under its own key.
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("start_angle", getStartAngle());
        bundle.putInt("stroke_width", getStrokeWidth());
        bundle.putInt("progress", getProgress());
        bundle.putInt("image_width", getImageWidth());
        bundle.putInt("image_height", getImageHeight());
        bundle.putInt("image_res_id", getDrawResId());
        bundle.putIntArray("image_padding", getImagePadding());
        return bundle;
    }

    public void setDrawableRes(int mDrawResId) {
        drawResId = mDrawResId;
        needsReload = true;
        invalidate();
    }

    public void setImageHeight(int dp) {
        imageHeight = ViewUtils.dpToPx(getContext(), dp);
        needsReload = true;
        invalidate();
    }

    public void setImageWidth(int dp) {
        imageWidth = ViewUtils.dpToPx(getContext(), dp);
        needsReload = true;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Only values above maxProgress wrap: 130 becomes 30 and 200 becomes 0, while exactly 100
        // stays a full circle and negative values are kept as given.
        if (progress > maxProgress) {
            this.progress = progress % maxProgress;
        }
        invalidate();
    }

    public void setStartAngle(int startAngle) {
        // Stored with a fixed offset of 110 degrees, measured the way drawArc measures, clockwise
        // from the 3 o'clock position.
        this.startAngle = startAngle + 110;
        invalidate();
    }

    public void setStrokeWidth(int dp) {
        // The stroke width also sets the size of the auto-sized image, so changing it marks the
        // bitmap for reload.
        strokeWidth = ViewUtils.dpToPx(getContext(), dp);
        needsReload = true;
        invalidate();
    }
}
