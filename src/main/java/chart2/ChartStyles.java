/*
 * Reads chart colours, alphas and border widths from themed attributes and applies them to
 * MPAndroidChart data sets or to the view holding a chart. Each method resolves a theme style
 * through BrandingHelper.getAttrResId and reads a styleable set from it. When an attribute is
 * unset it falls back to a BrandingHelper colour resource or white, then recycles the TypedArray
 * before touching any view or data set. Every bar style ends in applyBarStyle. The background
 * setters paint the chart's parent ViewGroup, not the chart, and do nothing when the parent is
 * absent or not a ViewGroup.
 */
package chart2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.ralnoto.tracker.legacy.common.BrandingHelper;

import app.core.AttrIds;
import app.core.StyleableIds;

abstract class ChartStyles {

  /**
   * Shared by all four bar themes. The varargs colours are applied to bars or stack segments, and
   * value labels are always switched off here.
   */
  private static void applyBarStyle(
      BarDataSet barDataSet,
      int highlightColor,
      int highlightAlpha,
      float barBorderWidth,
      int barBorderColor,
      int... colors) {
    barDataSet.setColors(colors);
    barDataSet.setHighLightColor(highlightColor);
    barDataSet.setHighLightAlpha(highlightAlpha);
    barDataSet.setDrawValues(false);
    barDataSet.setBarBorderColor(barBorderColor);
    barDataSet.setBarBorderWidth(barBorderWidth);
  }

