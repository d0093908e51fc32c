/*
 * Abstract cell of the week row that shows either a centred icon for a completed slot or its
 * 1-based number for a pending one. The parent sets the position and completion flags through
 * setters, none of which redraw. refresh then picks the background from those flags, and for
 * completed slots it asks the subclass to set the icon through updateIcon. Colours and background
 * drawables are resolved from the theme once, at construction.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

import app.core.AttrIds;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.StyleableIds;

public abstract class WeekSlotView extends RelativeLayout {

    protected AppCompatTextView numberView;
    protected AppCompatImageView iconView;
    public WeekRewardProgressView.WeekViewType type;
    private boolean isFirst, isLast, isCompleted, isLastCompleted, isSingle;
    private int position, completedColor, lastCompletedColor, pendingColor;
    /**
     * Completed-state drawables taken from the themed style; middle slots use plain colours
     * instead.
     */
    private Drawable singleBg, firstCompletedBg, firstBg, lastCompletedBg, lastBg;

    public WeekSlotView(Context context) {
        super(context);
        init(context);
    }

    private void createIconView(Context context) {
        iconView = new AppCompatImageView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconView.setLayoutParams(params);
        addView(iconView);
    }

    private void createNumberView(Context context) {
        numberView = new AppCompatTextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numberView.setLayoutParams(params);
        addView(numberView);
    }

    /**
     * Single takes precedence over first and last, and first over last; a slot with none of these
     * flags gets the middle background.
     */
    private void showCompletedState() {
        numberView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        if (isSingle) {
            applySingleBackground();
        } else {
            if (isFirst) {
                applyFirstBackground();
            } else if (isLast) {
                applyLastBackground();
            } else {
                applyMiddleBackground();
            }
        }
    }

    private void applyFirstBackground() {
        // The last completed first slot gets its own drawable, separate from other completed first
        // slots.
        if (isLastCompleted) {
            setBackground(firstCompletedBg);
        } else {
            setBackground(firstBg);
        }
        updateIcon();
    }

    private void applyLastBackground() {
        if (isLastCompleted) {
            setBackground(lastCompletedBg);
        } else {
            setBackground(lastBg);
        }
        updateIcon();
    }

    /**
     * Middle slots use flat colours: the task colour for the last completed slot and the completed
     * colour for the rest.
     */
    private void applyMiddleBackground() {
        if (isLastCompleted) {
            setBackgroundColor(lastCompletedColor);
        } else {
            setBackgroundColor(completedColor);
        }
        updateIcon();
    }

    private void applySingleBackground() {
        setBackground(singleBg);
        updateIcon();
    }

    /**
     * Pending slots ignore isLastCompleted and show the number over a fixed drawable, or over the
     * pending colour in the middle.
     */
    private void showPendingState() {
        numberView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        if (isSingle) {
            applySinglePendingBackground();
        } else {
            if (isFirst) {
                applyFirstPendingBackground();
            } else if (isLast) {
                applyLastPendingBackground();
            } else {
                applyMiddlePendingBackground();
            }
        }
    }

    private void applyFirstPendingBackground() {
        setBackgroundResource(DrawableIds.l1);
        // Shown as position + 1, so the slot at index 0 reads 1.
        numberView.setText(String.valueOf(position + 1));
    }

    private void applyLastPendingBackground() {
        setBackgroundResource(DrawableIds.o1);
        numberView.setText(String.valueOf(position + 1));
    }

    private void applyMiddlePendingBackground() {
        setBackgroundColor(pendingColor);
        numberView.setText(String.valueOf(position + 1));
    }

    private void applySinglePendingBackground() {
        setBackgroundResource(DrawableIds.q1);
        numberView.setText(String.valueOf(position + 1));
    }

    /**
     * The icon is added before the number and both are centred by the layout gravity, so they
     * overlap and visibility decides which one shows.
     */
    private void init(Context context) {
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);

        createIconView(context);

        createNumberView(context);

        completedColor = BrandingHelper.getColorForAttr(context, AttrIds.f1);
        lastCompletedColor = BrandingHelper.getTaskColor(context);
        pendingColor = ContextCompat.getColor(context, ColorIds.D);
        // The style resource comes from a theme attribute. Each background falls back to a default
        // drawable when the style leaves it unset, and the array is recycled after the five reads.
        TypedArray ta = context.obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.d1), StyleableIds.z6);
        singleBg = ContextCompat.getDrawable(context, ta.getResourceId(StyleableIds.E6, DrawableIds.p1));
        firstCompletedBg = ContextCompat.getDrawable(context, ta.getResourceId(StyleableIds.B6, DrawableIds.k1));
        firstBg = ContextCompat.getDrawable(context, ta.getResourceId(StyleableIds.A6, DrawableIds.j1));
        lastCompletedBg = ContextCompat.getDrawable(context, ta.getResourceId(StyleableIds.D6, DrawableIds.n1));
        lastBg = ContextCompat.getDrawable(context, ta.getResourceId(StyleableIds.C6, DrawableIds.m1));
        ta.recycle();
    }

    /**
     * Must be called after changing any flag, since the setters only store values.
     */
    public void refresh() {
        if (isCompleted) showCompletedState(); else showPendingState();
        invalidate();
    }

    /**
     * Called while showing the completed state, after the background is set; subclasses set
     * iconView's image here.
     */
    protected abstract void updateIcon();

    public void setIsCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }

    public void setIsFirst(boolean isFirst) {
        this.isFirst = isFirst;
    }

    public void setIsLast(boolean isLast) {
        this.isLast = isLast;
    }

    public void setIsLastCompleted(boolean isLastCompleted) {
        this.isLastCompleted = isLastCompleted;
    }

    public void setIsSingle(boolean mIsSingle) {
        isSingle = mIsSingle;
    }

    public void setPosition(int mPosition) {
        position = mPosition;
    }

    public void setType(WeekRewardProgressView.WeekViewType type) {
        this.type = type;
    }
}
