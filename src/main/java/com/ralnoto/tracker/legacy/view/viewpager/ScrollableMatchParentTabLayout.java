/*
 * A Material TabLayout that splits its measured width evenly among the pager's pages and can hide
 * one extra tab at each end. The one-argument setupWithViewPager only records the pager. Actual
 * setup happens in onMeasure whenever the width spec changes: it writes a per-tab minimum width
 * into a private TabLayout field through reflection and then reruns the base setup. When the
 * adapter is a DashboardPagerAdapter, the two-argument setup replaces each tab with an inflated
 * view holding a title and a themed icon.
 */
package com.ralnoto.tracker.legacy.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.lang.reflect.Field;

import app.challenges.list.DashboardPagerAdapter;
import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;

public class ScrollableMatchParentTabLayout extends TabLayout {

    /***
     * Last width measure spec for which the tabs were set up
     */
    private int lastMeasuredWidth = 0;
    private ViewPager viewPager;
    /**
     * Set through setUseFakeTabsFlag. When true, two adapter pages are left out of the width split
     * and the first and last tabs are hidden after each measure.
     */
    private boolean useFakeTabs;

    @Override
    public void setupWithViewPager(@Nullable ViewPager viewPager) {
        // No tabs are created here; onMeasure performs the setup on the next measure pass with a
        // changed width spec.
        this.viewPager = viewPager;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        super.setupWithViewPager(viewPager, autoRefresh);
        // Only the dashboard adapter gets custom tab views; any other adapter keeps the default
        // tabs.
        if (viewPager != null && viewPager.getAdapter() instanceof DashboardPagerAdapter) {
            applyTabViews();
        }
    }

    public ScrollableMatchParentTabLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    private void hideEdgeTabs() {
        try {
            // Reads TabLayout's private tab strip by field name; if the lookup fails, the
            // exception is logged and every tab stays visible.
            Field slidingTabIndicatorField = TabLayout.class.getDeclaredField("slidingTabIndicator");
            slidingTabIndicatorField.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) slidingTabIndicatorField.get(this);

            int tabStripChildCount = tabStrip.getChildCount();
            // At least two children are needed so that the first and last tabs are different
            // views.
            if (tabStripChildCount > 1) {
                View leftTab = tabStrip.getChildAt(0);
                View rightTab = tabStrip.getChildAt(tabStripChildCount - 1);
                if (leftTab != null) leftTab.setVisibility(View.GONE);
                if (rightTab != null) rightTab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void setScrollableTabMinWidth(int tabLayoutMeasuredWidth, int tabCount) {
        // Without tabs the minimum width is left as it is. Integer division, for example 1080 px
        // over 3 tabs, gives 360 px per tab.
        if (tabCount <= 0) return;
        int scrollableTabMinWidth = tabLayoutMeasuredWidth / tabCount;
        try {
            // If the private field can't be set, the failure is logged and TabLayout keeps its own
            // minimum width.
            Field scrollableTabMinWidthField = TabLayout.class.getDeclaredField("scrollableTabMinWidth");
            scrollableTabMinWidthField.setAccessible(true);
            scrollableTabMinWidthField.set(this, scrollableTabMinWidth);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }


    private void applyTabViews() {
        // The only caller runs this after checking that the adapter is a DashboardPagerAdapter.
        DashboardPagerAdapter adapter = (DashboardPagerAdapter) viewPager.getAdapter();

        for (int i = 0; i < getTabCount(); ++i) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                // Inflated without a parent; setCustomView attaches it to the tab.
                View tabLayout = LayoutInflater.from(getContext()).inflate(MiscResourceIds.dashboardTab, null);
                TextView tabTextView = tabLayout.findViewById(ResourceIds2.tabTitle);
                ImageView imageView = tabLayout.findViewById(ResourceIds2.tabIcon);
                tabTextView.setTextColor(getTabTextColors());
                tabTextView.setTypeface(ViewUtils.getBoldTypeface(getContext()));
                int theme = BrandingHelper.getAttrResId(getContext(), AttrIds.dashboardTabStyle);
                TypedArray a = getContext().obtainStyledAttributes(theme, StyleableIds.DashboardTab);

                // -1 means no icon. An adapter type other than the three listed keeps the title as
                // inflated and hides the icon.
                int iconResId = -1;
                switch (adapter.getAdapterType(i)) {
                    case CHALLENGES:
                        tabTextView.setText(getContext().getString(ResourceIds.challenges));
                        iconResId = a.getResourceId(StyleableIds.DashboardTab_challengesIcon, -1);
                        break;
                    case TODAY:
                        tabTextView.setText(getContext().getString(ResourceIds.today));
                        iconResId = a.getResourceId(StyleableIds.DashboardTab_todayIcon, -1);
                        break;
                    case GOALS:
                        tabTextView.setText(getContext().getString(ResourceIds.goals));
                        iconResId = a.getResourceId(StyleableIds.DashboardTab_goalsIcon, -1);
                        break;
                }
                a.recycle();

                if (iconResId != -1) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageResource(iconResId);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                tab.setCustomView(tabLayout);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // lastMeasuredWidth stores the whole width spec, mode and size, so tab setup reruns only
        // when it changes. Without a pager or adapter nothing is stored, and the check repeats on
        // the next pass.
        if (lastMeasuredWidth != widthMeasureSpec) {
            if (viewPager != null && viewPager.getAdapter() != null) {
                lastMeasuredWidth = widthMeasureSpec;
                // With fake tabs, an adapter of 5 pages on a 1080 px width gives 3 tabs of 360 px
                // each.
                int adapterCount = useFakeTabs ? 2 : 0;
                setScrollableTabMinWidth(MeasureSpec.getSize(widthMeasureSpec), viewPager.getAdapter().getCount() - adapterCount);
                super.setupWithViewPager(viewPager); // little trick to update tabs for new min width
            }
        }
        // The base measure runs after the tab setup so the new widths apply. Edge tabs are hidden
        // after it because the setup recreates the tabs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (useFakeTabs) {
            hideEdgeTabs();
        }
    }

    public void setUseFakeTabsFlag(boolean fakeTabs) {
        this.useFakeTabs = fakeTabs;
    }
}
