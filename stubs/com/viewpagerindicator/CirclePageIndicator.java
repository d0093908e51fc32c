// Stand-in for com.viewpagerindicator.CirclePageIndicator (ViewPagerIndicator; only served as an apklib built on
// the old support ViewPager): a row of circles, one per page of an androidx ViewPager, the current page's circle
// filled. It follows the pager's page changes; notifyDataSetChanged redraws after the page count changed.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * This stub has no onTouchEvent, so tapping the circles never changes the page, while the
 * library's indicator moves to the previous or next page on a tap to either side.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private int orientation;
    private boolean centered;

    private ViewPager viewPager;
    private int currentPage;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiCirclePageIndicatorStyle);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CirclePageIndicator, defStyle, 0);
        orientation = a.getInt(R.styleable.CirclePageIndicator_android_orientation, res.getInteger(R.integer.default_circle_indicator_orientation));
        centered = a.getBoolean(R.styleable.CirclePageIndicator_centered, res.getBoolean(R.bool.default_circle_indicator_centered));
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_pageColor, res.getColor(R.color.default_circle_indicator_page_color, context.getTheme())));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(R.styleable.CirclePageIndicator_strokeColor, res.getColor(R.color.default_circle_indicator_stroke_color, context.getTheme())));
        strokePaint.setStrokeWidth(a.getDimension(R.styleable.CirclePageIndicator_strokeWidth, res.getDimension(R.dimen.default_circle_indicator_stroke_width)));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(R.styleable.CirclePageIndicator_fillColor, res.getColor(R.color.default_circle_indicator_fill_color, context.getTheme())));
        radius = a.getDimension(R.styleable.CirclePageIndicator_radius, res.getDimension(R.dimen.default_circle_indicator_radius));
        a.recycle();
    }

    /** Follows the given pager, which must already have its adapter. */
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        currentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        currentPage = item;
        invalidate();
    }

    /** Redraws after the pager's page count changed. */
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        if (viewPager == null) {
            return 0;
        }
        PagerAdapter adapter = viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        // Circles are one diameter wide with a radius of space between them.
        int length = (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * radius + 1);
        int thickness = (int) Math.ceil(2 * radius + 1);
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        int width = (horizontal ? length : thickness) + getPaddingLeft() + getPaddingRight();
        int height = (horizontal ? thickness : length) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        boolean horizontal = orientation == LinearLayout.HORIZONTAL;
        float space = 3 * radius;
        float rowLength = (count - 1) * space;
        float available = horizontal
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        float start = (horizontal ? getPaddingLeft() : getPaddingTop()) + radius
                + (centered ? Math.max(0f, (available - rowLength - 2 * radius) / 2) : 0f);
        float across = horizontal
                ? getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f
                : getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float pageRadius = strokePaint.getStrokeWidth() > 0 ? radius - strokePaint.getStrokeWidth() / 2f : radius;
        for (int i = 0; i < count; i++) {
            float along = start + i * space;
            float x = horizontal ? along : across;
            float y = horizontal ? across : along;
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(x, y, pageRadius, pagePaint);
            }
            if (pageRadius != radius) {
                canvas.drawCircle(x, y, radius, strokePaint);
            }
            if (i == currentPage) {
                canvas.drawCircle(x, y, radius, fillPaint);
            }
        }
    }

    /**
     * This stub ignores scrolling, so the filled circle jumps when a page is selected. The
     * library's indicator slides it along with the swipe here unless its snap attribute is set,
     * and this stub reads no snap attribute.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * This stub always takes the new page here, while the library takes it only when snapping or
     * when scrolling is idle.
     */
    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public CirclePageIndicator(Context context) {
        this(context, null);
    }
}
