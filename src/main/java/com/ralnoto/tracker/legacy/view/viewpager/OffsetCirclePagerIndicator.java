/*
 * Draws one dot for each real page of a ViewPager whose adapter holds one extra page at each end,
 * plus a filled dot that follows the current page. setViewPager makes the indicator the pager's
 * page change listener. Pager positions are shifted down by one before they are stored or
 * forwarded, and shifted up by one whenever the indicator moves the pager. Scroll callbacks update
 * currentPage, pageOffset and lastSelectedPage and request a redraw. onDraw lays the dots out
 * along the main axis, three radii apart. Touches either tap the pager one page left or right, or
 * drag it through a fake drag.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.R;

import static android.widget.LinearLayout.HORIZONTAL;
import static android.widget.LinearLayout.VERTICAL;

/**
 * Draws circle for each page.
 */
public class OffsetCirclePagerIndicator extends View implements ViewPager.OnPageChangeListener {

    /**
     * pagePaint fills the unselected dots, strokePaint outlines them, and fillPaint draws the
     * selected dot on top.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds LinearLayout HORIZONTAL or VERTICAL; vertical swaps the axes used in both measuring
     * and drawing.
     */
    private int orientation;
    private float radius;

    private boolean centered;
    private boolean snap;

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int touchSlop;
    /**
     * X of the active pointer at the last drag step; each move's delta is measured from it.
     */
    private float lastTouchX = -1;
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    private boolean isDragging;

    /**
     * Last state the pager reported; onPageSelected reads it to decide whether to move the dot
     * right away.
     */
    private int scrollState;
    /**
     * Dot index, already shifted past the leading extra page, so pager position 1 is dot 0; it
     * becomes -1 while scrolling at pager position 0.
     */
    private int currentPage;
    /**
     * Fraction from 0 to 1 of the way from currentPage towards the next page, taken from
     * onPageScrolled.
     */
    private float pageOffset;
    /**
     * Set only in onPageSelected; with snap on it replaces currentPage plus pageOffset when
     * placing the selected dot.
     */
    private int lastSelectedPage;

