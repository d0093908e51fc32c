// Stand-in for com.viewpagerindicator.CirclePageIndicator (ViewPagerIndicator; only served as an apklib built on
// the old support ViewPager): a row of circles, one per page of an androidx ViewPager, the current page's circle
// filled. It follows the pager's page changes; c() is notifyDataSetChanged (redraw after the page count changed).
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
        this(context, attrs, b_2.a);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Resources res = getResources();
        TypedArray a = context.obtainStyledAttributes(attrs, g_2.a, defStyle, 0);
        orientation = a.getInt(g_2.b, res.getInteger(f_2.a));
        centered = a.getBoolean(g_2.d, res.getBoolean(c_2.a));
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(a.getColor(g_2.f, res.getColor(d_2.b, context.getTheme())));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(a.getColor(g_2.i, res.getColor(d_2.c, context.getTheme())));
        strokePaint.setStrokeWidth(a.getDimension(g_2.j, res.getDimension(e_2.b)));
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(a.getColor(g_2.e, res.getColor(d_2.a, context.getTheme())));
        radius = a.getDimension(g_2.g, res.getDimension(e_2.a));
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
    public void c() {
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

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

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
