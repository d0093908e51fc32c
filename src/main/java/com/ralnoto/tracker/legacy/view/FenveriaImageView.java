/*
 * Image view that tints its drawable from layout attributes and can wrap it in a colored circle.
 * The constructor reads the overlay tint, overlay flag, inset and image tint, and applyTint picks
 * one of three treatments. setImageResource runs applyTint again for each new image.
 * drawableStateChanged re-applies a stateful image tint whenever the view's state changes.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.core.StyleableIds;

import com.ralnoto.tracker.legacy.utils.ViewUtils;

public class FenveriaImageView extends AppCompatImageView {

    /**
     * Only its default color is used, and applyTint falls back to white when it is unset.
     */
    private ColorStateList overlayTint;

    private boolean overlayEnabled;

    /**
     * Inset in pixels passed to the circle helpers. setInsetDimen changes it for the next
     * applyTint.
     */
    private int insetPixels;

    /**
     * Kept so that drawableStateChanged can reapply it; the resource-id setter does not update it.
     */
    private ColorStateList imageTint;

    /**
     * Resolves the color resource once and sets a fixed color filter.
     */
    public void setImageTint(@ColorRes int colorRes) {
        this.setColorFilter(ContextCompat.getColor(getContext(), colorRes));
    }

    public FenveriaImageView(Context context) {
        this(context, null);
    }

    public FenveriaImageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Deprecated
    public void setImageTint(@NonNull ColorStateList imageTint) {
        this.imageTint = imageTint;
        // Color.TRANSPARENT is used when the list has no color for the current state.
        setColorFilter(imageTint.getColorForState(getDrawableState(), Color.TRANSPARENT));
    }

    public FenveriaImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.CustomImageView);
        if (a != null) {
            overlayTint = a.getColorStateList(StyleableIds.CustomImageView_overlayTint);
            overlayEnabled = a.getBoolean(StyleableIds.CustomImageView_overlayEnabled, false);
            insetPixels = a.getDimensionPixelOffset(StyleableIds.CustomImageView_inset, 0);
            imageTint = a.getColorStateList(StyleableIds.CustomImageView_imageTint);
            // applyTint works on whatever drawable the super constructor already set from the
            // layout.
            applyTint();
            a.recycle();
        }
    }

    private int colorOf(ColorStateList colorStateList) {
        return colorStateList == null ? Color.WHITE : colorStateList.getDefaultColor();
    }

    /**
     * Image tint plus overlay gives a circle-tinted drawable that uses the tint's default color.
     * Image tint alone becomes a state-dependent color filter. Overlay alone wraps the image in a
     * circle layer. With neither set, nothing changes.
     */
    private void applyTint() {
        if (imageTint != null) {
            if (overlayEnabled) {
                applyOverlayWithInset(imageTint.getDefaultColor(), colorOf(overlayTint), insetPixels);
            } else {
                setImageTint(imageTint);
            }
        } else if (overlayEnabled) {
            applyOverlay(colorOf(overlayTint), insetPixels);
        }
    }

    private void applyOverlay(@ColorInt int overlayTint, int insetPixels) {
        Drawable drawable = getDrawable();
        // Without a drawable there is nothing to wrap, so the overlay is skipped.
        if (drawable != null) {
            drawable = ViewUtils.createCircleLayer(getContext(), drawable, overlayTint, insetPixels);
            setImageDrawable(drawable);
        }
    }

    private void applyOverlayWithInset(@ColorInt int imageTint, @ColorInt int overlayTint, int inset) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable = ViewUtils.createCircleTintedDrawable(getContext(),
                    drawable,
                    imageTint,
                    overlayTint,
                    inset);
            setImageDrawable(drawable);
        }
    }

    private void applyStatefulTint(@NonNull ColorStateList colorStateList) {
        setColorFilter(colorStateList.getColorForState(this.getDrawableState(), Color.TRANSPARENT));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Non-stateful tints need no update here because their color does not change with state.
        if (imageTint != null && imageTint.isStateful()) {
            applyStatefulTint(imageTint);
        }
    }

    /**
     * Sets a fixed color filter; a stateful imageTint replaces it on the next state change.
     */
    public void setDefaultImageTint(@ColorInt int defaultTint) {
        setColorFilter(defaultTint);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        super.setImageResource(resId);
        // A new resource replaces any wrapped drawable, so the tint or overlay is applied again.
        applyTint();
    }

    public void setInsetDimen(int insetPixels) {
        this.insetPixels = insetPixels;
    }
}
