/*
 * Chart marker that shows a score card for a highlighted bar in one of two styles, USER or
 * AVERAGE. The constructor resolves branded colours, label text, icon and divider visibility once
 * from theme attributes. refreshContent captures the highlighted bar's rectangle, and getYOffset
 * uses it to place the marker. An AVERAGE marker hands its bar rectangle to a listener, while a
 * USER marker sizes its divider from a rectangle passed in through setAverageRectF. setScore
 * updates the text and, for USER only, recolours the card by score band.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.core.AttrIds;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.ralnoto.tracker.legacy.common.BrandingHelper;

public class BarMarkerView extends MarkerView {

    public enum MarkerType {
        USER, AVERAGE
    }

    private TextView scoreText;
    private CardView card;
    private DividerView userDivider;
    private DividerView averageDivider;
    private MarkerType type;
    private BarChart chart;
    private int[] scoreThresholds;
    private RectF averageBounds;
    private RectF barBounds;
    /**
     * Base height in pixels of the user divider, read from the marker divider dimension;
     * getYOffset adds the height gap between the two bars to it.
     */
    private int offsetPx;
    private BarBoundsListener boundsListener;
    private boolean showColorBar;

    public interface BarBoundsListener {
        void onBoundsChanged(RectF barBounds);
    }

    public BarMarkerView(Context context, int layoutResource, MarkerType type, BarChart chart, BarBoundsListener listener) {
        this(context, layoutResource, type, chart);

        this.boundsListener = listener;
    }

    public BarMarkerView(Context context, int layoutResource, MarkerType type, BarChart chart) {
        super(context, layoutResource);

        this.chart = chart;
        scoreText = findViewById(ResourceIds2.marker_score);
        offsetPx = context.getResources().getDimensionPixelOffset(DrawableIds.marker_divider_height);

        this.type = type;
        card = findViewById(ResourceIds2.marker_card);
        userDivider = findViewById(ResourceIds2.marker_user_divider);
        averageDivider = findViewById(ResourceIds2.marker_average_divider);
        TextView labelText = findViewById(ResourceIds2.marker_label);
        FenveriaImageView iconImage = findViewById(ResourceIds2.marker_icon);

        // The icon view is made visible only when the branding theme supplies a marker icon;
        // otherwise it keeps the visibility from its layout.
        Drawable icon = BrandingHelper.getAttrDrawable(context, AttrIds.markerIcon);
        if (null != icon) {
            iconImage.setVisibility(View.VISIBLE);
            iconImage.setImageDrawable(icon);
        }

        // When the tint attribute is absent the icon is tinted, since its default is true; the
        // colour bar defaults to off.
        boolean specialTypeFace = BrandingHelper.getBooleanAttr(context, AttrIds.markerIconTintEnabled, true);
        showColorBar = BrandingHelper.getBooleanAttr(context, AttrIds.markerShowColorBar, false);

        int backgroundColor;
        switch (this.type) {
            case USER:
                backgroundColor = BrandingHelper.getTaskColor(context);
                card.setCardBackgroundColor(backgroundColor);
                if (specialTypeFace)
                    iconImage.setDefaultImageTint(BrandingHelper.getColorForAttr(context, AttrIds.markerUserTextColor));
                labelText.setText(ResourceIds.marker_user_label);
                labelText.setTextColor(BrandingHelper.getColorForAttr(context, AttrIds.markerUserTextColor));
                scoreText.setTextColor(BrandingHelper.getColorForAttr(context, AttrIds.markerUserTextColor));
                userDivider.setVisibility(View.VISIBLE);
                break;
            case AVERAGE:
                backgroundColor = BrandingHelper.getColorForAttr(context, AttrIds.markerAverageBackgroundColor);
                card.setCardBackgroundColor(backgroundColor);
                labelText.setText(ResourceIds.marker_average_label);
                iconImage.setBackgroundColor(backgroundColor);
                if (specialTypeFace)
                    iconImage.setDefaultImageTint(BrandingHelper.getColorForAttr(context, AttrIds.markerAverageTextColor));
                labelText.setTextColor(BrandingHelper.getColorForAttr(context, AttrIds.markerAverageTextColor));
                scoreText.setTextColor(BrandingHelper.getColorForAttr(context, AttrIds.markerAverageTextColor));
                // With the colour bar enabled, the average divider takes the same colour as the
                // card background.
                if (showColorBar)
                    averageDivider.setColor(backgroundColor);
                averageDivider.setVisibility(View.VISIBLE);
                break;
        }

        final Resources res = context.getResources();
        scoreThresholds = res.getIntArray(LayoutIds.score_thresholds);
    }

    private void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    @NonNull
    @Override
    public MPPointF getOffset() {
        return new MPPointF(getXOffset(), getYOffset());
    }

    public int getXOffset() {
        return -(getWidth() / 2);
    }

    /**
     * For USER the divider is stretched by the height difference between the average bar and this
     * bar, e.g. offsetPx 10, average bar 300 px tall and user bar 200 px tall give a 110 px
     * divider, and the marker sits fully above the point. AVERAGE returns the positive bar height,
     * pushing the marker down by that much. Both cases read barBounds, so refreshContent must have
     * run first.
     */
    public int getYOffset() {
        switch (type) {
            case USER:
                if (null != averageBounds) {
                    setViewHeight(userDivider, offsetPx + (int) (averageBounds.height() - barBounds.height()));
                }
                return -getHeight();
            case AVERAGE:
            default:
                return (int) barBounds.height();
        }
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry is cast to BarEntry; getBarBounds gives the bar's on-screen rectangle, which
        // getYOffset reads later.
        barBounds = chart.getBarBounds((BarEntry) e);

        // Only the AVERAGE marker reports its rectangle; boundsListener is assigned only by the
        // five-argument constructor.
        if (type == MarkerType.AVERAGE) {
            boundsListener.onBoundsChanged(barBounds);
        }
        super.refreshContent(e, highlight);
    }

    public void setAverageRectF(RectF averageBounds) {
        this.averageBounds = averageBounds;
    }

    /**
     * The score text is always updated, but only USER markers change colour. Bands are checked
     * upwards and inclusively against the first four thresholds, so a score equal to a threshold
     * falls in the lower band and anything above the fourth gets range 5; with thresholds 20, 40,
     * 60, 80, a score of 40 is range 2 and 81 is range 5. The array therefore needs at least four
     * entries.
     */
    public void setScore(int score) {
        String txt = Integer.toString(score);
        scoreText.setText(txt);
        if (type == MarkerType.AVERAGE)
            return;

        int color;
        if (score <= scoreThresholds[0])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.score_range_1);
        else if (score <= scoreThresholds[1])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.score_range_2);
        else if (score <= scoreThresholds[2])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.score_range_3);
        else if (score <= scoreThresholds[3])
            color = ContextCompat.getColor(chart.getContext(), ColorIds.score_range_4);
        else
            color = ContextCompat.getColor(chart.getContext(), ColorIds.score_range_5);
        // The score colour replaces the branded task colour set in the constructor.
        card.setCardBackgroundColor(color);
        if (showColorBar)
            userDivider.setColor(color);
    }
}
