/*
 * Shows social notifications as getCapacity rows inside mContentLayout. setNotifications replaces
 * the stored data and lookup maps, creates the rows and passes the base class a list of empty
 * DTOs; bindItem then fills each row from the datum at its index. Closing a row marks the message
 * seen through a scheduled task and drops it from both notifications and items. The view then
 * either shrinks with a height animation or binds a new last row. Height animation results end in
 * onAnimationHeight, which hides the view at zero.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.ChangeBounds;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import androidx.transition.TransitionSet;

import app.core.ResourceIds;
import app.factory.ParamFactory;
import app.scheduling.Task2;
import app.scheduling.TaskScheduler;

import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.NotificationListItem;
import com.ralnoto.tracker.legacy.view.NotificationsView;

import markdown.HtmlRenderer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import listener.LinkClickListener;

public class SocialNotificationsView extends NotificationsView {

    /**
     * Notification data in display order. A row's index in items is its index here, and both lists
     * shrink together when a row closes.
     */
    private final List<NotificationDatum> notifications;
    /**
     * Comment, tag and user lookups are merged from the appended result with putAll, so later
     * entries win on duplicate keys; all three are cleared on each reset.
     */
    private Map commentsMap;
    private Map tagsMap;
    private Map usersMap;
    private LinkClickListener listener;
    private LinkClickListener defaultClickListener;
    /**
     * Size of the DTO list from the last setNotifications, checked when the last row closes.
     */
    private int itemCount;
    /**
     * Created lazily by ensureHeightAnimation; collapse and animateHeight need it set first.
     */
    private HeightAnimation heightAnimation;
    private UserProfileResult currentUser;

    public SocialNotificationsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        notifications = new ArrayList<>();
        tagsMap = new HashMap<>();
        commentsMap = new HashMap<>();
        usersMap = new HashMap<>();
        defaultClickListener = HtmlRenderer.createClickListener();
    }

    private void onListItemClick(int position, View view, NotificationListItemDTO notificationListItemDTO) {
        itemClickListener.onItemClicked(view, position, notificationListItemDTO);
    }

    /**
     * Same action as onListItemClick, installed after a close so that each row reports its new
     * index.
     */
    private void rebindItemClick(int position, View view, NotificationListItemDTO notificationListItemDTO) {
        itemClickListener.onItemClicked(view, position, notificationListItemDTO);
    }

    // Cuts the description to two lines and ends it with "..."
    private void ellipsizeDescription(@NonNull TextView descriptionTextView, NotificationListItem notificationListItem, String description) {
        try {
            // Runs after layout, when line counts are known. Example: if the second line ends at
            // index 80, characters 0 to 76 are kept and "..." is appended, giving 80 characters
            // again. If any step throws, the full description is bound again with a fresh click
            // listener.
            if (descriptionTextView.getLineCount() > 2) {

                int endOfSecondLine = descriptionTextView.getLayout().getLineEnd(1);
                CharSequence text = descriptionTextView.getText();
                text = text.subSequence(0, endOfSecondLine - 3);
                // Concatenating with a String turns the text into a plain String, so spans from
                // the rendered markdown are not carried into the shortened text.
                text = text + "...";

                descriptionTextView.setText(text);
            }
        } catch (Exception e) {
            Logger2.logException(e);
            notificationListItem.setDescriptionWithListener(description, SocialUtils.createClickListener(listener, defaultClickListener, currentUser, commentsMap, tagsMap));
        }
    }

    /**
     * Writes the height into the current layout params and sets them again, which requests a new
     * layout.
     */
    private void setHeight(ViewGroup viewGroup, int height) {
        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();
        layoutParams.height = height;

        viewGroup.setLayoutParams(layoutParams);
    }

    private void showWithWrapHeight() {
        // Acts only when isShown is false, so a list that is already visible keeps its current
        // heights.
        if (!isShown()) {
            setVisibility(VISIBLE);
            setHeight(this, ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(mContentLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private void collapse() {
        animateHeight(0);
    }


    /**
     * After a row is removed, later rows move down one index; this re-attaches each listener with
     * its current index. Null references are skipped.
     */
    private void rebindItemListeners() {
        for (int i = 0; i < items.size(); i++) {
            WeakReference<NotificationListItem> reference = (WeakReference) items.get(i);
            if (reference == null) {
                continue;
            }
            final int pos = i;
            NotificationListItem target = reference.get();
            target.setNotificationItemListener((view, dto) -> rebindItemClick(pos, view, dto));
        }
    }

    private void animateHeight(int newHeight) {

        // A running animation, or a target taller than the content's current height, drops the
        // request; a view left at height 0 is then made GONE.
        if (heightAnimation.isAnimating() || newHeight > mContentLayout.getHeight()) {
            if (getHeight() == 0) {
                this.setVisibility(GONE);
            }
            return;
        }

        // Measures the content at its current width with unbounded height to get its natural
        // height. The target becomes the smaller of the two, e.g. a target of 480 with a natural
        // height of 300 animates to 300.
        mContentLayout.measure(View.MeasureSpec.makeMeasureSpec(mContentLayout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        heightAnimation.restart(Math.min(newHeight, mContentLayout.getMeasuredHeight()));
        startAnimation(heightAnimation);
    }

    /**
     * Clears data, lookups and row references, ends pending transitions and removes every row
     * view; a failure in that last part is only logged.
     */
    private void resetList() {
        notifications.clear();
        tagsMap.clear();
        commentsMap.clear();
        usersMap.clear();
        items.clear();

        try {
            TransitionManager.endTransitions(mContentLayout);
            mContentLayout.removeAllViews();
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void ensureHeightAnimation() {
        if (heightAnimation != null) {
            return;
        }
        // 350 ms, the same duration as the close transition and the delayed row removal in
        // onItemClosed.
        heightAnimation = new HeightAnimation(this, 350);
        heightAnimation.setListener(this::onAnimationHeight);
    }

    private NotificationDatum getNotificationAt(int position) {
        // Returns null only for an empty list; otherwise the position is used as given.
        List<NotificationDatum> notificationDatums = getNotificationDatums();
        if (CommonUtils.isNotEmptyCollection(notificationDatums)) {
            return notificationDatums.get(position);
        }
        return null;
    }

    /**
     * Returns one empty DTO per stored notification. Null maps in the result count as empty, and a
     * missing or empty data list returns an empty list without changing any state.
     */
    private List appendResult(FullNotificationsResult notificationsResult) {

        BaseResult<NotificationDatum> baseResult = notificationsResult.getNotificationsResult();
        if (baseResult == null) {
            return Collections.emptyList();
        }

        List<NotificationDatum> notificationDatums = baseResult.getData();
        if (CommonUtils.isNotEmptyCollection(notificationDatums)) {
            notifications.addAll(notificationDatums);
            tagsMap.putAll(notificationsResult.getTagsMap() != null ? notificationsResult.getTagsMap() : Collections.emptyMap());
            commentsMap.putAll(notificationsResult.getCommentsMap() != null ? notificationsResult.getCommentsMap() : Collections.emptyMap());
            usersMap.putAll(notificationsResult.getUsersMap() != null ? notificationsResult.getUsersMap() : Collections.emptyMap());
            currentUser = notificationsResult.getCurrentUser();
            // The count is notifications.size(), which includes data appended earlier;
            // setNotifications resets first, so it equals this result's size there.
            return NotificationListItemDTO.createListWithEmptyDto(notifications.size());
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Runs after the close transition. It removes the row view, binds a new last row when asked,
     * and re-attaches click listeners at the shifted indices; failures are logged.
     */
    private void removeItemView(ThemedNotificationListItem item, boolean rebuild) {
        try {
            mContentLayout.removeView(item);

            if (rebuild) {
                bindLastItem();
            }
            rebindItemListeners();
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    private void onItemClosed(ThemedNotificationListItem item, Context context, View view) {

        // Finds which slot of items holds the closed row, comparing by identity.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            WeakReference reference = (WeakReference) items.get(i);
            if (reference != null && reference.get() == item) {
                position = i;
                break;
            }
        }

        // The row's index in items doubles as the position in notifications. A row that is no
        // longer listed (index -1) or out of range is ignored.
        if (position < 0 || position >= notifications.size()) {
            return;
        }
        NotificationDatum datum = notifications.get(position);

        // Marks the datum seen locally, then schedules a task that carries the message id and the
        // NEWS target.
        datum.setSeenTime(DateUtils2.formatNow());
        Task2 task = ParamFactory.create("MARK_MESSAGE_AS_SEEN_TASK");

        task.getExtras().put("MESSAGE_ID", datum.getId());
        task.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.NEWS.name());
        TaskScheduler.schedule(context, task);

        int height = mContentLayout.getHeight();
        // Target height once the row is gone, e.g. content of 600 and a row of 120 give 480.
        int decreaseHeightValue = height - item.getHeight();

        TransitionManager.beginDelayedTransition(mContentLayout, new ChangeBounds().setDuration(350));

        boolean rebuildList = false;
        // The row is squeezed to zero height inside the ChangeBounds transition, so the rows below
        // slide up over 350 ms.
        setHeight(item, 0);

        if (position < notifications.size()) {
            notifications.remove(position);
        }

        if (position < items.size()) {
            items.remove(position);
        }

        // With fewer than getCapacity notifications left, the view shrinks by the closed row; with
        // at least getCapacity left, a new last row is bound after removal instead. When none
        // remain, an itemCount of 10 shows progress and any other count collapses.
        if (notifications.size() > 0) {
            if (notifications.size() < getCapacity()) {
                animateHeight(decreaseHeightValue);
            } else {
                rebuildList = true;
            }
        } else {
            if (itemCount == 10) {
                showProgress();
            } else {
                collapse();
            }
        }

        // Pins the content to its old height so the transition and animation start from the
        // previous size.
        setHeight(mContentLayout, height);
        final boolean finalRebuild = rebuildList;
        // The view is removed only once the 350 ms transition has run, so it animates out first.
        postDelayed(() -> removeItemView(item, finalRebuild), 350L);
    }

    public void bindLastItem() {

        int position;

        // Last visible index is min(size, capacity) - 1, e.g. capacity 5 gives 4 with 8
        // notifications and 2 with 3. The new row is bound to that datum.
        if (notifications.size() > getCapacity()) {
            position = getCapacity();
        } else {
            position = notifications.size();
        }
        position--;

        NotificationListItem item = addItem();
        bindItem(Collections.emptyList(), position, item);
    }


    /**
     * A value of 0 hides the view and zeroes both heights; any other value returns both to wrap
     * content.
     */
    private void onAnimationHeight(int value) {
        if (value == 0) {
            setVisibility(GONE);
            setHeight(this, 0);
            setHeight(mContentLayout, 0);
        } else {
            setHeight(mContentLayout, ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(this, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected NotificationListItem addItem() {
        // The transition begins before the base class adds the row, so the added row slides in
        // from the bottom while bounds animate.
        TransitionSet set = new TransitionSet().setOrdering(TransitionSet.ORDERING_TOGETHER)
                .addTransition(new Slide(Gravity.BOTTOM).setDuration(350))
                .addTransition(new ChangeBounds());

        TransitionManager.beginDelayedTransition(mContentLayout, set);
        return super.addItem();
    }

    @Override
    protected NotificationListItem newItem(Context context, boolean seen) {
        ThemedNotificationListItem notificationListItem = new ThemedNotificationListItem(context, seen);
        notificationListItem.setOnCloseListener(view -> onItemClosed(notificationListItem, context, view));
        return notificationListItem;
    }

    @NonNull
    public LinkClickListener getMarkDownClickListener() {
        // Built anew on each call from the current listener, user and lookup maps.
        return SocialUtils.createClickListener(listener, defaultClickListener, currentUser, commentsMap, tagsMap);
    }

    @NonNull
    public List<NotificationDatum> getNotificationDatums() {
        return notifications;
    }

    @Override
    protected void bindItem(List list, int position, NotificationListItem item) {
        // The list argument is not read; the row is filled from the datum at position.
        NotificationDatum notificationDatum = getNotificationAt(position);

        if (notificationDatum == null) {
            Logger2.logInfo("Notification in list is null");
            return;
        }

        String time = DateUtils2.formatRelativeDateWithTime(getContext(), getContext().getString(ResourceIds.notification_time_format), DateUtils2.parseUtcDate(notificationDatum.getTime()));
        item.setDuration(time);
        item.getTitleTextView().setVisibility(View.GONE);
        String description = notificationDatum.getLead();
        item.setDescriptionWithListener(description, SocialUtils.createClickListener(listener, defaultClickListener, currentUser, commentsMap, tagsMap));

        SocialUtils.bindAvatar(item, SocialUtils.resolveNotificationUser(notificationDatum.getType(), notificationDatum, commentsMap, usersMap));
        item.showDividerIfEnabled();
        item.getDescriptionTextView().setMovementMethod(null);

        TextView descriptionTextView = item.getDescriptionTextView();
        if (descriptionTextView != null) {
            // Ellipsizing waits for a global layout, because the line count and layout are
            // available only after it.
            ViewUtils.runOnGlobalLayout(descriptionTextView, () -> {
                ellipsizeDescription(descriptionTextView, item, description);
            });
        }
    }

    /**
     * The view is made visible before its content is cleared, so it shows empty until new data is
     * set.
     */
    public void resetAndShow() {
        showWithWrapHeight();
        resetList();
    }

    public void setListener(@Nullable LinkClickListener listener) {
        this.listener = listener;
    }

    public void setNotifications(@NonNull FullNotificationsResult notificationsResult) {
        // The animation must exist before collapse below, which calls animateHeight on it.
        ensureHeightAnimation();
        resetList();
        List list = appendResult(notificationsResult);

        if (CommonUtils.isNullOrEmptyCollection(list)) {
            collapse();
            return;
        }

        // resetList empties items, so every call with data creates getCapacity rows, each
        // reporting its fixed index.
        if (items.isEmpty()) {

            for (int i = 0; i < getCapacity(); i++) {
                final int idx = i;
                NotificationListItem notificationListItem = addItem();
                notificationListItem.setNotificationItemListener((view, dto) -> onListItemClick(idx, view, dto));
            }
        }

        itemCount = list.size();
        showWithWrapHeight();
        showItems(list);
    }

    /**
     * Drops every notification shown and collapses the view, as an empty result does.
     */
    public void clear() {
        // Needed because collapse uses the animation even when setNotifications has never been
        // called.
        ensureHeightAnimation();
        resetList();
        collapse();
    }
}
