/*
 * Static helpers for Android UI code that color, tint, size, scroll and rebuild views, drawables
 * and bitmaps. Most values come from the current theme through BrandingHelper, AttrIds and
 * StyleableIds, or from AppSettings flags that decide whether an action happens at all. Two pieces
 * of state are shared between calls: the cachedColors entry behind buildThemeDrawable, and the
 * typeface map TrackerApplication.sPendingExtras behind getCachedTypeface. Several helpers reach
 * private platform fields through reflection, catch any failure and hand it to Logger2, so on a
 * platform without those fields the view keeps its default look. applyThemeBackground leads into
 * setBlurredBackground, and both scroll helpers share getScrollDeltaForRect.
 */
package com.ralnoto.tracker.legacy.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.VectorDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import androidx.viewpager.widget.PagerAdapter;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIdsText;
import app.core.StyleIds;
import app.core.StyleableIds;
import app.core.TrackerApplication;
import app.social.SocialLinkClickListener;
import app.ui.drawable.RingDrawable;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.common.CustomTypefaceSpan;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.view.FenveriaSquareTextView;
import com.ralnoto.tracker.legacy.view.UiIconView;
import com.ralnoto.tracker.legacy.view.custom.NavigationItem;
import com.yalantis.ucrop.UCrop;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;

import markdown.HtmlRenderer;
import markdown.UnderlinedMarkdownSpan;

import ui.dialogs.BaseDialogFragment;
import ui.dialogs.TimePickerDialog2;

/**
 * Abstract and made only of static members, so it is used without creating instances.
 */
public abstract class ViewUtils {

    /**
     * Single-entry cache shared by every buildThemeDrawable call: the last color set and the
     * drawable built for it. It starts null, so the first call always builds. No lock guards it,
     * so calls should come from one thread.
     */
    static ColorKey cachedColors;

    /**
     * Key for the theme drawable cache. equals compares only the four colors and ignores drawable,
     * so a fresh key with no drawable equals a stored key that has one.
     */
    static class ColorKey {
        Drawable drawable;
        int backgroundColor;
        int accentColor;
        int iconColor;
        int labelColor;
        /**
         * drawable stays null here; buildThemeDrawable sets it after rendering the bitmap.
         */
        ColorKey(int backgroundColor, int accentColor, int iconColor, int labelColor) {

            this.backgroundColor = backgroundColor;
            this.accentColor = accentColor;
            this.iconColor = iconColor;
            this.labelColor = labelColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ColorKey colorKey = (ColorKey) o;

            if (backgroundColor != colorKey.backgroundColor) return false;
            if (accentColor != colorKey.accentColor) return false;
            if (iconColor != colorKey.iconColor) return false;
            return labelColor == colorKey.labelColor;

        }
    }

    /**
     * Scales dp by the display's horizontal dpi over DENSITY_DEFAULT (160) and rounds. For
     * example, xdpi 320 gives a factor of 2, so 12 dp becomes 24 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    @Nullable
    public static Object findAncestor(ViewParent parent, Class type) {
        if (parent == null) {
            return null;
        }
        if (type.isInstance(parent)) {
            return type.cast(parent);
        }
        return findAncestor(parent.getParent(), type);

    }

    /**
     * After 3000 ms the view is marked selected. The posted runnable holds the view only through a
     * WeakReference, so a collected view is skipped rather than kept alive.
     */
    public static void selectAfterDelay(TextView tv) {
        WeakReference<TextView> tvRef = new WeakReference<>(tv);
        tv.postDelayed(() -> ViewUtils.setSelectedFromRef(tvRef), 3000);
    }

