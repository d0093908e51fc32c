/*
 * Shows a card with a fixed number of notification rows. The rows are built once in the
 * constructor and reused for every list passed to showItems. The constructor inflates the layout
 * and binds the content, progress and error views. It then reads capacity, divider and color
 * settings from a style chosen by BrandingHelper, creates capacity rows through the subclass's
 * newItem, and hides them. Rows are kept in items as weak references in the same order as they sit
 * in mContentLayout, so index i in items is the row that shows announcements.get(i). showContent,
 * showProgress and setError each leave exactly one of the content layout, progress bar and error
 * text visible.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.AttrIds;
import app.core.MiscResourceIds;
import app.core.StyleableIds;

public abstract class NotificationsView extends CardView {

    /**
     * Holds WeakReference<NotificationListItem> entries, one per row added by addItem; the list is
     * raw, so every reader casts each element back to a WeakReference.
     */
    protected List items = new ArrayList<>(3);
    protected OnItemClickListener itemClickListener;
    protected View rootView;
    protected boolean showDividers;
    @BindView(4875)
    protected LinearLayout mContentLayout;
    @BindView(5690)
    ProgressBar mProgressBar;
    @BindView(5092)
    TextView mErrorTextView;
    @BindView(4721)
    CardView cardView;
    /**
     * Number of rows created at construction; it starts at 3, is forced above zero, and is not
     * changed after the constructor.
     */
    private int capacity;

    public NotificationsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attachToRoot true makes the layout's views children of this card, and
        // ButterKnife then binds the annotated fields against that tree, so those fields can only
        // be used after the bind call.
        rootView = inflater.inflate(MiscResourceIds.notifications_view, this, true);
        ButterKnife.bind(this, rootView);
        TypedArray attributes;
        // A result of zero or less means no branding style applies, and the card keeps capacity 3,
        // no dividers and the layout's own colors.
        int attrsRes = BrandingHelper.getAttrResId(context, AttrIds.notificationsViewStyle);
        capacity = 3;
        if (attrsRes > 0) {
            ContextWrapper wrapper = new ContextWrapper(context);
            Resources.Theme theme = wrapper.getTheme();
            attributes = theme.obtainStyledAttributes(attrsRes, StyleableIds.NotificationsView);
            if (attributes != null) {
                capacity = attributes.getInteger(StyleableIds.NotificationsView_capacity, 3);
                // An attribute of 0 or below falls back to 3, e.g. capacity=-2 still produces
                // three rows.
                capacity = capacity > 0 ? capacity : 3;
                showDividers = attributes.getBoolean(StyleableIds.NotificationsView_showDividers, false);

                int color = attributes.getResourceId(StyleableIds.NotificationsView_backgroundColor, -1);
                final int cardBackgroundColor = ContextCompat.getColor(context, color);
                final int progressColor = ContextCompat.getColor(context, attributes.getResourceId(StyleableIds.NotificationsView_progressColor, -1));
                // The same resolved color goes to both the inflated root and the bound inner card.
                rootView.setBackgroundColor(cardBackgroundColor);
                cardView.setCardBackgroundColor(cardBackgroundColor);
                ViewUtils.setProgressColor(progressColor, mProgressBar);
                attributes.recycle();
            }
        }

        // Rows must exist before hideItems runs; together these calls leave capacity hidden rows
        // that wait for showItems.
        initItems();
        hideItems();
    }

    private void initItems() {
        // The constructor already forces capacity above zero, so this branch is reached only if
        // that earlier rule changes.
        if (capacity <= 0) {
            Logger2.logInfo("Wrong capacity size. Using a default one");
            capacity = 3; // default size
        }
        for (int i = 0; i < capacity; i++) {
            addItem();
        }
    }

    /**
     * Reached only from row callbacks installed by setNotificationItemListener, which stores its
     * non-null listener before wiring any row.
     */
    private void onItemClick(int position, View v, NotificationListItemDTO model) {
        itemClickListener.onItemClicked(v, position, model);
    }

    /**
     * Creates one row from the subclass, sizes it to full width with wrapped height, appends it to
     * mContentLayout and records its weak reference at the next index; the row is returned so
     * callers can adjust it.
     */
    protected NotificationListItem addItem() {
        final NotificationListItem view = newItem(getContext(), showDividers);
        final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);

        mContentLayout.addView(view);
        // List order must match child order in mContentLayout, because showItems and
        // setNotificationItemListener use the list index as the row position.
        items.add(new WeakReference<NotificationListItem>(view));

        return view;
    }

    protected abstract NotificationListItem newItem(Context context, boolean showDivider);

    /**
     * Sets every still-referenced row to GONE; a row whose reference has been cleared is skipped
     * without notice.
     */
    protected void hideItems() {
        if (CommonUtils.isNullOrEmptyCollection(items)) {
            return;
        }

        //noinspection ConstantConditions
        for (int i = 0, size = items.size(); i < size; i++) {
            //noinspection unchecked
            final WeakReference<NotificationListItem> ref = (WeakReference) items.get(i);
            final NotificationListItem item = ref.get();
            if (item != null) {
                item.setVisibility(GONE);
            }
        }
    }

    public void showContent() {
        mContentLayout.setVisibility(VISIBLE);
        mErrorTextView.setVisibility(GONE);
        mProgressBar.setVisibility(GONE);
    }

    public int getCapacity() {
        return capacity;
    }

    protected abstract void bindItem(List items, int position, NotificationListItem item);

    public void showProgress() {
        mContentLayout.setVisibility(GONE);
        mErrorTextView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    /**
     * A null or empty list returns early and leaves the current rows as they are. Otherwise every
     * row is hidden, then rows 0..n-1 are bound and shown, where n is the smaller of the list size
     * and the row count. Example: capacity 3 with five announcements shows the first three; with
     * two announcements, rows 0 and 1 show and row 2 stays hidden.
     */
    public void showItems(List announcements) {
        if (CommonUtils.isNullOrEmptyCollection(announcements)) {
            Logger2.logInfo("Items are empty. nothing to show");
            return;
        }

        hideItems();

        //noinspection ConstantConditions
        int size = items.size();
        NotificationListItem item = null;
        for (int i = 0; i < announcements.size(); i++) {
            if (i >= size) {
                break;
            }
            //noinspection unchecked
            final WeakReference<NotificationListItem> ref = (WeakReference) items.get(i);
            final NotificationListItem current = ref.get();
            if (current != null) {
                // bindItem gets the whole list and the index so a subclass can look at other
                // entries; the cast on the next line requires each shown element to be a
                // NotificationListItemDTO.
                bindItem(announcements, i, current);
                current.setNotificationItem((NotificationListItemDTO) announcements.get(i));
                current.setVisibility(VISIBLE);
                // Remembers the last row made visible so its divider can be hidden after the loop.
                item = current;
            }
        }

        // Hiding the last visible row's divider leaves dividers only between rows; nothing in this
        // method makes a divider visible again.
        if (showDividers && item != null) {
            item.getDivider().setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Hides the content and progress views and shows the given message in their place.
     */
    public void setError(@NonNull String error) {
        mContentLayout.setVisibility(GONE);
        mErrorTextView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        mErrorTextView.setText(error);
    }

    /**
     * Stores the listener, then gives each existing row a callback that captures that row's fixed
     * index, so the listener receives the position together with the clicked view and model.
     */
    public void setNotificationItemListener(@NonNull OnItemClickListener listener) {
        itemClickListener = listener;

        if (CommonUtils.isNullOrEmptyCollection(items)) {
            return;
        }
        for (int i = 0, size = items.size(); i < size; i++) {
            //noinspection unchecked
            final WeakReference<NotificationListItem> ref = (WeakReference) items.get(i);
            final NotificationListItem item = ref.get();
            if (item != null) {
                final int position = i;
                item.setNotificationItemListener((v, model) -> onItemClick(position, v, model));
            }
        }
    }

    /**
     * Receives the clicked view, the row's 0-based index (equal to the announcement index passed
     * to showItems) and that row's model.
     */
    public interface OnItemClickListener {
        void onItemClicked(View v, int position, NotificationListItemDTO model);
    }
}
