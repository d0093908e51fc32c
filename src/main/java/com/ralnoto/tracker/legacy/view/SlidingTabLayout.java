/*
 * A horizontally scrolling tab bar tied to a ViewPager. It builds one tab view per adapter page
 * inside a SlidingTabStrip, moves the strip's indicator and its own scroll position as pages
 * scroll, and selects a page when its tab is tapped. Colors are read from attributes in the
 * constructor, before the strip exists, and then pushed into the strip; the default tab text
 * colors are read later, when setViewPager builds the tabs. setViewPager clears the strip,
 * registers a PageChangeForwarder on the pager and fills in the tabs; the forwarder then passes
 * page events on to the listener set with setOnPageChangeListener. Detaching calls
 * clearOnPageChangeListeners, which removes every page listener on the pager, including ones added
 * elsewhere.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.core.ColorIds;
import app.core.StyleableIds;

public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of the scroll view; it holds one tab view per page in page order, so a child
     * index equals a page index.
     */
    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int tabViewLayoutId;
    private int tabTextViewId;
    /**
     * Left margin in pixels kept before the selected tab when scrolling: 24dp times the screen
     * density, e.g. 48 px at density 2.0.
     */
    private int titleOffset;
    private boolean distributeEvenly;
    private int tabBackgroundColor;
    private int dividerColor;
    private int selectedIndicatorColor;
    private int selectedTabTextColor;
    private int tabTextColor;

    public SlidingTabLayout(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes must be read first, because the strip setup below uses the color fields that
        // this call fills.
        applyAttributes(context, attrs);

        setHorizontalScrollBarEnabled(false);

        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setBackgroundColor(tabBackgroundColor);
        int[] dividerColors = new int[1];
        dividerColors[0] = dividerColor;
        tabStrip.setDividerColors2(dividerColors);

        // The strip's own background also uses the divider color.
        tabStrip.setBackgroundColor(dividerColor);
        int[] selectorColors = new int[1];
        selectorColors[0] = selectedIndicatorColor;
        tabStrip.setIndicatorColors(selectorColors);
    }

    /**
     * Builds the tabs for the current adapter, or returns with an empty strip when the pager has
     * no adapter. When distributeEvenly is off, tabs still share the width equally if fitsEvenly
     * finds that every title fits in an equal share of the screen.
     */
    private void populateTabStrip() {
        TabClickListener tabClickListener = new TabClickListener();

        final PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }

        boolean evenly = distributeEvenly;
        if (!distributeEvenly) {
            final String[] pageTitles = ViewUtils.getPageTitles(adapter);
            evenly = fitsEvenly(pageTitles, true);
            final int densityDpi = getResources().getDisplayMetrics().densityDpi;
        }
        View tabView;
        TextView tabTextView;
        for (int i = 0; i < adapter.getCount(); i++) {
            tabTextView = null;
            tabView = null;
            // Custom layout path; with tabViewLayoutId at 0, the default view built below is used
            // instead.
            if (tabViewLayoutId != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip,
                        false);
                //noinspection ConstantConditions
                tabTextView = (TextView) tabView.findViewById(tabTextViewId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A default tab view is itself the TextView, so the title goes straight onto it.
            if (tabTextView == null && TextView.class.isInstance(tabView)) {
                tabTextView = (TextView) tabView;
            }

            if (tabTextView != null) {
                tabTextView.setText(adapter.getPageTitle(i));
            }

            // Zero width with weight 1 splits the strip width equally among tabs; the cast expects
            // LinearLayout params, which createDefaultTabView sets.
            if (evenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            // All tabs share one listener, which finds the page from the tab's child index.
            tabView.setOnClickListener(tabClickListener);

            tabStrip.addView(tabView);
        }
    }

    /**
     * Scrolls so the tab at tabIndex, shifted by positionOffset pixels, sits titleOffset from the
     * left edge; the first tab with no offset is scrolled exactly to its left edge, and indices
     * outside the strip are ignored. Example: a tab left of 400, an offset of 50 and a titleOffset
     * of 48 scroll to 402.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Resolves five colors. Each attribute that is present supplies its default color. A missing
     * background, divider or indicator color falls back to the branding default, a missing text
     * color falls back to white, and a missing selected text color copies the text color. With no
     * AttributeSet the method returns at once, and all five fields stay 0.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        final TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableIds.SlidingTabLayout);
        if (attributes != null) {
            ColorStateList tabBackgroundColor = attributes.getColorStateList(StyleableIds.SlidingTabLayout_tabBackgroundColor);
            if (tabBackgroundColor != null) {
                this.tabBackgroundColor = tabBackgroundColor.getDefaultColor();
            } else {
                final int defaultColorResId = BrandingHelper.getDefaultColorResId(context);
                this.tabBackgroundColor = ContextCompat.getColor(context, defaultColorResId);
            }

            ColorStateList dividerColor = attributes.getColorStateList(StyleableIds.SlidingTabLayout_dividerColor);
            if (dividerColor != null) {
                this.dividerColor = dividerColor.getDefaultColor();
            } else {
                final int defaultColorResId = BrandingHelper.getDefaultColorResId(context);
                this.dividerColor = ContextCompat.getColor(context, defaultColorResId);
            }

            ColorStateList indicatorColor = attributes.getColorStateList(StyleableIds.SlidingTabLayout_indicatorColor);
            if (indicatorColor != null) {
                selectedIndicatorColor = indicatorColor.getDefaultColor();
            } else {
                final int defaultColorResId = BrandingHelper.getDefaultColorResId(context);
                selectedIndicatorColor = ContextCompat.getColor(context, defaultColorResId);
            }

            ColorStateList tabTextColor = attributes.getColorStateList(StyleableIds.SlidingTabLayout_tabTextColor);
            if (tabTextColor != null) {
                this.tabTextColor = tabTextColor.getDefaultColor();
            } else {
                this.tabTextColor = ContextCompat.getColor(context, android.R.color.white);
            }

            ColorStateList selectedTabTextColor = attributes.getColorStateList(StyleableIds.SlidingTabLayout_selectedTabTextColor);
            if (selectedTabTextColor != null) {
                this.selectedTabTextColor = selectedTabTextColor.getDefaultColor();
            } else {
                this.selectedTabTextColor = this.tabTextColor;
            }

            attributes.recycle();
        } else {
            this.tabBackgroundColor = ContextCompat.getColor(context, BrandingHelper.getDefaultColorResId(context));
            this.dividerColor = ContextCompat.getColor(context, BrandingHelper.getDefaultColorResId(context));
            this.selectedIndicatorColor = ContextCompat.getColor(context, ColorIds.tab_indicator);
            this.selectedTabTextColor = ContextCompat.getColor(context, android.R.color.white);
            this.tabTextColor = ContextCompat.getColor(context, android.R.color.white);
        }
    }

    /**
     * Builds the default tab: centered, bold, all-caps 12sp text with 16dp padding on every side
     * and the theme's selectable background. The text colors are copied from selectedTabTextColor
     * and tabTextColor at call time, so later changes to those fields reach only tabs built
     * afterwards.
     */
    protected TextView createDefaultTabView(Context context) {
        FenveriaTextView textView = new FenveriaTextView(context);

        textView.setFocusable(true);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        ViewUtils.setTypefaceByStyle(textView, Typeface.BOLD);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(layoutParams);

        // The selected state comes first because a ColorStateList takes the first matching state
        // set, and the empty set matches every state, so it must come last.
        int[][] states = new int[][]{new int[]{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{selectedTabTextColor, tabTextColor};
        ColorStateList colorStateList = new ColorStateList(states, colors);
        textView.setTextColor(colorStateList);

        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);

        textView.setAllCaps(true);

        // the text padding should be 16dp
        final int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Checks whether titles fit the narrower screen dimension. With singleMeasure true, each title
     * plus 32dp of padding must fit in an equal integer share of that width; with false, the sum
     * of all titles plus padding must fit in the whole width. Example: a 1080 px width at density
     * 3 (96 px padding) with four titles gives 270 px shares, so any title wider than 174 px makes
     * the single-measure result false.
     */
    public boolean fitsEvenly(String[] titles, boolean singleMeasure) {
        final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Using the smaller of width and height gives the same answer in either orientation.
        final int screenWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        float tabPadding = displayMetrics.density * 32; // the padding is 16dp + 16dp in style
        // With no titles the loop never runs, so both modes return true.
        float tabWidth = titles.length != 0 ? screenWidth / titles.length : screenWidth;
        // A throwaway default tab view supplies the same text settings that real tabs use when
        // titles are measured.
        TextView tabTextView = createDefaultTabView(getContext());
        boolean individualFitsEvenly = true;
        float total = 0.0f;
        for (int i = 0, size = titles.length; i < size; i++) {
            String decorTabTitle = titles[i];
            final float measureTextWidth = ViewUtils.measureTextWidth(tabTextView, decorTabTitle);
            total += tabPadding + measureTextWidth;
            if (individualFitsEvenly) {
                if (!(tabWidth >= (measureTextWidth + tabPadding))) {
                    individualFitsEvenly = false;
                }
            }
        }

        boolean tabFitsEvenly = screenWidth >= total;
        return singleMeasure ? individualFitsEvenly : tabFitsEvenly;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
        }
    }

    /**
     * After the normal measure, the height grows to the tallest child's height from its last
     * layout; while every child still reports 0 and the measured height is 0 as well, the measured
     * size is left as it is.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Make sure we use our tab height as the height
        int height = getMeasuredHeight();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            height = Math.max(getChildAt(i).getHeight(), height);
        }
        if (height == 0) {
            return;
        }

        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Deprecated
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer2(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    @Deprecated
    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors2(colors);
    }

    /**
     * The listener receives events passed on by PageChangeForwarder; onPageScrolled is not passed
     * on while its position has no tab.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Deprecated
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setIndicatorColors(colors);
    }

    @Deprecated
    public void setTabsTextColor(@ColorInt int color) {
        tabTextColor = color;
    }

    /**
     * Clears the old tabs before adding a forwarder and building new tabs; calling this again with
     * the same pager registers one more forwarder, and null leaves the strip empty.
     */
    public void setViewPager(@Nullable ViewPager viewPager) {
        tabStrip.removeAllViews();

        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new PageChangeForwarder());
            populateTabStrip();
        }
    }

    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * Maps a clicked view back to its index by scanning the strip, then selects that page; views
     * not found in the strip, or clicks with no pager set, do nothing.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Keeps the last scroll state so onPageSelected can tell whether a scroll is still under way.
     */
    private class PageChangeForwarder implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores callbacks for positions that have no tab, for example before any tabs exist.
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }

            tabStrip.setSelectedIndicatorPosition(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Turns the fractional offset into pixels of the current tab, e.g. halfway across a
            // 200 px tab adds 100 px of scroll.
            int extraOffset = (selectedTitle != null) ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // In the idle state (0), the indicator and scroll position snap to the selected page
            // at once; in other states, onPageScrolled is left to move them.
            if (this.scrollState == 0) {
                tabStrip.setSelectedIndicatorPosition(position, 0);
                scrollToTab(position, 0);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }


}