    private static void setSelectedFromRef(WeakReference<TextView> tvRef) {
        try {
            TextView tv = tvRef.get();
            if (tv != null) {
                tv.setSelected(true);
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Null entries are skipped, so callers can pass views that may be absent from the current
     * layout.
     */
    public static void setAlphaAll(float alpha, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setAlpha(alpha);
            }
        }
    }

    /**
     * Both flags get the same value, so an activated view is always enabled and a deactivated one
     * disabled. A null view is ignored.
     */
    public static void setActivatedAndEnabled(boolean act, View v) {
        if (v != null) {
            v.setActivated(act);
            v.setEnabled(act);
        }
    }

    /**
     * Applies one visibility constant (VISIBLE, INVISIBLE or GONE) to every non-null view.
     */
    public static void setVisibilityAll(int visibility, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public static void setEnabledViews(boolean enabled, View... views) {
        for (View v : views) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    /**
     * Same as setEnabledViews but takes a List. The list itself must not be null, only its entries
     * may be.
     */
    public static void setEnabledList(boolean enabled, List<View> views) {
        for (View v : views) {
            if (v != null) {
                v.setEnabled(enabled);
            }
        }
    }

    /**
     * Depth-first over all descendants. The group passed in is not changed itself, only its
     * children and their children.
     */
    public static void setEnabledRecursive(boolean enabled, ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View v = viewGroup.getChildAt(i);
            v.setEnabled(enabled);
            if (v instanceof ViewGroup) {
                setEnabledRecursive(enabled, (ViewGroup) v);
            }
        }
    }

    /**
     * Reads the background style from the theme. A true flag routes to setBlurredBackground with
     * the background and overlay color ids; otherwise the background resource is set directly.
     */
    public static void applyThemeBackground(View view) {
        TypedArray backgroundStyle = new ContextWrapper(view.getContext()).getTheme()
                .obtainStyledAttributes(StyleIds.s, StyleableIds.d5);
        if (backgroundStyle == null) {
            return;
        }
        // -1 means the attribute is unset. Both branches pass that id on unchecked, so the style
        // must define the background.
        int backgroundResId = backgroundStyle.getResourceId(StyleableIds.f5, -1);
        int overlayColorResId = backgroundStyle.getResourceId(StyleableIds.e5, -1);
        if (backgroundStyle.getBoolean(StyleableIds.g5, false)) {
            setBlurredBackground(view, backgroundResId, overlayColorResId);
        } else {
            view.setBackground(ContextCompat.getDrawable(view.getContext(), backgroundResId));
        }
        // The TypedArray is recycled only on the path past the null check, after both ids have
        // been used.
        backgroundStyle.recycle();
    }

    /**
     * The help text is shown only when AppSettings allows it; otherwise the view is removed from
     * layout with GONE, not just hidden.
     */
    public static void setHelpTextIfEnabled(Context context, TextView textView) {
        if (AppSettings.isHelpTextEnabled()) {
            HtmlRenderer.setMarkdownTextWithSpan(textView, context.getString(ResourceIdsText.xd), new UnderlinedMarkdownSpan());
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static Typeface getDefaultTypeface(Context context) {
        // The asset path is read from a string resource and resolved through the shared typeface
        // cache.
        return getCachedTypeface(context, context.getString(ResourceIdsText.E3));
    }

    public static Typeface getBoldTypeface(Context context) {
        return getCachedTypeface(context, context.getString(ResourceIdsText.z3));
    }

    public static Typeface getRegularTypeface(Context context) {
        return getCachedTypeface(context, context.getString(ResourceIdsText.z1));
    }

    /**
     * Style 1 picks the z3 face. Style 0 and every other value pick the E3 face, the same one
     * getDefaultTypeface returns. Exceptions, such as a missing asset, are dropped and the old
     * typeface stays.
     */
    public static void setTypefaceStyle(TextView textView, int style) {
        try {
            if (style != 0) {
                if (style != 1) {
                    textView.setTypeface(getCachedTypeface(textView.getContext(),
                            textView.getContext().getString(ResourceIdsText.E3)));
                } else {
                    textView.setTypeface(getCachedTypeface(textView.getContext(),
                            textView.getContext().getString(ResourceIdsText.z3)));
                }
            } else {
                textView.setTypeface(getCachedTypeface(textView.getContext(),
                        textView.getContext().getString(ResourceIdsText.E3)));
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Sets the icon in the end slot in relative terms (right in LTR, left in RTL) and clears
     * start, top and bottom.
     */
    public static void setEndDrawableTinted(TextView target, int color) {
        target.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null,
                tintDrawableSimple(ContextCompat.getDrawable(target.getContext(), DrawableIds.P), color), null);
    }

    /**
     * Every page title must be non-null, since toString is called on each one.
     */
    public static String[] getPageTitles(PagerAdapter pagerAdapter) {
        String[] titles = new String[pagerAdapter.getCount()];
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            titles[i] = pagerAdapter.getPageTitle(i).toString();
        }
        return titles;
    }

    public static void setWidthFraction(Activity context, View view, float fraction) {
        Point screenSize = getRealScreenSize(context);
        // The fraction applies to the full display width. For example, 1080 px at 0.8 gives 864
        // px. Only the minimum width is set, so the view can still grow.
        int width = (int) (screenSize.x * fraction);
        view.setMinimumWidth(width);
    }

    public static Point getRealScreenSize(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        // getRealSize includes system bars, so the result can exceed the window's usable area.
        display.getRealSize(outPoint);
        return outPoint;
    }

    public static void setButtonTintList(Context context, AppCompatButton button) {
        // ColorStateList takes the first entry whose states match, so order matters: disabled is
        // checked first, then pressed, then enabled. A pressed enabled button gets the highlight
        // color, and a disabled one never does.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled}, //disabled
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled}
        };
        int cDisabled = BrandingHelper.getColorForAttr(context, AttrIds.k);
        int cEnabled = BrandingHelper.getColorForAttr(context, AttrIds.j);
        int cHighlight = BrandingHelper.getColorForAttr(context, AttrIds.l);
        int[] colors = new int[]{
                cDisabled,
                cHighlight,
                cEnabled
        };
        ColorStateList primaryButtonLabelStates = new ColorStateList(states, colors);
        button.setSupportBackgroundTintList(primaryButtonLabelStates);
    }

    public static void setDialogDividerColorDefault(Dialog dialog) {
        int color = BrandingHelper.getTaskColor(dialog.getContext());
        setDialogDividerColor(dialog, color);
    }

    /**
     * Either argument may be null. Setting SOFT_INPUT_STATE_VISIBLE asks the window to show the
     * keyboard when it takes focus, so the focused view gets input at once.
     */
    public static void focusWithSoftInput(Dialog dialog, View view) {
        if (view != null) {
            view.requestFocus();
        }
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }

    /**
     * The divider is found through the platform's internal id name at runtime. When that id or
     * view is absent, divider is null and nothing changes. Any exception is logged.
     */
    public static void setDialogDividerColor(Dialog dialog, int color) {
        try {
            Context context = dialog.getContext();
            Resources systemResources = context.getResources();

            // Get the platform dialog title divider by its resource ID
            int dividerId = systemResources.getIdentifier("titleDivider", "id", "android");

            View divider = dialog.findViewById(dividerId);
            if (divider != null) {
                divider.setBackgroundColor(color);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    public static void setLightStatusBar(Activity activity) {
        Window window = activity.getWindow();
        if (window != null) {
            // Existing flags are kept with OR. The two layout flags let content draw under the
            // status bar, and the transparent color makes that content show through.
            int flags = window.getDecorView().getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(flags);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns how far to scroll vertically so rect, given in the scroll view's coordinates,
     * becomes visible. Positive means down. With no child the answer is 0.
     */
    private static int getScrollDeltaForRect(ViewGroup scrollView, Rect rect) {
        if (scrollView.getChildCount() == 0) return 0;

        int height = scrollView.getHeight();
        int screenTop = scrollView.getScrollY();
        int screenBottom = screenTop + height;

        int actualScreenTop = screenTop;
        int actualScreenBottom = screenBottom;

        int fadingEdge = scrollView.getVerticalFadingEdgeLength();

        // A fading edge is reserved at the top only when the rect is not at the very top of the
        // content. The bottom gets the same treatment when the rect is not at the very bottom.
        if (rect.top > 0) {
            actualScreenTop += fadingEdge;
        }

        if (rect.bottom < scrollView.getChildAt(0).getHeight()) {
            actualScreenBottom -= fadingEdge;
        }

        int scrollYDelta = 0;

        // Example scrolling down: height 1000, scrollY 200, fading edge 50, child height 3000
        // gives a visible band of 250..1150. A rect at 1150..1350 is 200 high, not taller than the
        // view, so the delta is 1350 - 1150 = 200.
        if (rect.bottom > actualScreenBottom && rect.top > actualScreenTop) {
            int rectHeight = rect.height();
            // A rect taller than the view is aligned by its top, so its start stays visible
            // instead of its end.
            if (rectHeight > height) {
                scrollYDelta += (rect.top - actualScreenTop);
            } else {
                scrollYDelta += (rect.bottom - actualScreenBottom);
            }

            int bottom = scrollView.getChildAt(0).getBottom();
            int distanceToBottom = bottom - actualScreenBottom;
            // Stops at the end of the content. In the example above, the distance to the bottom is
            // 3000 - 1150 = 1850, so 200 stands.
            scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

        } else if (rect.top < actualScreenTop && rect.bottom < actualScreenBottom) {
            int rectHeight = rect.height();
            if (rectHeight > height) {
                scrollYDelta -= (actualScreenBottom - rect.bottom);
            } else {
                scrollYDelta -= (actualScreenTop - rect.top);
            }

            // The rect sits above the band. The upward delta is limited to -scrollY, so the view
            // never scrolls past the top of its content.
            scrollYDelta = Math.max(scrollYDelta, -scrollView.getScrollY());
        }
        return scrollYDelta;
    }

    /**
     * The child's drawing rect is moved into the scroll view's coordinates before the delta is
     * computed. childView must be a descendant, or offsetDescendantRectToMyCoords throws; that and
     * any other failure is logged and no scroll happens.
     */
    public static void scrollViewToChild(ScrollView scr, View childView) {
        try {
            Rect r = new Rect();
            childView.getDrawingRect(r);
            scr.offsetDescendantRectToMyCoords(childView, r);

            int dy = getScrollDeltaForRect(scr, r);
            if (dy != 0) {
                scr.smoothScrollBy(0, dy);
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Same steps as scrollViewToChild, for a NestedScrollView.
     */
    public static void scrollNestedToChild(NestedScrollView scr, View childView) {
        try {
            Rect r = new Rect();
            childView.getDrawingRect(r);
            scr.offsetDescendantRectToMyCoords(childView, r);

            int dy = getScrollDeltaForRect(scr, r);
            if (dy != 0) {
                scr.smoothScrollBy(0, dy);
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    public static Drawable tintDrawableIfNotNull(Context context, @ColorInt int color, @Nullable Drawable icon) {
        // A null icon is returned as null. Otherwise the result of tintDrawable.
        return (icon != null) ? tintDrawable(context, icon, color) : icon;
    }

    public static Drawable tintDrawable(Context context, Drawable icon, @ColorInt int color) {
        // The icon is wrapped and mutated before tinting, so the tint does not spread to other
        // drawables loaded from the same resource. Callers must use the returned drawable, not the
        // one they passed in.
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon.mutate(), color);
        return icon;
    }

    public static Drawable tintDrawableSimple(Drawable icon, @ColorInt int color) {
        icon = DrawableCompat.wrap(icon);
        DrawableCompat.setTint(icon.mutate(), color);
        return icon;
    }

    /**
     * Loads the drawable and resolves the color resource in one step. Both ids must exist, or the
     * platform lookup throws.
     */
    public static Drawable tintDrawableRes(Context context, int drawableResId, int colorResId) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableResId));
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, colorResId));
        return drawable;
    }

    /**
     * Slots are left, top, right and bottom. Empty slots stay null. Setting them again with
     * intrinsic bounds resets the bounds to each drawable's own size.
     */
    public static void tintCompoundDrawables(TextView textView, @ColorInt int color) {
        Drawable[] drawables = textView.getCompoundDrawables();
        Drawable[] tinted = new Drawable[4];
        for (int i = 0; i < drawables.length; i++) {
            Drawable d = drawables[i];
            if (d != null) {
                tinted[i] = tintDrawable(textView.getContext(), d, color);
            }
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(tinted[0], tinted[1], tinted[2], tinted[3]);
    }

    /**
     * Without a drawable the image view is left as it is.
     */
    public static void tintImageView(ImageView imageView, @ColorInt int color) {
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            imageView.setImageDrawable(tintDrawable(imageView.getContext(), drawable, color));
        }
    }

    /**
     * Each top-level item is restyled. Submenus are not walked.
     */
    public static void applyMenuFont(Context c, Menu menu) {
        for (int i = 0, size = menu.size(); i < size; i++) {
            MenuItem item = menu.getItem(i);
            applyMenuItemFont(c, item);
        }
    }

    public static void applyMenuItemFont(Context context, MenuItem menuItem) {
        try {
            // The typeface span covers the whole title. Any failure, such as a null title, is
            // ignored silently and the title stays plain.
            SpannableString mNewTitle = new SpannableString(menuItem.getTitle());
            mNewTitle.setSpan(new CustomTypefaceSpan(getDefaultTypeface(context)), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            menuItem.setTitle(mNewTitle);
        } catch (Exception ex) {

        }
    }

    /**
     * Reads the cursor drawable id and the editor object through private TextView fields, tints
     * one drawable with SRC_IN and stores it in both slots of the editor's cursor array. If any
     * field is missing, the exception is logged and the cursor keeps its default.
     */
    public static void setCursorColor(EditText et, @ColorInt int color) {
        try {
            Drawable[] drawables = new Drawable[2];
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            int cPos = f.getInt(et);
            Field Fe = TextView.class.getDeclaredField("mEditor");
            Fe.setAccessible(true);

            Object Oe = Fe.get(et);
            Drawable cursor = ContextCompat.getDrawable(et.getContext(), cPos);
            drawables[0] = cursor;
            drawables[1] = cursor;
            cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            Field f2 = Oe.getClass().getDeclaredField("mCursorDrawable");
            f2.setAccessible(true);
            f2.set(Oe, drawables);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Applies the branded accent style to a text view, its secondary text and dividers.
     */
    public static void applyTextStyle(Context context, TextView textView, TextView additionalText, View topDivider, View bottomDivider, Consumer<Integer> onEndDrawableSelected, Consumer<Integer> listDefaultSelected) {
        // A style id of 0 or less means the theme lacks the attribute. The method logs this and
        // styles nothing.
        int styleId = BrandingHelper.getAttrResId(context, AttrIds.B0);
        if (styleId <= 0) {
            Logger2.logInfo("Cannot find style");
            return;
        }
        ContextWrapper c = new ContextWrapper(context);
        TypedArray accentStyle = c.getTheme().obtainStyledAttributes(styleId, StyleableIds.c4);
        if (accentStyle == null) return;

        // An unset color attribute falls back to -1, which is not a valid color resource, so the
        // style must define the divider, text and accent colors.
        int dividerColor = ContextCompat.getColor(context, accentStyle.getResourceId(StyleableIds.e4, -1));

        int endDrawable = accentStyle.getResourceId(StyleableIds.d4, -1);
        int textColor = ContextCompat.getColor(context, accentStyle.getResourceId(StyleableIds.f4, -1));
        int textAccentColor = ContextCompat.getColor(context, accentStyle.getResourceId(StyleableIds.j4, -1));
        int listIcon = accentStyle.getResourceId(StyleableIds.g4, -1);
        // Dimensions use -1 as the unset marker. The checks below skip text size and padding when
        // they are unset.
        int secondaryMinTextSize = accentStyle.getDimensionPixelSize(StyleableIds.k4, -1);
        int secondaryHorizontalPadding = accentStyle.getDimensionPixelSize(StyleableIds.h4, -1);
        boolean isSquare = accentStyle.getBoolean(StyleableIds.i4, false);
        // The callbacks receive raw drawable resource ids, which are -1 when unset. An exception
        // thrown inside a callback is logged and does not stop the styling.
        if (onEndDrawableSelected != null) {
            try {
                onEndDrawableSelected.accept(endDrawable);
            } catch (Exception ex) {
                Logger2.logException(ex);
            }
        }

        if (listDefaultSelected != null) {
            try {
                listDefaultSelected.accept(listIcon);
            } catch (Exception ex) {
                Logger2.logException(ex);
            }
        }

        if (textView != null) {
            textView.setTextColor(textColor);
        }

        if (additionalText != null) {
            additionalText.setTextColor(textAccentColor);
            // The size is applied in pixels because getDimensionPixelSize has already converted
            // it. Padding applies only to the start and end sides; top and bottom are reset to 0.
            if(secondaryMinTextSize!=-1){
                additionalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, secondaryMinTextSize);
            }
            if(secondaryHorizontalPadding!=-1){
                additionalText.setPadding(secondaryHorizontalPadding,0,secondaryHorizontalPadding,0);
            }

            if (additionalText instanceof FenveriaSquareTextView) {
                ((FenveriaSquareTextView) additionalText).setIsSquare(isSquare);
            }
        }
        if (topDivider != null) {
            topDivider.setBackgroundColor(dividerColor);
        }
        if (bottomDivider != null) {
            bottomDivider.setBackgroundColor(dividerColor);
        }
        // Recycled only after every value has been read. The early returns above happen before
        // this array exists or when it is null.
        accentStyle.recycle();
    }

    /**
     * Typefaces are cached in TrackerApplication.sPendingExtras, keyed by asset path, so each path
     * is loaded from assets once and the same Typeface object is shared afterwards. A missing
     * asset makes createFromAsset throw, and nothing is cached for that path.
     */
    public static Typeface getCachedTypeface(Context context, String assetPath) {
        Typeface tf;
        if (TrackerApplication.sPendingExtras.containsKey(assetPath)) {
            tf = (Typeface) TrackerApplication.sPendingExtras.get(assetPath);
        } else {
            tf = Typeface.createFromAsset(context.getAssets(), assetPath);
            TrackerApplication.sPendingExtras.put(assetPath, tf);
        }
        return tf;
    }

    /**
     * Returns false, and leaves the view untouched, when AppSettings disallows image loading.
     */
    public static boolean setImageDrawableSafe(ImageView imageView, Drawable d) {
        if (AppSettings.isImageLoadingAllowed()) {
            imageView.setImageDrawable(d);
            return true;
        }
        return false;
    }

    /**
     * Returns true whenever loading is allowed, even if setting the resource failed; in that case
     * the image is cleared rather than left stale.
     */
    public static boolean setImageResourceSafe(ImageView imageView, int resource) {
        if (AppSettings.isImageLoadingAllowed()) {
            try {
                imageView.setImageResource(resource);
            } catch (Exception ex) {
                Logger2.logException(ex);
                imageView.setImageDrawable(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns the advance width from measureText, truncated to an int, rather than the tight glyph
     * bounds.
     */
    public static int measureTextWidth(TextView v, String text) {
        Paint textPaint = v.getPaint();
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return (int) textPaint.measureText(text);
    }

    /**
     * Does nothing without an adapter. With one, it jumps without animation to the last position.
     */
    public static void scrollToBottom(RecyclerView recyclerView) {
        if (recyclerView.getAdapter() != null) {
            recyclerView.scrollToPosition(recyclerView.getAdapter()
                    .getItemCount() - 1);
        }
    }

    public static void addSpacingDecoration(RecyclerView recyclerView, int dimenResId) {
        int spacing = recyclerView.getContext().getResources().getDimensionPixelSize(dimenResId);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every item gets the full spacing on all four sides, so two neighbors end up
                // twice the spacing apart while the outer edges get it once. For example, 8 px
                // gives 16 px between items.
                outRect.set(spacing, spacing, spacing, spacing);
            }
        });
    }

    public static void setTypefaceFromAsset(TextView v, String assetPath) {
        v.setTypeface(getCachedTypeface(v.getContext(), assetPath));
    }

    /**
     * The current text, with its spans, is copied into a SpannableString. start and end are
     * character offsets with end exclusive and must lie within the text.
     */
    public static void setClickableSpan(TextView textView, int start, int end, ClickableSpan clickableSpan) {
        SpannableString spanText = new SpannableString(textView.getText());
        spanText.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spanText);
    }

    /**
     * getDimensionPixelOffset truncates the fraction, unlike getDimensionPixelSize, which rounds.
     */
    public static int getDimensionOffset(Context c, int res) {
        return c.getResources().getDimensionPixelOffset(res);
    }

    /**
     * Keeps the last child. For example, 4 children leaves only the one at index 3. With 0 or 1
     * child nothing is removed.
     */
    public static void removeAllButLastChild(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        if (childCount > 1) {
            viewGroup.removeViews(0, childCount - 1);
        }
    }

    /**
     * Sets the ListView's height to the sum of its items' heights plus dividers, so it can sit
     * inside another scrolling container without scrolling itself. Without an adapter nothing
     * changes.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Measured with the UNSPECIFIED mode, so items report their natural height whatever width
        // they are given.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int count = adapter.getCount();
        View item = null;
        int totalHeight = 0;
        for (int i = 0; i < count; i++) {
            // The previous item view is passed back as the convertView, so the adapter can reuse
            // one view for all measurements.
            item = adapter.getView(i, item, listView);
            if (i == 0) {
                item.setLayoutParams(new ViewGroup.LayoutParams(widthSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between items. For example, 3 items of 100 px with a 2 px divider give
        // 300 + 2 * 2 = 304 px.
        params.height = totalHeight + listView.getDividerHeight() * (count - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Gets the picker's delegate through reflection and checks each of its fields against the
     * three spinner names. Only a matching field yields a picker, so each spinner is colored once
     * and every other field passes null, which setPickerDividerColor ignores.
     */
    public static void setDatePickerDividerColor(DatePicker picker, @ColorInt int color) {
        try {
            Field pf1 = DatePicker.class.getDeclaredField("mDelegate");
            pf1.setAccessible(true);
            Object delegate = pf1.get(picker);
            Field[] delegateSubfields = delegate.getClass().getDeclaredFields();
            for (Field subfield : delegateSubfields) {
                setPickerDividerColor(findPickerField(picker, pf1, subfield, "mDaySpinner"), color);
                setPickerDividerColor(findPickerField(picker, pf1, subfield, "mMonthSpinner"), color);
                setPickerDividerColor(findPickerField(picker, pf1, subfield, "mYearSpinner"), color);
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * Returns null when the field name does not match or the read fails. The delegate is read
     * again through pf1 for each match.
     */
    private static NumberPicker findPickerField(Object picker, Field pf1, Field subfield, String spinnerName) {
        try {
            if (TextUtils.equals(subfield.getName(), spinnerName)) {
                subfield.setAccessible(true);
                Object spinner = subfield.get(pf1.get(picker));
                return (NumberPicker) spinner;
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return null;
    }

    /**
     * setPickerDividerColor already logs its own failures. This wrapper also catches anything
     * thrown outside it.
     */
    public static void setPickerDividerColorSafe(NumberPicker np, @ColorInt int color) {
        try {
            ViewUtils.setPickerDividerColor(np, color);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    public static void setPickerDividerDefault(NumberPicker picker) {
        setPickerDividerColorSafe(picker, BrandingHelper.getTaskColor(picker.getContext()));
    }

    /**
     * Replaces the private selection divider with a plain ColorDrawable of the given color. A null
     * picker is skipped after the field lookup.
     */
    private static void setPickerDividerColor(NumberPicker picker, int color) {
        try {
            Field pf = NumberPicker.class.getDeclaredField("mSelectionDivider");
            pf.setAccessible(true);
            ColorDrawable divider = new ColorDrawable(color);
            if (picker != null) {
                pf.set(picker, divider);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    public static String getLineSeparator() {
        return CommonUtils.firstNonNull(System.getProperty("line.separator"), "\n");
    }

    /**
     * The cursor takes the task color from BrandingHelper.
     */
    public static void setCursorColorFromTheme(EditText editText) {
        setCursorColor(editText, BrandingHelper.getTaskColor(editText.getContext()));
    }

    /**
     * The listener removes itself before running the task, so run executes once, on the next
     * layout pass, when the view's size is known. A null view is ignored.
     */
    public static void runOnGlobalLayout(View view, Runnable run) {
        if (view != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    run.run();
                }

            });
        }
    }


    /**
     * Fires on both focus gain and focus loss, passing the field's current text each time.
     * Consumer exceptions are logged.
     */
    private static void onFocusAccept(Consumer<Editable> consumer, EditText et, View v, boolean isFocused) {
        try {
            consumer.accept(et.getText());
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private static boolean onEnterKeyAccept(Consumer<Editable> consumer, EditText et, View v, int keyCode, KeyEvent event) {
        // Only the key-down of Enter triggers the consumer, so one press gives one call rather
        // than two.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            try {
                consumer.accept(et.getText());
            } catch (Exception ex) {
                Logger2.logException(ex);
            }
        }
        // Returns false so the Enter key still goes on to its default handling.
        return false;
    }

    /**
     * Each setter replaces any earlier focus or key listener on this field. A later
     * setFocusKeyboardListener call would replace the focus part.
     */
    public static void setInputListeners(EditText et, Consumer<Editable> consumer) {
        et.setOnFocusChangeListener((v, isFocused) -> {
            onFocusAccept(consumer, et, v, isFocused);
        });
        et.setOnKeyListener((v, keyCode, event) -> {
            return onEnterKeyAccept(consumer, et, v, keyCode, event);
        });
    }

    /**
     * Unlike the setters above, this adds a watcher, so repeated calls stack and every consumer is
     * called. Only the after-change callback does work.
     */
    public static void addAfterTextChangedListener(EditText editText, Consumer<Editable> consumer) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    consumer.accept(editable);
                } catch (Exception ex) {
                    Logger2.logException(ex);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * Picks the asset-type medium, then the first format found in this order: IMAGE, SOURCE,
     * THUMBNAIL. Returns null when there is no asset or none of those formats.
     */
    public static String getAssetImageUrl(List<Medium> accessories) {
        Medium asset = Format.getMediaByTypeSafely(accessories, "asset");
        if (asset != null) {
            Format mediaFormat = Format.getFormatByType(asset.getFormats(), Format.Type.IMAGE);
            if (mediaFormat == null) {
                mediaFormat = Format.getFormatByType(asset.getFormats(), Format.Type.SOURCE);
            }
            if (mediaFormat == null) {
                mediaFormat = Format.getFormatByType(asset.getFormats(), Format.Type.THUMBNAIL);
            }
            if (mediaFormat != null) {
                return mediaFormat.getHref();
            }
        }
        return null;
    }

    /**
     * Returns 0 when CommonUtils.isEmpty reports the code empty. A code without a matching drawable
     * also yields 0 from getIdentifier.
     */
    public static int getFlagResId(String countryCode, Context context) {
        // The code is lowercased and used as a drawable name. For example, "US" looks up
        // "drawable/us".
        if (!CommonUtils.isEmpty(countryCode)) {
            String code = countryCode.toLowerCase();
            if (!"ANTARCTIDA_COUNTRY_CODE".equals(code) && !code.equals("do")) {
                return context.getResources().getIdentifier("drawable/" + code, null, context.getPackageName());
            }
            // "do" is a reserved word and cannot be used as a resource name
            return context.getResources().getIdentifier("drawable/do_antarctida", null, context.getPackageName());
        }
        return 0;
    }

    public static Drawable createBackgroundDrawable(Context context) {
        // Set up the lower (background) layer
        Drawable backgroundDrawable = ContextCompat.getDrawable(context, DrawableIds.k0);
        // The background layer is tinted with the dimmed brand color. The mask layer above it is
        // drawn untinted.
        backgroundDrawable = ViewUtils.tintDrawable(context, backgroundDrawable, BrandingHelper.getDimmedColor(context));
        // Set up the upper layer
        Drawable maskDrawable = ContextCompat.getDrawable(context, DrawableIds.l0);
        // Combine the two layers into one LayerDrawable
        return new LayerDrawable(new Drawable[]{backgroundDrawable, maskDrawable});
    }

    /**
     * Renders the layered background at exactly the requested size. Width and height must be
     * positive, or createBitmap throws.
     */
    public static Bitmap createSizedBitmap(Context context, int width, int height) {
        Drawable drawable = createBackgroundDrawable(context);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return image;
    }

    /**
     * The bitmap size is the LayerDrawable's intrinsic size, the largest among its layers. At
     * least one layer must report a positive width and height, or createBitmap throws.
     */
    public static Bitmap layersToBitmap(Drawable[] layers) {
        LayerDrawable d = new LayerDrawable(layers);
        Bitmap image = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Canvas canvas = new Canvas(image);
        d.draw(canvas);
        return image;
    }

    public static Drawable[] getDrawableArray(Context context, int arrayResId) {
        TypedArray typedArray = context.getResources().obtainTypedArray(arrayResId);
        // The length comes from reading the same array as ints, which counts its entries. Each
        // entry is then loaded as a drawable.
        int length = context.getResources().getIntArray(arrayResId).length;
        if (length == 0) {
            typedArray.recycle();
            return new Drawable[0];
        }
        Drawable[] drawables = new Drawable[length];
        for (int i = 0; i < length; i++) {
            drawables[i] = typedArray.getDrawable(i);
        }
        typedArray.recycle();
        return drawables;
    }

    /**
     * The input service comes from the application instance, not the view's context. flags are
     * passed through to showSoftInput unchanged. A null view does nothing.
     */
    public static void showSoftKeyboard(View v, int flags) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)
                    TrackerApplication.getInstance2().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(v, flags);
            }
        }
    }

    /**
     * Hides the keyboard through the view's window token. A view that is not attached has no
     * token.
     */
    public static void hideSoftKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)
                    TrackerApplication.getInstance2().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }

    private static void hideKeyboard(InputMethodManager imm, View editText) {
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private static void toggleKeyboard(InputMethodManager imm) {
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * The keyboard action is posted to the view, so it runs after the focus change has been
     * handled. Gaining focus toggles the keyboard with SHOW_FORCED, and losing it hides the
     * keyboard.
     */
    private static void handleFocusChange(Context context, View editText, View v, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            editText.post(() -> toggleKeyboard(imm));
        } else {
            editText.post(() -> hideKeyboard(imm, editText));
        }
    }

    /**
     * Replaces any focus listener already set on the view.
     */
    public static void setFocusKeyboardListener(Context context, View editText) {
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            handleFocusChange(context, editText, v, hasFocus);
        });
    }

    public static void animateFade(Drawable drawable, boolean hideOtherwiseShow) {
        // The drawable is mutated first, so the alpha change does not affect other drawables
        // sharing its state.
        Drawable firstDrawable = drawable.mutate();

        if (hideOtherwiseShow) {
            // Hide the layer by setting alpha to 0
            PropertyValuesHolder pvhHideLayer = PropertyValuesHolder.ofInt("alpha", 0);
            ObjectAnimator animatorHideLayer = ObjectAnimator.ofPropertyValuesHolder(firstDrawable, pvhHideLayer);
            animatorHideLayer.setTarget(firstDrawable); // Explicitly set the target
            animatorHideLayer.setDuration(800); // Duration of the animation
            animatorHideLayer.start();
        } else {
            // Show the layer by setting alpha to 255
            firstDrawable.setAlpha(0); // Ensure the drawable is initially hidden
            PropertyValuesHolder pvhShowLayer = PropertyValuesHolder.ofInt("alpha", 255);
            ObjectAnimator animatorShowLayer = ObjectAnimator.ofPropertyValuesHolder(firstDrawable, pvhShowLayer);
            animatorShowLayer.setTarget(firstDrawable); // Explicitly set the target
            animatorShowLayer.setDuration(800); // Duration of the animation
            animatorShowLayer.start();
        }
    }

    /**
     * Only the indeterminate drawable is tinted. A bar without one throws, and the error is
     * logged.
     */
    public static void setProgressColor(int toColor, ProgressBar targetProgress) {
        try {
            targetProgress.getIndeterminateDrawable().setColorFilter(toColor, PorterDuff.Mode.SRC_IN);
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    /**
     * SRC_IN keeps each pixel's alpha and replaces its color, so the bitmap's shape is kept in a
     * single color. A new bitmap is returned and the input is left unchanged.
     */
    public static Bitmap tintBitmap(Bitmap bitmap, int color) {
        Paint paint = new Paint();
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        canvas.drawBitmap(bitmap, 0f, 0f, paint);
        return mutableBitmap;
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Vector drawables are rendered at their intrinsic
     * size. Any other type throws IllegalArgumentException.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof VectorDrawableCompat) {
            return ViewUtils.vectorCompatToBitmap((VectorDrawableCompat) drawable);
        } else if (drawable instanceof VectorDrawable) {
            return ViewUtils.vectorToBitmap((VectorDrawable) drawable);
        } else {
            throw new IllegalArgumentException("Unsupported drawable type");
        }
    }

    /**
     * The id must name a bitmap or vector drawable, or drawableToBitmap throws.
     */
    public static Bitmap getBitmapFromResource(Context context, int imageUrl) {
        return drawableToBitmap(context, ContextCompat.getDrawable(context, imageUrl));
    }

    /**
     * Renders at the vector's intrinsic size, which the resource defines in dp and the platform
     * resolves to pixels.
     */
    private static Bitmap vectorToBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    private static Bitmap vectorCompatToBitmap(VectorDrawableCompat vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Prefers a drawable named by the theme attribute. Otherwise falls back to the generated theme
     * bitmap. If building that bitmap runs out of memory, a plain color drawable is returned
     * instead.
     */
    public static Drawable getDefaultBackground(Context context) {
        try {
            int resId = BrandingHelper.getAttrResId(context, AttrIds.f);
            if (resId != -1) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                if (drawable != null) {
                    return drawable;
                }
            }
            return buildThemeDrawable(context);
        } catch (OutOfMemoryError oom) {
            Logger2.logException(oom);
            return new ColorDrawable(BrandingHelper.getTertiaryColor(context));
        }

    }

    /**
     * Builds the default background from four layers: a solid background, then three layered
     * drawables. In flat mode each of the three layers is tinted; otherwise they keep their own
     * colors. The result is reused while the theme colors stay the same.
     */
    public static Drawable buildThemeDrawable(Context context) {
        boolean flatMode = AppSettings.isFlatMode();
        int backgroundColor = BrandingHelper.getTertiaryColor(context);
        int accentColor = BrandingHelper.getTaskColor(context);
        int iconColor = BrandingHelper.getTertiaryColor(context);
        int labelColor = ContextCompat.getColor(context, android.R.color.white);
        // The key holds the BrandingHelper colors read before any style override, so the cache
        // check compares those base colors.
        ColorKey newKey = new ColorKey(backgroundColor, accentColor, iconColor, labelColor);
        // Rebuild the bitmap when the theme colors changed or no bitmap was stored
        if (!newKey.equals(cachedColors) || cachedColors.drawable == null) {
            // The key is stored before building. If building throws, drawable stays null and the
            // next call rebuilds.
            cachedColors = newKey;
            int resId = BrandingHelper.getAttrResId(context, AttrIds.k0);
            // A style found through the theme attribute can replace each of the four colors with
            // its default color. Colors it does not define keep the values read from
            // BrandingHelper.
            if (resId > 0) {
                ContextWrapper ctx = new ContextWrapper(context);
                TypedArray a = ctx.getTheme().obtainStyledAttributes(resId, StyleableIds.I1);
                if (a != null) {
                    ColorStateList cStackColor = a.getColorStateList(StyleableIds.J1);
                    if (cStackColor != null) {
                        backgroundColor = cStackColor.getDefaultColor();
                    }
                    ColorStateList cBackgroundColor = a.getColorStateList(StyleableIds.L1);
                    if (cBackgroundColor != null) {
                        accentColor = cBackgroundColor.getDefaultColor();
                    }
                    ColorStateList cIconColor = a.getColorStateList(StyleableIds.M1);
                    if (cIconColor != null) {
                        iconColor = cIconColor.getDefaultColor();
                    }
                    ColorStateList cLabelColor = a.getColorStateList(StyleableIds.K1);
                    if (cLabelColor != null) {
                        labelColor = cLabelColor.getDefaultColor();
                    }
                    a.recycle();
                }
            }
            Bitmap bitmap;
            if (flatMode) {
                bitmap = ViewUtils.layersToBitmap(new Drawable[]{
                        new ColorDrawable(backgroundColor),
                        ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(context, DrawableIds.v), accentColor),
                        ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(context, DrawableIds.u), iconColor),
                        ViewUtils.tintDrawableSimple(ContextCompat.getDrawable(context, DrawableIds.t), labelColor)
                });
            } else {
                bitmap = ViewUtils.layersToBitmap(new Drawable[]{
                        new ColorDrawable(backgroundColor),
                        ContextCompat.getDrawable(context, DrawableIds.v),
                        ContextCompat.getDrawable(context, DrawableIds.u),
                        ContextCompat.getDrawable(context, DrawableIds.t)
                });
            }
            // The bitmap is wrapped with the context's resources, so its density matches the
            // display.
            cachedColors.drawable = new BitmapDrawable(context.getResources(), bitmap);
        }
        return (cachedColors.drawable);
    }

    /**
     * Decodes the resource as a bitmap. A resource that does not decode, such as a vector or an
     * XML drawable, is set unblurred as a normal background instead.
     */
    public static void setBlurredBackground(View view, int drawableResId, int overlayColorResId) {
        Context context = view.getContext();
        Resources resources = view.getResources();
        Bitmap source = BitmapFactory.decodeResource(resources, drawableResId);
        if (source == null) {
            Logger2.logWarning("Drawable is not a bitmap drawable, cannot be blurred. Setting as it is");
            view.setBackground(ContextCompat.getDrawable(context, drawableResId));
            return;
        }
        // The source is copied into an ARGB_8888 bitmap, the format the intrinsic blur works on,
        // and the copy is blurred in place.
        Bitmap blurred = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blurred);
        canvas.drawBitmap(source, 0f, 0f, null);
        // Blur the copy in place, then draw the overlay color on top
        RenderScript renderScript = RenderScript.create(context);
        Allocation allocation = Allocation.createFromBitmap(renderScript, blurred);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(renderScript, allocation.getElement());
        blur.setInput(allocation);
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        blur.setRadius(25f);
        blur.forEach(allocation);
        allocation.copyTo(blurred);
        // The overlay is drawn after copyTo, so it sits on top of the blurred image and is not
        // blurred itself. A translucent overlay color tints the image.
        canvas.drawColor(ContextCompat.getColor(context, overlayColorResId));
        renderScript.destroy();
        view.setBackground(new BitmapDrawable(resources, blurred));
    }

    /**
     * Text is prefixed with two spaces. The icon span replaces the first one, and the second keeps
     * the icon apart from the text. The icon is tinted in the text's current color and scaled to
     * one line height.
     */
    public static void setTextWithDrawableIcon(TextView textView, String text, Drawable drawable) {
        final String markup = "  " + text;
        final Spannable spannable = Spannable.Factory.getInstance().newSpannable(markup);

        drawable.setColorFilter(textView.getCurrentTextColor(), PorterDuff.Mode.SRC_IN);
        // Calculate the scaling factor to match the text line height
        float scaleFactor = (float) drawable.getIntrinsicHeight() / (textView.getLineHeight());

        // Scale the icon to match the text size both vertically and horizontally
        float scaledWidth = drawable.getIntrinsicWidth() / scaleFactor;
        float scaledHeight = drawable.getIntrinsicHeight() / scaleFactor;
        // The ratio makes the icon's height equal the line height and keeps its aspect ratio. For
        // example, a 48x96 icon on a 24 px line gives a ratio of 2 and bounds of 24x48.
        drawable.setBounds(0, 0, (int) scaledWidth, (int) scaledHeight);

        // Create an ImageSpan with the scaled drawable
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
                Drawable drawable = getDrawable();
                canvas.save();
                Paint.FontMetricsInt fm = paint.getFontMetricsInt();
                // Centers the icon on the text's vertical middle. For example, with baseline 100,
                // ascent -20 and descent 5, the text center is 100 + 5 - 12 = 93, so a 24 px icon
                // is drawn from 81.
                int transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.getBounds().bottom - drawable.getBounds().top) / 2;

                canvas.translate(x, transY);
                drawable.draw(canvas);
                canvas.restore();
            }

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                Drawable drawable = getDrawable();
                Rect rect = drawable.getBounds();
                if (fm != null) {
                    Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                    int fontHeight = fmPaint.descent - fmPaint.ascent;
                    int drHeight = rect.height();
                    int centerY = fmPaint.ascent + fontHeight / 2;

                    fm.ascent = centerY - drHeight / 2;
                    fm.top = fm.ascent;
                    fm.bottom = centerY + drHeight / 2;
                    fm.descent = fm.bottom;
                }
                return rect.right;
            }
        };
        // The span covers only index 0, the first of the two leading spaces.
        spannable.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Set the span to the text view
        textView.setText(spannable, TextView.BufferType.SPANNABLE);
    }


    /**
     * Adds an equal-width icon cell to a horizontal container. Width 0 with weight 1 makes every
     * cell share the row evenly. The glyph comes from the string resource, and a click opens toUrl
     * through SocialLinkClickListener.
     */
    public static void addIconView(int resStringId, String toUrl, ViewGroup container, SocialLinkClickListener.SocialPlatform platform, int iconColor) {

        UiIconView statusView2 = new UiIconView(container.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.0f;
        statusView2.setLayoutParams(params);
        statusView2.setTextColor(iconColor);
        // setTextSize with no unit takes sp, so the icon follows the user's font scale.
        statusView2.setTextSize(25);
        statusView2.setText(statusView2.getResources().getText(resStringId));
        statusView2.setOnClickListener(new SocialLinkClickListener(toUrl, platform));
        container.addView(statusView2);

    }

    /**
     * Builds the crop screen's colors from a theme style. An attribute the style lacks falls back
     * to a BrandingHelper color resource or to white.
     */
    public static UCrop.Options createCropOptions(Context context) {
        UCrop.Options options = new UCrop.Options();
        ContextWrapper c = new ContextWrapper(context);
        int attrId = BrandingHelper.getAttrResId(context, AttrIds.c1);
        TypedArray themeStyle = c.getTheme().obtainStyledAttributes(attrId,
                StyleableIds.D1);
        int colorStatusBar = ContextCompat.getColor(context, themeStyle.getResourceId(StyleableIds.G1, BrandingHelper.getDefaultColorResId(context)));
        int colorToolbar = ContextCompat.getColor(context, themeStyle.getResourceId(StyleableIds.F1, BrandingHelper.getSecondaryColorResId(context)));
        int colorToolbarWidgets = ContextCompat.getColor(context, themeStyle.getResourceId(StyleableIds.E1, BrandingHelper.getDefaultColorResId(context)));
        int white = ContextCompat.getColor(context, themeStyle.getResourceId(StyleableIds.H1, android.R.color.white));
        themeStyle.recycle();
        options.setStatusBarColor(colorStatusBar);
        options.setToolbarColor(colorToolbar);
        options.setToolbarWidgetColor(colorToolbarWidgets);
        options.setRootViewBackgroundColor(white);
        // 100 is the highest quality, so crops are saved with the least compression.
        options.setCompressionQuality(100);
        return options;

    }

    public static Drawable createCircleDrawable(Context context, Drawable icon, int background, int padding) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(background);
        Drawable[] layers = {circle, icon};
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        // Layer 1, the icon, is inset by padding on all four sides, so it sits inside the circle.
        // The circle fills the bounds the LayerDrawable is given.
        layerDrawable.setLayerInset(1, padding, padding, padding, padding);
        return layerDrawable;
    }

    /**
     * Same layering as createCircleDrawable, but the icon is first tinted through tintDrawable,
     * which mutates a wrapped copy.
     */
    public static Drawable createCircleTintedDrawable(Context context, Drawable icon, int iconColor, int background, int padding) {
        Drawable notSelectedDrawable = ViewUtils.tintDrawable(context, icon, iconColor);
        ShapeDrawable background2 = new ShapeDrawable(new OvalShape());
        background2.getPaint().setColor(background);
        Drawable drawables2[] = {background2, notSelectedDrawable};
        LayerDrawable rippleDrawable2 = new LayerDrawable(drawables2);
        rippleDrawable2.setLayerInset(1, padding, padding, padding, padding);
        return rippleDrawable2;
    }

    /**
     * Converts the paint's pixel size back to dp using the paint's own density and rounds. For
     * example, 42 px at density 3 gives 14.
     */
    public static int getTextSizeInDp(TextView tv) {
        TextPaint paint = tv.getPaint();
        float fPixelSize = paint.getTextSize();
        float density = paint.density;
        int textSizeInDp = Math.round(fPixelSize / density);
        return textSizeInDp;
    }

    public static TimePickerDialog2 createTimePickerDialog(Context context, int themeResId, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        return new TimePickerDialog2(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    /**
     * When useCurrentTime is true, the device's current hour and minute replace the hourOfDay and
     * minute passed in.
     */
    public static TimePickerDialog2 createTimePickerDialog(Context context, int themeResId, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, boolean useCurrentTime) {
        TimePickerDialog2 dialog = createTimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView);
        if (useCurrentTime) {
            Calendar now = Calendar.getInstance();
            dialog.setTime(now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        }
        return dialog;
    }

    /**
     * Shows the dialog through a new transaction, which the dialog commits. The tag is the
     * dialog's simple class name, so dialogs of the same class share one tag.
     */
    public static void showDialog(FragmentManager fragmentManager, BaseDialogFragment dialog) {
        dialog.show(fragmentManager.beginTransaction(), dialog.getClass().getSimpleName());
    }

    public static void styleNavigationItems(Context context, NavigationItem... navigationItems) {
        // One RingDrawable instance is shared by every item. The last argument is 1 dp converted
        // to pixels.
        RingDrawable activatedBackground = new RingDrawable(ContextCompat.getColor(context, BrandingHelper.getAttrResIdOrDefault(context, AttrIds.A)),
                ContextCompat.getColor(context, BrandingHelper.getAttrResIdOrDefault(context, AttrIds.B)),
                (int) DisplayUtils.dpToPixels(context, 1));
        int valueColor = BrandingHelper.getColorForAttr(context, AttrIds.C);
        for (NavigationItem navigationItem : navigationItems) {
            navigationItem.setValueBackground(activatedBackground);
            navigationItem.setValueTextColor(valueColor);
        }
    }

    /**
     * Same as setTypefaceStyle.
     */
    public static void setTypefaceByStyle(TextView textView, int style) {
        setTypefaceStyle(textView, style);
    }

    /**
     * Same as setVisibilityAll.
     */
    public static void setVisibility(int visibility, View... views) {
        setVisibilityAll(visibility, views);
    }

    /**
     * Removes the views from layout with GONE. Null entries are skipped.
     */
    public static void hideViews(View[] views) {
        setVisibilityAll(View.GONE, views);
    }

    /**
     * The drawable tinted with a color resource; same as tintDrawableRes.
     */
    public static Drawable getTintedDrawable(Context context, int drawableResId, int colorResId) {
        return tintDrawableRes(context, drawableResId, colorResId);
    }

    /**
     * The flag drawable of a country code; same as getFlagResId.
     */
    public static int getCountryFlagResId(String countryCode, Context context) {
        return getFlagResId(countryCode, context);
    }

    /**
     * Same as setListViewHeightBasedOnChildren.
     */
    public static void setListViewHeightToContent(ListView listView) {
        setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Same as addAfterTextChangedListener.
     */
    public static void addTextChangeListener(EditText editText, Consumer<Editable> consumer) {
        addAfterTextChangedListener(editText, consumer);
    }

    /**
     * Same as scrollViewToChild.
     */
    public static void scrollToView(ScrollView scrollView, View childView) {
        scrollViewToChild(scrollView, childView);
    }

    /**
     * The branded background of a screen's root view; see applyThemeBackground.
     */
    public static void setupRootView(View rootView) {
        applyThemeBackground(rootView);
    }

    /**
     * Shows the dialog under its simple class name, unless the manager's state is already saved.
     */
    public static void showDialogFragment(FragmentManager fragmentManager, androidx.fragment.app.DialogFragment dialog) {
        // Committing after the state is saved would throw, so a null manager or a saved state
        // skips the dialog.
        if (fragmentManager == null || fragmentManager.isStateSaved()) {
            return;
        }
        dialog.show(fragmentManager, dialog.getClass().getSimpleName());
    }

    /**
     * Same as createTimePickerDialog.
     */
    public static TimePickerDialog2 createTimePicker(Context context, int themeResId, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView) {
        return createTimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }

    /**
     * Same as createTimePickerDialog with useCurrentTime.
     */
    public static TimePickerDialog2 createTimePickerNow(Context context, int themeResId, TimePickerDialog.OnTimeSetListener listener, int hourOfDay, int minute, boolean is24HourView, boolean useCurrentTime) {
        return createTimePickerDialog(context, themeResId, listener, hourOfDay, minute, is24HourView, useCurrentTime);
    }

    /**
     * The drawable inset by insetPixels on a filled circle of the overlay color.
     */
    public static Drawable createCircleLayer(Context context, Drawable drawable, @ColorInt int overlayColor, int insetPixels) {
        android.graphics.drawable.ShapeDrawable circle =
                new android.graphics.drawable.ShapeDrawable(new android.graphics.drawable.shapes.OvalShape());
        circle.getPaint().setColor(overlayColor);
        android.graphics.drawable.LayerDrawable layers = new android.graphics.drawable.LayerDrawable(
                new Drawable[]{circle, new android.graphics.drawable.InsetDrawable(drawable, insetPixels)});
        return layers;
    }

    /**
     * Same as dpToPx for a fractional dp value; the result is rounded.
     */
    public static int dpToPx(Context context, float dp) {
        // For example, with xdpi 480, 1.5 dp becomes 1.5 * 3 = 4.5, rounded to 5 px.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * A text size in sp as pixels, with the user's font scale.
     */
    public static float toScaledPixels(Context context, float sp) {
        return android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The face of a number picker's numbers: the app's default face.
     */
    public static Typeface getPickerTypeface(Context context) {
        return getDefaultTypeface(context);
    }
}
