/*
 * Compound row that inflates a fixed layout showing an icon, a count, a header, a body text and a
 * divider. XML attributes supply the initial icon, count and texts, and the icon goes to one of
 * two icon views depending on its resource id. The default branded style and the disabled style
 * both show the body and hide the divider, differing in icon colours and background. The
 * non-tracked state instead hides both icons and the body and shows the divider.
 */
package com.ralnoto.tracker.legacy.features.rewards.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.UiIconView;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;
import app.screens.IconMapper;

public class TrackingItemView extends FrameLayout {
    private final ActivityTypeIconView iconView;
    private final UiIconView uiIconView;
    private final View divider;
    private final TextView countView;
    private final TextView headerView;
    private final TextView bodyView;

    public TrackingItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The lookups below depend on this layout and must run before readAttributes, which writes
        // into the views they return.
        inflate(getContext(), MiscResourceIds.j4, this);
        iconView = findViewById(ResourceIds2.Yi);
        uiIconView = findViewById(ResourceIds2.Zi);
        divider = findViewById(ResourceIds2.Mk);
        countView = findViewById(ResourceIds2.Th);
        headerView = findViewById(ResourceIds2.Bi);
        bodyView = findViewById(ResourceIds2.a5);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.g6);
        if (ta == null)
            return;
        // Without an icon attribute a default icon resource is used, and a missing count shows as
        // 0.
        int iconResId = ta.getResourceId(StyleableIds.j6, ResourceIds.r7);
        int numberValue = ta.getInt(StyleableIds.k6, 0);
        String headerText = ta.getString(StyleableIds.i6);
        String bodyText = ta.getString(StyleableIds.h6);
        // Only the chosen view's text is set here; unlike setIconStringRes, the visibility of the
        // two icon views is left as the layout defines it.
        if (isUiIconRes(iconResId))
            uiIconView.setText(getResources().getString(iconResId));
        else
            iconView.setFontIcon(getResources().getString(iconResId));

        // Runs on every construction, so the branded style is the starting state.
        applyDefaultIconStyle();
        countView.setText(String.valueOf(numberValue));
        headerView.setText(headerText);
        bodyView.setText(bodyText);
        ta.recycle();
    }

    /**
     * Exactly one resource id is rendered by the UI icon view; every other icon string goes to the
     * font icon view.
     */
    private boolean isUiIconRes(int id) {
        return id == ResourceIds.nf;
    }

    public void setDisabledStyle() {
        // One drawable instance backs both icon views, and the disabled colour replaces white on
        // both icons. The body stays visible and the divider stays hidden.
        Drawable iconBackground = AppCompatResources.getDrawable(getContext(), DrawableIds.g1);
        int color = ContextCompat.getColor(getContext(), ColorIds.x);
        iconView.setBackground(iconBackground);
        iconView.setFontIconColor(color);
        uiIconView.setBackground(iconBackground);
        uiIconView.setTextColor(color);
        divider.setVisibility(GONE);
        bodyView.setVisibility(VISIBLE);
    }

    /**
     * Shows the divider in place of both icons and the body; the count and header are left
     * unchanged.
     */
    public void hideIcons() {
        iconView.setVisibility(GONE);
        uiIconView.setVisibility(GONE);
        divider.setVisibility(VISIBLE);
        bodyView.setVisibility(GONE);
    }

    /**
     * Hides the icons first and then fills in the header and count, which leaves the row in the
     * non-tracked layout.
     */
    public void setNonTrackedState(String header, int number) {
        hideIcons();
        setHeaderText(header);
        setNonTrackedNumber(number);
    }

    public void applyDefaultIconStyle() {
        // The background comes from a theme attribute and is tinted with a branded colour. When
        // the theme yields no drawable, both icon views are cleared instead.
        Drawable bgIcon = AppCompatResources.getDrawable(getContext(), BrandingHelper.getAttrResId(getContext(), AttrIds.J));
        if (bgIcon != null) {
            bgIcon = ViewUtils.tintDrawableSimple(bgIcon, BrandingHelper.getColorForAttr(getContext(), AttrIds.b1));
            iconView.setBackground(bgIcon);
            uiIconView.setBackground(bgIcon);
        } else {
            iconView.setBackground(null);
            uiIconView.setBackground(null);
        }
        iconView.setFontIconColor(Color.WHITE);
        uiIconView.setTextColor(Color.WHITE);
        divider.setVisibility(GONE);
        bodyView.setVisibility(VISIBLE);
    }

    @NonNull
    public TextView getBodyTextView() {
        return bodyView;
    }

    @NonNull
    public TextView getHeaderTextView() {
        return headerView;
    }

    public void setBodyText(@NonNull String text) {
        bodyView.setText(text);
    }

    public void setHeaderText(@NonNull String text) {
        headerView.setText(text);
    }

    /**
     * For the UI icon id, the string is shown as plain text when AppSettings.useUiIcons() is off
     * and as an icon code when it is on. For other ids, strings known to IconMapper are shown as
     * icon codes and the rest as font icons. Each branch makes exactly one icon view visible.
     */
    public void setIconStringRes(@StringRes int id) {
        if (isUiIconRes(id)) {
            if (!AppSettings.useUiIcons())
                uiIconView.setText(id);
            else
                uiIconView.setIconCode(id);
            uiIconView.setVisibility(VISIBLE);
            iconView.setVisibility(GONE);
        } else {
            if (!IconMapper.getInstance().hasIcon(getResources().getString(id)))
                iconView.setFontIcon(id);
            else
                iconView.setIconCode(getResources().getString(id));
            uiIconView.setVisibility(GONE);
            iconView.setVisibility(VISIBLE);
        }
    }

    public void setNonTrackedNumber(int number) {
        countView.setText(String.valueOf(number));
    }

    /**
     * Sets the header, then switches to the disabled style.
     */
    public void setViewAsDisabled(@NonNull String headerText) {
        setHeaderText(headerText);
        setDisabledStyle();
    }
}
