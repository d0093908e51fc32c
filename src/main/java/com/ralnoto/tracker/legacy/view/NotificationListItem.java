/*
 * Abstract list row for a notification with avatar, title, description, duration and an optional
 * divider. The constructors inflate the layout into this view and bind its views. Callers then
 * fill in the texts, and an empty value hides the matching view. The description is rendered as
 * markdown with an optional link listener and custom span. A listener set through
 * setNotificationItemListener reports clicks on the whole row, together with the item stored by
 * setNotificationItem.
 */
package com.ralnoto.tracker.legacy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;

import markdown.ImageMarkdown;
import markdown.HtmlRenderer;
import markdown.MarkdownSpan;

import listener.LinkClickListener;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

public abstract class NotificationListItem extends RelativeLayout {

    private View rootView;
    /**
     * Set only by the two-argument constructor and read by showDividerIfEnabled; rows built from
     * attributes keep false.
     */
    private boolean showDivider;

    private NotificationListItemDTO notificationItem;

    /**
     * This span only affects setDescription calls made after setMarkDownClickableSpan.
     */
    private MarkdownSpan clickableSpan;

    public NotificationListItem(@NonNull final Context context, final boolean showDivider) {
        // Delegating first inflates and binds the views; the flag is stored afterwards, and the
        // inflation does not read it.
        this(context, null);
        this.showDivider = showDivider;
    }

    public NotificationListItem(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationListItem(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutResId is called before subclass fields are initialized, so overrides must not
        // depend on those fields.
        this.rootView = inflater.inflate(this.getLayoutResId(), this, true);
        ButterKnife.bind(this, this.rootView);
    }

    private void dispatchItemClick(final NotificationItemListener itemListener, final View view) {
        // The item is read at click time, so it is whatever setNotificationItem stored last, or
        // null if it was never set.
        itemListener.onItemClick(view, this.notificationItem);
    }

    void setNotificationItem(final NotificationListItemDTO notificationItem) {
        this.notificationItem = notificationItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setDescription(@Nullable final String text) {
        // With no fallback text and no listener, an empty parsed description hides the view.
        this.setDescriptionWithFallback(text, null, null);
    }

    public void setDescriptionWithFallback(
        final String textInternal, final String textExternal,
        final LinkClickListener linkClickListener) {

        // Emptiness is judged on the parsed text, not on textInternal itself.
        final String text = ImageMarkdown.parseMarkdown(textInternal).getText();

        // Clearing first drops text left from a previous call before any path below runs.
        this.mDescriptionTextView.setText(null);

        // Fallback example: when the parsed text is empty and textExternal is "See details", that
        // plain text is shown without markdown or link handling. When both are empty, the view is
        // hidden.
        if (TextUtils.isEmpty(text)) {
            if (TextUtils.isEmpty(textExternal)) {
                this.mDescriptionTextView.setVisibility(GONE);
            } else {
                this.mDescriptionTextView.setText(textExternal);
                this.mDescriptionTextView.setVisibility(VISIBLE);
            }
            return;
        } else if (this.mDescriptionTextView.getVisibility() != VISIBLE) {
            this.mDescriptionTextView.setVisibility(VISIBLE);
        }

        // The four combinations of listener and custom span each use their own HtmlRenderer
        // setter.
        if (linkClickListener != null) {
            if (this.clickableSpan != null) {
                HtmlRenderer.setMarkdownTextInternal(
                    this.mDescriptionTextView,
                    text,
                    linkClickListener,
                    this.clickableSpan
                );
            } else {
                HtmlRenderer.setMarkdownTextWithListener(
                    this.mDescriptionTextView,
                    text,
                    linkClickListener
                );
            }
        } else {
            if (this.clickableSpan != null) {
                HtmlRenderer.setMarkdownTextWithSpan(
                    this.mDescriptionTextView,
                    text,
                    this.clickableSpan
                );
            } else {
                HtmlRenderer.setMarkdownText(this.mDescriptionTextView, text);
            }
        }
    }

    public void setDescriptionWithListener(
        final String textInternal, final LinkClickListener linkClickListener) {
        this.setDescriptionWithFallback(textInternal, null, linkClickListener);
    }

    public void setDuration(@Nullable final String text) {
        if (TextUtils.isEmpty(text)) {
            this.mDurationTextView.setVisibility(GONE);
        } else {
            this.mDurationTextView.setText(text);
            this.mDurationTextView.setVisibility(VISIBLE);
        }
    }

    public void setMarkDownClickableSpan(@NonNull final MarkdownSpan clickableSpan) {
        this.clickableSpan = clickableSpan;
    }

    public void setNotificationItemListener(@NonNull final NotificationItemListener notificationItemListener) {
        // Each call replaces any earlier click listener on the row.
        final NotificationListItem notificationListItem = this;
        setOnClickListener(
            view -> notificationListItem.dispatchItemClick(notificationItemListener, view));
    }

    public void setTitle(@Nullable final String text) {
        if (TextUtils.isEmpty(text)) {
            this.mTitleTextView.setVisibility(GONE);
        } else {
            this.mTitleTextView.setText(text);
            this.mTitleTextView.setVisibility(VISIBLE);
        }
    }

    @LayoutRes
    protected int getLayoutResId() {
        return MiscResourceIds.w3;
    }

    @NonNull
    public ImageView getAvatarView() {
        return this.mAvatarView;
    }

    @NonNull
    public TextView getDescriptionTextView() {
        return this.mDescriptionTextView;
    }

    @NonNull
    public View getDivider() {
        return this.mDivider;
    }

    @NonNull
    public TextView getDurationTextView() {
        return this.mDurationTextView;
    }

    /**
     * Overrides View.getRootView and returns the top of the view hierarchy, as View does.
     */
    @Override
    @Nullable
    public View getRootView() {
        return super.getRootView();
    }

    @NonNull
    public TextView getTitleTextView() {
        return this.mTitleTextView;
    }

    public void showDividerIfEnabled() {
        // This only shows the divider; nothing here hides it once it is visible. The null check
        // skips a divider field that holds null.
        if (this.showDivider && this.mDivider != null) {
            this.mDivider.setVisibility(VISIBLE);
        }
    }

    public interface NotificationItemListener {

        void onItemClick(View view, NotificationListItemDTO notificationItem);
    }

    /**
     * These fields are assigned by ButterKnife.bind in the constructor, through
     * NotificationListItem_ViewBinding.
     */
    @BindView(ResourceIds2.D8)
    ImageView mAvatarView;
    @BindView(ResourceIds2.Bi)
    TextView mTitleTextView;
    @BindView(ResourceIds2.Y4)
    TextView mDescriptionTextView;
    @BindView(ResourceIds2.u5)
    TextView mDurationTextView;
    @BindView(ResourceIds2.p5)
    View mDivider;
}
