/*
 * Notification list row that recolors its title, description, duration and close button from a
 * branded style and installs a LinkClickSpan for markdown links. The colors come from the style
 * resource named by the notificationItemTheme attribute, read through the notificationItemStyle
 * styleable. Without that attribute the colors from the layout stay in place.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.view.NotificationListItem;

import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;

import markdown.LinkClickSpan;

public class ThemedNotificationListItem extends NotificationListItem {



    public ThemedNotificationListItem(final Context context, final boolean userBadge) {
        super(context, userBadge);
        applyThemeColors();

        setMarkDownClickableSpan(new LinkClickSpan());

    }

    public void applyThemeColors() {
        Context ctx = getContext();

        int attrId = BrandingHelper.getAttrResId(ctx, AttrIds.notificationItemTheme);
        // Only a positive resource id is used, so -1 or 0 leaves the default colors.
        if (attrId > 0) {
            ContextWrapper contextWrapper = new ContextWrapper(ctx);
            TypedArray a = contextWrapper.getTheme().obtainStyledAttributes(attrId, StyleableIds.notificationItemStyle);

            if (a != null) {
                // The title, description and duration colors are resolved without any check on the
                // looked-up id, so the style is expected to define all three. Only the delete icon
                // color is optional.
                int notificationTitleTextColor = ContextCompat.getColor(ctx, a.getResourceId(StyleableIds.notificationItemStyleTitleColor, -1));
                int notificationDescriptionTextColor = ContextCompat.getColor(ctx, a.getResourceId(StyleableIds.notificationItemStyleDescriptionColor, -1));
                int notificationDurationTextColor = ContextCompat.getColor(ctx, a.getResourceId(StyleableIds.notificationItemStyleDurationColor, -1));

                getTitleTextView().setTextColor(notificationTitleTextColor);
                getDescriptionTextView().setTextColor(notificationDescriptionTextColor);
                getDurationTextView().setTextColor(notificationDurationTextColor);

                int deleteIconColor = a.getResourceId(StyleableIds.notificationItemStyleDeleteIconColor, -1);

                // The close button is recolored only when a delete icon color is defined and the
                // view with that id is a TextView.
                if (deleteIconColor > 0) {
                    int unseenNotificationDeleteIconColor = ContextCompat.getColor(ctx, deleteIconColor);

                    View closeBlock = findViewById(ResourceIds2.closeButton);

                    if (closeBlock instanceof TextView)
                        ((TextView) closeBlock).setTextColor(unseenNotificationDeleteIconColor);
                }

                a.recycle();
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.notificationListItemLayout;
    }

    public void setOnCloseListener(View.OnClickListener onCloseListener) {

        // The close button must exist in this item's layout, because the lookup result is used
        // without a null check.
        findViewById(ResourceIds2.closeButton).setOnClickListener(onCloseListener);

    }
}
