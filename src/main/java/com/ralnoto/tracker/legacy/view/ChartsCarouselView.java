/*
 * Shows workout charts as swipeable pages of a ViewPager with a circle page indicator. The
 * constructor adds speed, ascent and heart-rate cards to a PageListAdapter, in that order.
 * chartFor maps each ChartType to its card for the data and removal methods. After that, pages can
 * only be removed: by setIsGpsWorkout(false), or by an empty updateChart while hideWhenEmpty is
 * set. Each page change is followed by notifying both the adapter and the indicator so the dot
 * count matches the pages.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.adapters.PageListAdapter;
import core.LayoutIds;
import core.StringIds;
import core.ViewIds;

import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.viewpagerindicator.CirclePageIndicator;

import io.reactivex.functions.Consumer;

import java.util.List;

public class ChartsCarouselView extends LinearLayout {

    private ViewPager viewPager;
    private CirclePageIndicator pageIndicator;

    private PageListAdapter adapter;
    private boolean hideWhenEmpty;

    private ChartCardView speedChart;
    private ChartCardView ascentChart;
    private ChartCardView heartRateChart;
    private ChartCardView energyChart;

    /**
     * Field initializers run before the constructor body, so this is true there and the
     * constructor always adds the speed and ascent pages.
     */
    private boolean isGpsWorkout = true;

    /**
     * The expand action of every card only shows a long-press hint toast.
     */
    private OnClickListener expandListener = v -> showHelp(v);

    private void showHelp(View view) {
        ToastUtils.showToast(getContext(), StringIds.hint_long_press_chart);
    }

    public ChartsCarouselView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChartsCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), LayoutIds.view_charts_carousel, this);
        viewPager = findViewById(ViewIds.view_pager);
        pageIndicator = findViewById(ViewIds.page_indicator);
        adapter = new PageListAdapter(getContext());
        if (isGpsWorkout) {
            speedChart = new ChartCardView(context);
            speedChart.setOnExpandListener(expandListener);
            ascentChart = new ChartCardView(context);
            ascentChart.setOnExpandListener(expandListener);
            adapter.addPage(speedChart);
            adapter.addPage(ascentChart);
        }

        // Heart rate is the only card titled here; the speed and ascent titles come from the
        // unit-label setters.
        heartRateChart = new ChartCardView(context);
        heartRateChart.setTitle(getContext().getString(StringIds.general_heart_rate));
        heartRateChart.setOnExpandListener(expandListener);
        adapter.addPage(heartRateChart);

        adapter.notifyDataSetChanged();
        // The indicator is bound only after the pager has its adapter, because the indicator needs
        // that adapter when it is bound.
        viewPager.setAdapter(adapter);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Types without their own case fall back to energyChart. The result may be null, and each
     * caller checks for that.
     */
    private ChartCardView chartFor(ChartType type) {
        switch (type) {
            case SPEED:
                return speedChart;
            case HEART_RATE:
                return heartRateChart;
            case ASCENT:
                return ascentChart;
            default:
                return energyChart;
        }
    }

    /**
     * Removal is one-way: nothing in this view adds a card back. The adapter and indicator are
     * refreshed even when the type had no card.
     */
    private void removeChart(ChartType type) {
        ChartCardView card = chartFor(type);
        if (card != null) {
            adapter.removePage(card);
        }
        adapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * Consumer.accept may throw Exception, so a failing command is only logged, and the pager and
     * indicator are still refreshed.
     */
    private void applyToChart(ChartType type,
                              Consumer command) {
        ChartCardView card = chartFor(type);
        if (card != null) {
            try {
                command.accept(card);
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
        adapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();
    }
    
    /**
     * Passes the list to the card's applyData, whereas updateChart uses setData. An empty list
     * here never hides the page.
     */
    public void setChartValues(ChartType type, List data) {
        applyToChart(type, card -> assignValues(data, (ChartCardView) card));
    }

    public void clearChartValues(ChartType type) {
        ChartCardView card = chartFor(type);
        if (card != null) {
            card.getChart().clearValues();
        }
    }

    private static void assignValues(List data, ChartCardView card) {
        card.applyData(data);
    }

    /**
     * data must be non-null because size() is called on it. Empty data removes the page only when
     * setHideWhenEmpty(true) was called first; otherwise the card keeps what it already showed.
     */
    public void updateChart(ChartType type, List data) {
        if (data.size() > 0) {
            applyToChart(type, card -> applyData(data, (ChartCardView) card));
        } else {
            if (hideWhenEmpty) {
                removeChart(type);
            }
        }
    }

    private static void applyData(List data, ChartCardView card) {
        card.setData(data);
    }

    public void setAscentUnitSystemLabel(String unit) {
        if (ascentChart != null) {
            ascentChart.setTitle(CommonUtils.getFormattedString(getContext(), StringIds.details_ascent, unit));
        }
    }

    public void setEnergyUnitSystemLabel(String unit) {
        if (energyChart != null) {
            energyChart.setTitle(CommonUtils.getFormattedString(getContext(), StringIds.details_energy, unit));
        }
    }

    public void setHideWhenEmpty(boolean hideWhenEmpty) {
        this.hideWhenEmpty = hideWhenEmpty;
    }

    /**
     * Passing false removes the speed and ascent pages; passing true only stores the flag and
     * restores nothing.
     */
    public void setIsGpsWorkout(boolean isGpsWorkout) {
        this.isGpsWorkout = isGpsWorkout;
        if (!isGpsWorkout) {
            removeChart(ChartType.SPEED);
            removeChart(ChartType.ASCENT);
        }
    }

    /**
     * Only the speed, ascent and heart-rate cards get the range; the energy card is not included.
     */
    public void setMaxVisibleRange(int range) {
        CommonUtils.applyToView(speedChart, card -> setSpeedMaxVisibleRange(range, (ChartCardView) card));
        CommonUtils.applyToView(ascentChart, card -> setAscentMaxVisibleRange(range, (ChartCardView) card));
        CommonUtils.applyToView(heartRateChart, card -> setHeartRateMaxVisibleRange(range, (ChartCardView) card));
    }

    private static void setHeartRateMaxVisibleRange(int range, ChartCardView card) {
        card.setMaxVisibleRange(range);
    }

    private static void setAscentMaxVisibleRange(int range, ChartCardView card) {
        card.setMaxVisibleRange(range);
    }

    private static void setSpeedMaxVisibleRange(int range, ChartCardView card) {
        card.setMaxVisibleRange(range);
    }

    public void setSpeedUnitSystemLabel(String unit) {
        if (speedChart != null) {
            speedChart.setTitle(CommonUtils.getFormattedString(getContext(), StringIds.details_speed, unit));
        }
    }
}