    public OffsetCirclePagerIndicator(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    @SuppressWarnings("deprecation")
    public OffsetCirclePagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor preview all setup is skipped, so the paints keep their defaults and
        // the radius stays 0.
        if (this.isInEditMode()) return;

        // Load defaults from resources
        final Resources res = getResources();
        final int defaultPageColor = res.getColor(R.color.default_circle_indicator_page_color);
        final int defaultFillColor = res.getColor(R.color.default_circle_indicator_fill_color);
        final int defaultOrientation = res.getInteger(R.integer.default_circle_indicator_orientation);
        final int defaultStrokeColor = res.getColor(R.color.default_circle_indicator_stroke_color);
        final float defaultStrokeWidth = res.getDimension(R.dimen.default_circle_indicator_stroke_width);
        final float defaultRadius = res.getDimension(R.dimen.default_circle_indicator_radius);
        final boolean defaultCentered = res.getBoolean(R.bool.default_circle_indicator_centered);
        final boolean defaultSnap = res.getBoolean(R.bool.default_circle_indicator_snap);

        // Retrieve styles attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);

        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, defaultCentered);
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, defaultOrientation);

        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, defaultPageColor));

        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, defaultStrokeColor));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, defaultStrokeWidth));

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, defaultFillColor));

        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, defaultRadius);
        snap = a.getBoolean(R.styleable.CirclePageIndicator_snap, defaultSnap);

        Drawable background = a.getDrawable(R.styleable.CirclePageIndicator_android_background);
        if (background != null) {
            setBackgroundDrawable(background);
        }

        // The TypedArray is recycled only after the last value has been read out of it.
        a.recycle();

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Movement in pixels a touch must exceed before onTouchEvent treats it as a drag.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
    }

    /**
     * Computes the length along the row of dots. An EXACTLY spec, or no bound pager, takes the
     * spec size as is. Otherwise the length is count diameters plus count-1 gaps of one radius,
     * plus padding and 1 px; for example 3 pages at radius 5 give 30 + 10 + 1 = 41 plus padding.
     */
    private int measureWidth(int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            result = specSize;
        } else {
            final int count = getPagesCount();
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2 * radius) + (count - 1) * radius + 1);
            // AT_MOST caps the size at the parent's limit; UNSPECIFIED keeps the full computed
            // size.
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureHeight(int measureSpec) {
        int result;
        final int specMode = MeasureSpec.getMode(measureSpec);
        final int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // Across the row the size is one dot diameter plus padding and 1 px.
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * For example, an adapter count of 5 yields 3 dots.
     */
    private int getPagesCount() {
        // excluding the two extra carousel pages
        return viewPager.getAdapter().getCount() - 2;
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    public int getOrientation() {
        return orientation;
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public float getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokePaint.getColor();
    }

    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no bound pager only the background is drawn.
        if (viewPager == null) return;
        final int count = getPagesCount();
        if (count == 0) return;

        //Calculate views bounds
        int pageImageCount = count;
        // If the stored page lies past the last dot, the pager is moved to the last dot and this
        // frame is skipped; setCurrentItem invalidates, so the next pass draws.
        if (currentPage >= pageImageCount) {
            setCurrentItem(pageImageCount - 1);
            return;
        }

        int width = 0;
        int heightStart = 0;
        int widthSize = 0;
        int widthStart = 0;
        // Horizontal uses the view width with left, right and top padding; vertical uses the
        // height with top, bottom and left padding, so the same code below places dots along
        // either axis.
        if (orientation == HORIZONTAL) {
            width = getWidth();
            heightStart = getPaddingLeft();
            widthSize = getPaddingRight();
            widthStart = getPaddingTop();
        } else {
            width = getHeight();
            heightStart = getPaddingTop();
            widthSize = getPaddingBottom();
            widthStart = getPaddingLeft();
        }
        // The step from one dot centre to the next: a 2r diameter plus an r gap.
        float offset = 3 * radius;
        // heightOffset is the cross-axis centre of every dot; twStart is the main-axis centre of
        // the first dot.
        float heightOffset = widthStart + radius;
        float twStart = heightStart + radius;

        //Calculate points
        if (centered) {
            // Shifts the row towards the middle of the free length. For example, width 100, no
            // padding, radius 5 and 3 pages give a step of 15 and twStart = 5 + 50 - 22.5 = 32.5,
            // so the dots sit at 32.5, 47.5 and 62.5.
            twStart += ((width - heightStart - widthSize) / 2.0f) - ((pageImageCount * offset) / 2.0f);
        }

        // The fill radius shrinks by half the stroke width, while the stroke and the selected dot
        // keep the full field radius.
        float radius = this.radius;
        if (strokePaint.getStrokeWidth() > 0) {
            radius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw all circles
        for (int i = 0; i < pageImageCount; i++) {
            float dX;
            float dY;

            dX = twStart + i * offset;

            if (orientation == HORIZONTAL) {
                dY = heightOffset;
            } else {
                dY = dX;
                dX = heightOffset;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, radius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (radius != this.radius) {
                canvas.drawCircle(dX, dY, this.radius, strokePaint);
            }
        }

        float cX = 0;
        float cY = 0;

        //Calculate current item offset
        float fakeOffset = snap ? lastSelectedPage * offset : (currentPage + pageOffset) * offset;
        // The clamps keep the selected dot on the row while the pager sits on an extra page:
        // currentPage -1 would give a negative offset, and the trailing extra page would pass the
        // last dot.
        if (fakeOffset < 0) {
            fakeOffset = 0f;
        }
        float maxFakeOffset = offset * (pageImageCount - 1);
        if (fakeOffset > maxFakeOffset) {
            fakeOffset = maxFakeOffset;
        }

        if (orientation == HORIZONTAL) {
            cX = twStart + fakeOffset;
            cY = heightOffset;
        } else {
            cY = twStart + fakeOffset;
            cX = heightOffset;
        }

        //Draw selected item
        canvas.drawCircle(cX, cY, this.radius, fillPaint);
    }

    /**
     * measureWidth computes the length along the row, so when the orientation is vertical it is
     * applied to the height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure our width and height
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored so that onPageSelected can tell an idle pager from a scrolling one; the state is
        // forwarded unchanged.
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Drops the leading extra page, so the forwarded listener also receives dot indices rather
        // than pager positions.
        int page = position - 1;
        currentPage = page;
        pageOffset = positionOffset;
        invalidate();

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(page, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        int page = position - 1;
        // While a scroll runs without snap, onPageScrolled already moves the dot, so here the page
        // is only taken when snapping or idle.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = page;
            lastSelectedPage = page;
            invalidate();
        }

        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(page);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches the base view consumes are not handled here.
        if (super.onTouchEvent(ev)) {
            return true;
        }
        if (viewPager == null || getPagesCount() == 0) {
            return false;
        }

        // Masking strips the pointer index bits, so multi-touch actions match the base action
        // codes.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = MotionEventCompat.getPointerId(ev, 0);
                lastTouchX = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = MotionEventCompat.findPointerIndex(ev, activePointerId);
                final float x = MotionEventCompat.getX(ev, pointerIndex);
                final float deltaX = x - lastTouchX;

                // Until the slop is passed lastTouchX stays put, so the slop is measured from
                // where the touch went down.
                if (!isDragging) {
                    if (Math.abs(deltaX) > touchSlop) {
                        isDragging = true;
                    }
                }

                if (isDragging) {
                    lastTouchX = x;
                    // The first drag move starts a fake drag, and each move then shifts the pager
                    // by the same pixel delta.
                    if (viewPager.isFakeDragging() || viewPager.beginFakeDrag()) {
                        viewPager.fakeDragBy(deltaX);
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A tap with no drag pages by touch position. halfWidth minus sixthWidth is a
                // third of the width, so on a 300 px view x below 100 goes back and x above 200
                // goes forward.
                if (!isDragging) {
                    final int count = getPagesCount();
                    final int width = getWidth();
                    final float halfWidth = width / 2f;
                    final float sixthWidth = width / 6f;

                    if ((currentPage > 0) && (ev.getX() < halfWidth - sixthWidth)) {
                        // A cancelled gesture moves nothing but still consumes the event.
                        if (action != MotionEvent.ACTION_CANCEL) {
                            // Pager position is the dot index plus 1, so currentPage used as a
                            // position is the previous page and currentPage + 2 is the next one.
                            viewPager.setCurrentItem(currentPage);
                        }
                        return true;
                    } else if ((currentPage < count - 1) && (ev.getX() > halfWidth + sixthWidth)) {
                        if (action != MotionEvent.ACTION_CANCEL) {
                            viewPager.setCurrentItem(currentPage + 2);
                        }
                        return true;
                    }
                }

                // Resets the drag state and ends any fake drag, so the pager settles on a page.
                isDragging = false;
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (viewPager.isFakeDragging()) {
                    viewPager.endFakeDrag();
                }
                break;

            // A new finger becomes the active pointer, and deltas are measured from its position.
            case MotionEventCompat.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                lastTouchX = MotionEventCompat.getX(ev, index);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                break;
            }

            case MotionEventCompat.ACTION_POINTER_UP:
                final int pointerIndex = MotionEventCompat.getActionIndex(ev);
                final int pointerId = MotionEventCompat.getPointerId(ev, pointerIndex);
                if (pointerId == activePointerId) {
                    // When the active finger lifts, the pointer at index 1 takes over if the
                    // lifted one was at index 0, otherwise the one at index 0. lastTouchX then
                    // jumps to that pointer, so the switch adds no delta.
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = MotionEventCompat.getPointerId(ev, newPointerIndex);
                }
                lastTouchX = MotionEventCompat
                        .getX(ev, MotionEventCompat.findPointerIndex(ev, activePointerId));
                break;
        }

        return true;
    }

    /**
     * Set whether or not the indicator should be centered.
     */
    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    /**
     * Set the current page of both the ViewPager and indicator.
     */
    public void setCurrentItem(int item) {
        // setViewPager must be called first. The item is a dot index and maps to pager position
        // item + 1.
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item + 1);
        currentPage = item;
        invalidate();
    }

    /**
     * Set the fill color.
     */
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /**
     * Set the orientation.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
                this.orientation = orientation;
                // requestLayout rather than invalidate, because the measured width and height
                // swap.
                requestLayout();
                break;
            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }

    /**
     * Set the page color.
     */
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    /**
     * Set the circle radius.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    /**
     * When snapping is enabled, the indicator moves by selected page, not by scroll position.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * Set the stroke color.
     */
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }

    /**
     * Set the stroke width.
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    /**
     * Bind the indicator to a ViewPager.
     */
    public void setViewPager(@NonNull ViewPager view) {
        // Binding the same pager again does nothing. A previously bound pager has its listener
        // cleared. The adapter is required because getPagesCount reads it during measuring,
        // drawing and touch handling.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager = view;
        // This replaces whatever single listener the pager held; other code receives events only
        // through this class's setOnPageChangeListener.
        viewPager.setOnPageChangeListener(this);
        invalidate();
    }
}