  /**
   * Single-colour theme with no border (width 0, colour 0). The bar colour falls back to the
   * tertiary brand colour, and the highlight to the secondary one at alpha 255.
   */
  static void applyBarHighlightStyle(Context context, BarDataSet barDataSet) {
    ContextWrapper wrapper = new ContextWrapper(context);
    int[] colors = new int[1];
    TypedArray typedArray =
        wrapper
            .getTheme()
            .obtainStyledAttributes(
                BrandingHelper.getAttrResId(context, AttrIds.barChartThemeAttr),
                StyleableIds.barStyleable);
    // getResourceId yields the brand fallback id when the theme leaves the attribute unset, so
    // getColor gets a colour resource id either way.
    colors[0] =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barColorAttr, BrandingHelper.getTertiaryColorResId(context)));

    int highlightColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barHighlightColorAttr, BrandingHelper.getSecondaryColorResId(context)));

    int highlightAlpha = typedArray.getInt(StyleableIds.barHighlightAlphaAttr, 255);
    // Recycled only after the last read, because a recycled TypedArray must not be read again.
    typedArray.recycle();

    applyBarStyle(barDataSet, highlightColor, highlightAlpha, 0, 0, colors);
  }

  /**
   * Uses the bar-chart theme background, falling back to white.
   */
  static void setChartBackgroundColor(Chart chart) {
    ViewParent parent = chart.getParent();
    if (parent != null && parent instanceof ViewGroup) {
      Context context = chart.getContext();
      ContextWrapper wrapper = new ContextWrapper(context);
      TypedArray typedArray =
          wrapper
              .getTheme()
              .obtainStyledAttributes(
                  BrandingHelper.getAttrResId(context, AttrIds.barChartThemeAttr),
                  StyleableIds.barStyleable);
      int backgroundColor =
          ContextCompat.getColor(
              context,
              typedArray.getResourceId(StyleableIds.barChartBackgroundAttr, android.R.color.white));
      typedArray.recycle();
      ((ViewGroup) parent).setBackgroundColor(backgroundColor);
    }
  }

  /**
   * Bar and border line colours fall back to the brand default colour, and the highlight to the
   * secondary colour at alpha 255. Border width falls back to 0.
   */
  static void applyBarBorderStyle(Context context, BarDataSet barDataSet) {
    ContextWrapper wrapper = new ContextWrapper(context);
    TypedArray typedArray =
        wrapper
            .getTheme()
            .obtainStyledAttributes(
                BrandingHelper.getAttrResId(context, AttrIds.barBorderThemeAttr),
                StyleableIds.barBorderStyleable);
    int[] colors = new int[1];
    colors[0] =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barBorderColorAttr, BrandingHelper.getDefaultColorResId(context)));
    int highlightColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barBorderHighlightColorAttr,
                BrandingHelper.getSecondaryColorResId(context)));
    int highlightAlpha = typedArray.getInt(StyleableIds.barBorderAlphaAttr, 255);
    int barBorderColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barBorderLineColorAttr, BrandingHelper.getDefaultColorResId(context)));
    // Read as a plain float, with no dimension conversion.
    float barBorderWidth =
        typedArray.getFloat(StyleableIds.barBorderWidthAttr, 0);
    typedArray.recycle();
    applyBarStyle(
        barDataSet,
        highlightColor,
        highlightAlpha,
        barBorderWidth,
        barBorderColor,
        colors);
  }

  /**
   * Uses the bordered theme. A themed drawable takes precedence over the colour, which falls back
   * to the brand default colour.
   */
  static void setChartBackground(Chart chart) {
    ViewParent parent = chart.getParent();
    if (parent != null && parent instanceof ViewGroup) {
      Context context = chart.getContext();
      ContextWrapper wrapper = new ContextWrapper(context);
      TypedArray typedArray =
          wrapper
              .getTheme()
              .obtainStyledAttributes(
                  BrandingHelper.getAttrResId(context, AttrIds.barBorderThemeAttr),
                  StyleableIds.barBorderStyleable);
      int backgroundColor =
          ContextCompat.getColor(
              context,
              typedArray.getResourceId(
                  StyleableIds.barChartBackgroundColorAttr,
                  BrandingHelper.getDefaultColorResId(context)));
      // Read before recycle, because the TypedArray cannot be used afterwards.
      Drawable back = typedArray.getDrawable(StyleableIds.barChartBackgroundDrawableAttr);
      typedArray.recycle();
      if (back != null) {
        ViewCompat.setBackground(((ViewGroup) parent), back);
      } else {
        ((ViewGroup) parent).setBackgroundColor(backgroundColor);
      }
    }
  }

  /**
   * Line, circle and fill colours each fall back to the task colour. Fill alpha falls back to 65
   * of 255, and the line is drawn filled beneath, with solid circles.
   */
  static void applyLineStyle(Context context, LineDataSet mLineDataSet) {
    ContextWrapper wrapper = new ContextWrapper(context);
    TypedArray typedArray =
        wrapper
            .getTheme()
            .obtainStyledAttributes(
                BrandingHelper.getAttrResId(context, AttrIds.lineChartThemeAttr),
                StyleableIds.lineStyleable);
    int lineColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.lineColorAttr, BrandingHelper.getTaskColor(context)));
    int circleColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.lineCircleColorAttr, BrandingHelper.getTaskColor(context)));
    int fillColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.lineFillColorAttr, BrandingHelper.getTaskColor(context)));
    int fillAlpha = typedArray.getInt(StyleableIds.lineFillAlphaAttr, 65);
    typedArray.recycle();
    mLineDataSet.setColor(lineColor);
    mLineDataSet.setCircleColor(circleColor);
    mLineDataSet.setDrawCircleHole(false);
    mLineDataSet.setFillAlpha(fillAlpha);
    mLineDataSet.setFillColor(fillColor);
    mLineDataSet.setDrawFilled(true);
  }

  /**
   * Reads the same fields as applyBarBorderStyle, but from the alternate theme, and the bar colour
   * falls back to the tertiary brand colour instead.
   */
  static void applyBarBorderStyleAlt(Context context, BarDataSet barDataSet) {
    ContextWrapper wrapper = new ContextWrapper(context);
    TypedArray typedArray =
        wrapper
            .getTheme()
            .obtainStyledAttributes(
                BrandingHelper.getAttrResId(context, AttrIds.barBorderAltThemeAttr),
                StyleableIds.barAltStyleable);

    int[] colors = new int[1];
    colors[0] =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barAltColorAttr, BrandingHelper.getTertiaryColorResId(context)));

    int highlightColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barAltHighlightColorAttr,
                BrandingHelper.getSecondaryColorResId(context)));

    int highlightAlpha = typedArray.getInt(StyleableIds.barAltHighlightAlphaAttr, 255);

    int barBorderColor =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barAltBorderColorAttr, BrandingHelper.getDefaultColorResId(context)));
    float barBorderWidth = typedArray.getFloat(StyleableIds.barAltBorderWidthAttr, 0);
    typedArray.recycle();

    applyBarStyle(
        barDataSet,
        highlightColor,
        highlightAlpha,
        barBorderWidth,
        barBorderColor,
        colors);
  }

  /**
   * Alternate-theme counterpart of setChartBackground, except that its fallback colour is white.
   */
  static void setChartBackgroundAlt(Chart mChart) {
    ViewParent parent = mChart.getParent();
    if (parent != null && parent instanceof ViewGroup) {
      Context context = mChart.getContext();
      ContextWrapper wrapper = new ContextWrapper(context);
      TypedArray typedArray =
          wrapper
              .getTheme()
              .obtainStyledAttributes(
                  BrandingHelper.getAttrResId(context, AttrIds.barBorderAltThemeAttr),
                  StyleableIds.barAltStyleable);

      int backgroundColor =
          ContextCompat.getColor(
              context,
              typedArray.getResourceId(StyleableIds.barAltBackgroundColorAttr, android.R.color.white));
      Drawable back = typedArray.getDrawable(StyleableIds.barAltBackgroundDrawableAttr);
      typedArray.recycle();
      if (back != null) {
        ViewCompat.setBackground(((ViewGroup) parent), back);
      } else {
        ((ViewGroup) parent).setBackgroundColor(backgroundColor);
      }
    }
  }

  /**
   * Two-colour stack theme whose highlight alpha falls back to 0, where the other bar themes use
   * 255.
   */
  static void applyBarStackStyle(Context context, BarDataSet barDataSet) {
    ContextWrapper wrapper = new ContextWrapper(context);
    TypedArray typedArray =
        wrapper
            .getTheme()
            .obtainStyledAttributes(
                BrandingHelper.getAttrResId(context, AttrIds.barStackThemeAttr),
                StyleableIds.barStackStyleable);

    int[] colors = new int[2];
    int color =
        ContextCompat.getColor(
            context,
            typedArray.getResourceId(
                StyleableIds.barStackColorAttr, BrandingHelper.getTertiaryColorResId(context)));

    // The chained assignment gives highlightColor and colors[0] the same value, so colors ends up
    // as {highlight, stack}.
    int highlightColor =
        colors[0] =
            ContextCompat.getColor(
                context,
                typedArray.getResourceId(
                    StyleableIds.barStackHighlightColorAttr,
                    BrandingHelper.getSecondaryColorResId(context)));

    colors[1] = color;

    int highlightAlpha = typedArray.getInt(StyleableIds.barStackAlphaAttr, 0);
    typedArray.recycle();

    applyBarStyle(barDataSet, highlightColor, highlightAlpha, 0, 0, colors);
  }

  /**
   * Paints the parent with the stack theme's background colour, falling back to white. Unlike the
   * other two themed setters, it reads no drawable.
   */
  static void setStackChartBackground(Chart mChart) {
    ViewParent parent = mChart.getParent();
    if (parent != null && parent instanceof ViewGroup) {
      Context context = mChart.getContext();
      ContextWrapper wrapper = new ContextWrapper(context);
      TypedArray typedArray =
          wrapper
              .getTheme()
              .obtainStyledAttributes(
                  BrandingHelper.getAttrResId(context, AttrIds.barStackThemeAttr),
                  StyleableIds.barStackStyleable);

      int backgroundColor =
          ContextCompat.getColor(
              context,
              typedArray.getResourceId(StyleableIds.barStackBackgroundColorAttr, android.R.color.white));

      typedArray.recycle();

      ((ViewGroup) parent).setBackgroundColor(backgroundColor);
    }
  }
}
