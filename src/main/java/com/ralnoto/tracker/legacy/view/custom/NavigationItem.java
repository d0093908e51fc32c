/*
 * Builds a navigation row by inflating a fixed layout into itself and then styling the children
 * from XML attributes: background, an optional leading icon, text and its gravity, value
 * visibility, a trailing nav icon and one text colour. The constructor inflates first, because
 * applyAttributes uses the child view fields that inflation fills in. The leading icon view is
 * created in code only when an icon attribute is present, so iconView can stay null. After
 * construction, the public setters change the title and the value text.
 */
package com.ralnoto.tracker.legacy.view.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsText;
import app.core.StyleableIds;

public class NavigationItem extends FrameLayout {
    /**
     * Stays null unless applyAttributes found an icon attribute and addIcon created the view.
     */
    private FenveriaImageView iconView;
    private FenveriaTextView textView;
    private FenveriaTextView valueView;
    private ProgressBar progressBar;
    private FenveriaImageView navIconView;
    private FrameLayout iconContainer;
    private RelativeLayout contentView;

    public NavigationItem(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before applyAttributes, which dereferences textView, valueView, progressBar,
        // navIconView and contentView.
        inflateLayout(context);
        applyAttributes(attrs, StyleableIds.NavigationItem);
    }

    private View inflateLayout(Context context) {
        // Because attachToRoot is true, the layout's children are added to this FrameLayout, so
        // the findViewById calls below search this view's own subtree.
        final View view = LayoutInflater
                .from(context)
                .inflate(MiscResourceIds.navigation_item, this, true);

        iconContainer = findViewById(ResourceIds2.icon_container);
        textView = findViewById(ResourceIds2.text);
        valueView = findViewById(ResourceIds2.value);
        progressBar = findViewById(ResourceIds2.progress);
        navIconView = findViewById(ResourceIds2.nav_icon);
        contentView = findViewById(ResourceIds2.content);

        return view;
    }

    private void addIcon(int resId) {
        // Integer.MIN_VALUE is the default applyAttributes passes to getResourceId, so it means
        // the icon attribute was absent.
        if (resId == Integer.MIN_VALUE) return;

        final int iconSize = getResources().getDimensionPixelSize(DrawableIds.navigation_icon_size);
        // The container becomes a square of the configured icon size, and only when an icon is
        // added.
        iconContainer.setLayoutParams(new LinearLayout.LayoutParams(iconSize, iconSize));

        iconView = new FenveriaImageView(getContext());

        final int iconPadding = getResources().getDimensionPixelSize(DrawableIds.navigation_icon_padding);
        // Only horizontal padding is applied; the vertical extent comes from the square container.
        iconView.setPadding(iconPadding, 0, iconPadding, 0);
        iconView.setImageResource(resId);

        FrameLayout iconContainer = findViewById(ResourceIds2.icon_container);
        iconContainer.addView(iconView);
    }

    private void setColors(ColorStateList colorStateList) {
        // Only the list's default colour is used, so any state-specific colours in the list have
        // no effect on these views.
        final int color = colorStateList.getDefaultColor();

        // iconView is null when no icon attribute was given, so the tint is skipped.
        if (iconView != null) iconView.setDefaultImageTint(color);
        textView.setTextColor(color);
        valueView.setTextColor(color);
        // SRC_IN keeps the spinner's shape and alpha but paints it in the given colour.
        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        navIconView.setDefaultImageTint(color);
    }

    private void setNavIcon(@DrawableRes int resId) {
        if (resId == Integer.MIN_VALUE) return;

        navIconView.setImageResource(resId);
    }

    /**
     * Uses NavigationItemStyle as the default style resource for any value that neither the
     * attribute set nor the theme supplies.
     */
    public void applyAttributes(AttributeSet attrs, int[] styleable) {
        //noinspection ConstantConditions
        final TypedArray styledAttributes = getContext()
                .obtainStyledAttributes(attrs, styleable, 0, ResourceIdsText.NavigationItemStyle);

        if (styledAttributes == null) return;

        final int backgroundResId = styledAttributes.getResourceId(StyleableIds.NavigationItem_background, 0);
        // A missing background yields 0, and setBackgroundResource(0) removes any background.
        setBackgroundResource(backgroundResId);

        // This sentinel lets addIcon and setNavIcon tell an absent attribute apart from a real
        // resource id.
        final int defaultValue = Integer.MIN_VALUE;
        final int iconResId = styledAttributes.getResourceId(StyleableIds.NavigationItem_icon, defaultValue);
        addIcon(iconResId);

        final String text = styledAttributes.getString(StyleableIds.NavigationItem_text);
        textView.setText(text);

        int textGravity = styledAttributes.getInt(StyleableIds.NavigationItem_textGravity, 0);
        // 0 or an absent attribute gives START, and any other value gives CENTER; for example, 1
        // centres the text.
        textView.setGravity(textGravity == 0 ? Gravity.START : Gravity.CENTER);

        if (styledAttributes.getBoolean(StyleableIds.NavigationItem_singleLine, false))
            textView.setSingleLine();

        final boolean showValue = styledAttributes.getBoolean(StyleableIds.NavigationItem_showValue, false);
        // With showValue true, the value is shown and the progress bar is INVISIBLE, keeping its
        // space. With showValue false, both are GONE.
        valueView.setVisibility(showValue ? VISIBLE : GONE);
        progressBar.setVisibility(showValue ? INVISIBLE : GONE);

        final int navIconResId = styledAttributes.getResourceId(StyleableIds.NavigationItem_navIcon, defaultValue);
        setNavIcon(navIconResId);

        final ColorStateList colors = styledAttributes.getColorStateList(StyleableIds.NavigationItem_textColor);
        // Without a textColor attribute, the children keep the colours defined in the inflated
        // layout.
        if (colors != null) setColors(colors);

        final int navIconColorResId = styledAttributes.getResourceId(StyleableIds.NavigationItem_navIconTint, defaultValue);
        // The id is passed on unchanged, including the MIN_VALUE sentinel when navIconTint is
        // absent.
        if (navIconView != null) navIconView.setImageTint(navIconColorResId);

        contentView.setVisibility(View.VISIBLE);

        // Runs after every read, since a recycled TypedArray must not be accessed again.
        styledAttributes.recycle();
    }

    public void hideValue() {
        // setValue makes the value view visible again.
        valueView.setVisibility(GONE);
    }

    //region Getter
    public FrameLayout getIconContainer() {
        return iconContainer;
    }

    @Nullable
    public ImageView getIconView() {
        return iconView;
    }

    public ImageView getNavIconView() {
        return navIconView;
    }

    @NonNull
    public TextView getTextView() {
        return textView;
    }

    @NonNull
    public TextView getValueView() {
        return valueView;
    }

    //endregion

    //region Setter
    public void setTitle(String title) {
        textView.setText(title);
    }

    public void setValue(String value) {
        // Shows the value even if showValue was false in XML.
        valueView.setVisibility(VISIBLE);
        valueView.setText(value);
    }

    public void setValueBackground(@Nullable Drawable background) {
        valueView.setBackground(background);
    }

    public void setValueTextColor(int textColor) {
        valueView.setTextColor(textColor);
    }

    //endregion
}
