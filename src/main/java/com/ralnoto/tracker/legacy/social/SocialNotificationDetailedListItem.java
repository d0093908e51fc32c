/*
 * Notification row that inflates its own layout and finds a seen indicator and a holder layout in
 * it. It sets a brand-coloured link span for markdown in the description, and shows or hides the
 * indicator through setSeen.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import app.core.AttrIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.NotificationListItem;

import markdown.ColorClickSpan;

public class SocialNotificationDetailedListItem extends NotificationListItem {


    private ImageView seenIndicator;
    private LinearLayout holder;

    public SocialNotificationDetailedListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SocialNotificationDetailedListItem(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);

        View rootView = getRootView();
        // Without a root view the fields stay null and no click span is set, so getHolder then
        // returns null, as its annotation allows.
        if (rootView == null) {
            return;
        }

        // The seen indicator is looked up under the center_item_container id.
        seenIndicator = rootView.findViewById(ViewIds.center_item_container);
        holder = rootView.findViewById(ViewIds.notification_holder);

        // default click listener by brand
        ColorClickSpan detailsClickListener = new ColorClickSpan(BrandingHelper.getColorForAttr(context, AttrIds.brandColorLink));
        setMarkDownClickableSpan(detailsClickListener);
    }

    /**
     * INVISIBLE rather than GONE, so a seen row keeps the indicator's space and its layout does
     * not shift.
     */
    private static void hideView(ImageView target) {
        target.setVisibility(View.INVISIBLE);
    }

    private static void showView(ImageView target) {
        target.setVisibility(View.VISIBLE);
    }

    @Nullable
    public LinearLayout getHolder() {
        return holder;
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.social_notification_detailed_list_item;
    }

    /**
     * A seen row hides the indicator and an unseen one shows it; both go through
     * CommonUtils.applyToView with the indicator view.
     */
    public void setSeen(boolean seen) {
        if (seen) {
            CommonUtils.applyToView(seenIndicator, SocialNotificationDetailedListItem::hideView);
        } else {
            CommonUtils.applyToView(seenIndicator, SocialNotificationDetailedListItem::showView);
        }
    }
}
