/*
 * Sets a TextView's text color from the current theme. Each method resolves a style attribute
 * through BrandingHelper, reads one color resource from it with ColorIds.B as the fallback,
 * recycles the TypedArray and applies the color. The methods differ only in which attribute and
 * styleable entry they read.
 */
package chart2;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;

import app.core.AttrIds;
import app.core.ColorIds;
import app.core.StyleableIds;

public abstract class TextColors {

    /**
     * Reads StyleableIds.k0 from the AttrIds.j0 style, the same style ChartStyles2 reads for its
     * axis color.
     */
    public static void applyPrimaryText(TextView textView) {
        Context context = textView.getContext();
        ContextWrapper wrapper = new ContextWrapper(context);
        TypedArray style;

        // determine primary text color.
        style = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.j0),
                        StyleableIds.e0);
        int textColor = ContextCompat.getColor(context,
                style.getResourceId(StyleableIds.k0, ColorIds.B));
        // Recycling returns the TypedArray to the framework, so the color must be read before this
        // line.
        style.recycle();

        textView.setTextColor(textColor);
    }

    /**
     * Same style as applyPrimaryText, but reads the StyleableIds.l0 entry.
     */
    public static void applySecondaryText(TextView textView) {
        Context context = textView.getContext();
        ContextWrapper wrapper = new ContextWrapper(context);
        TypedArray style;

        // determine medium priority text color.
        style = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.j0),
                        StyleableIds.e0);
        int textColor = ContextCompat.getColor(context,
                style.getResourceId(StyleableIds.l0, ColorIds.B));
        style.recycle();

        textView.setTextColor(textColor);
    }

    /**
     * Reads StyleableIds.Q0 from the AttrIds.A0 style, which ChartStyles2 also reads for its
     * no-data color.
     */
    public static void applyAccentText(TextView textView) {
        Context context = textView.getContext();
        ContextWrapper wrapper = new ContextWrapper(context);
        TypedArray style;

        // determine highlighted text color.
        style = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.A0),
                        StyleableIds.H0);
        int textColor = ContextCompat.getColor(context,
                style.getResourceId(StyleableIds.Q0, ColorIds.B));
        style.recycle();

        textView.setTextColor(textColor);
    }

    /**
     * Same style as applyAccentText, but reads the StyleableIds.R0 entry.
     */
    public static void applyMutedText(TextView textView) {
        Context context = textView.getContext();
        ContextWrapper wrapper = new ContextWrapper(context);
        TypedArray style;

        // determine muted text color.
        style = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.A0),
                        StyleableIds.H0);
        int textColor = ContextCompat.getColor(context,
                style.getResourceId(StyleableIds.R0, ColorIds.B));
        style.recycle();

        textView.setTextColor(textColor);
    }

    /**
     * Reads StyleableIds.l1 from the AttrIds.S0 style.
     */
    public static void applyHighlightText(TextView textView) {
        Context context = textView.getContext();
        ContextWrapper wrapper = new ContextWrapper(context);
        TypedArray style;

        style = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.S0),
                        StyleableIds.g1);
        int textColor = ContextCompat.getColor(context,
                style.getResourceId(StyleableIds.l1, ColorIds.B));
        style.recycle();

        textView.setTextColor(textColor);
    }

    /**
     * Same style as applyHighlightText, but reads the StyleableIds.m1 entry.
     */
    public static void applyWarningText(TextView textView) {
        Context context = textView.getContext();
        ContextWrapper wrapper = new ContextWrapper(context);
        TypedArray style;

        style = wrapper.getTheme()
                .obtainStyledAttributes(BrandingHelper.getAttrResId(context, AttrIds.S0),
                        StyleableIds.g1);
        int textColor = ContextCompat.getColor(context, style.getResourceId(StyleableIds.m1, ColorIds.B));
        style.recycle();

        textView.setTextColor(textColor);
    }

}
