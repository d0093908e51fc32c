/*
 * Lists the user's notifications with a loading row at the end while more pages may follow, and
 * marks items seen when they are tapped. addResults appends each page's notifications and merges
 * the page's tag, comment and user maps into maps shared by every row. Rows use those maps to
 * render mentions, pick avatars and resolve link targets. A tap schedules a background task that
 * marks the message seen, updates the row locally, then opens the first markdown link found in the
 * message. Long clicks go to an optional NotificationActionListener.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.factory.ParamFactory;
import app.scheduling.Task2;
import app.scheduling.TaskScheduler;

import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.social.SocialNotificationDetailedListItem;
import com.ralnoto.tracker.legacy.social.SocialUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.FeedPostsLoader;
import com.ralnoto.tracker.legacy.utils.MessageUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import markdown.HtmlRenderer;
import markdown.MarkdownType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationsAdapter extends RecyclerView.Adapter {

    private List notifications = new ArrayList();
    /**
     * These lookup maps grow across pages with putAll, so a key from a later page replaces the
     * same key from an earlier one. Only clear empties them.
     */
    private Map tagsMap = new HashMap();
    private Map commentsMap = new HashMap();
    private Map usersMap = new HashMap();
    private UserProfileResult currentUser;
    private NotificationActionListener actionListener;
    /**
     * Starts true, so a fresh adapter shows just the loading row until hideFooter is called.
     */
    protected boolean showFooter = true;
    private LayoutInflater inflater;
    private listener.LinkClickListener mentionRenderer;
    private listener.LinkClickListener defaultRenderer = HtmlRenderer.createClickListener();

    /**
     * The context is not used. The inflater is created lazily from the first parent in
     * onCreateViewHolder.
     */
    public NotificationsAdapter(Context context) {
    }


    private NotificationDatum getNotification(int position) {
        List items = getNotifications();
        NotificationDatum item = null;
        // Returns null when the list is empty, and callers treat that as nothing to bind or open.
        if (CommonUtils.isNotEmptyCollection(items)) {
            item = ((NotificationDatum) items.get(position));
        }
        return item;
    }


    private void markSeen(Context context, int position, NotificationDatum data) {
        Boolean seen = data.isSeen();
        // A null seen flag counts as seen, so only items explicitly marked unseen schedule the
        // task.
        if (!CommonUtils.firstNonNullBoolean(seen, true)) {
            Task2 task = ParamFactory.create("MARK_MESSAGE_AS_SEEN_TASK");
            task.getExtras().put("MESSAGE_ID", data.getId());
            task.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.NEWS.name());
            TaskScheduler.schedule(context, task);
            // Records the seen time on the local object and rebinds the row so it reflects the
            // change before the server task runs.
            data.setSeenTime(DateUtils2.formatNow());
            notifyItemChanged(position);
        }
    }

    public int getItemCount() {
        int baseCount = notifications.size();
        if (showFooter) {
            baseCount++;
        }
        return baseCount;
    }

    public int getItemViewType(int position) {
        if (showFooter && position == getItemCount() - 1) {
            // The loading row gets Integer.MIN_VALUE, and onCreateViewHolder uses that value to
            // pick the progress layout.
            return Integer.MIN_VALUE;
        }
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder vHolder, int position) {
        // The progress row needs no data, so only notification rows are bound.
        if (vHolder instanceof NotificationViewHolder) {
            NotificationViewHolder holder = (NotificationViewHolder) vHolder;
            holder.bind(position);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Integer.MIN_VALUE) {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(MiscResourceIds.progress_list_item, parent, false);
            return new ProgressViewHolder(view);
        } else {
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }
            View view = inflater.inflate(MiscResourceIds.notification_list_item, parent, false);
            return new NotificationViewHolder(view);
        }

    }


    public void clear() {
        notifications.clear();
        tagsMap.clear();
        commentsMap.clear();
        usersMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Builds a link handler from the current user and the merged maps as they are now.
     */
    public listener.LinkClickListener createRenderer() {
        return SocialUtils.createClickListener(mentionRenderer, defaultRenderer, currentUser, commentsMap, tagsMap);
    }

    public List getNotifications() {
        return notifications;
    }

    public void hideFooter() {
        showFooter = false;
        notifyDataSetChanged();
    }

    public boolean isFooterShown() {
        return showFooter;
    }

    public void setActionListener(NotificationActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void addResults(FullNotificationsResult results) {
        List items = results.getNotificationsResult().getData();
        if (CommonUtils.isNotEmptyCollection(items)) {
            // The old size is where the new rows start. With 20 existing and 10 new items this
            // notifies an insert at 20 of 10 rows, and the loading row stays after them.
            int count = notifications.size();
            int increment = items.size();
            notifications.addAll(items);
            // A page without one of the maps merges nothing for it instead of failing on null.
            tagsMap.putAll(results.getTagsMap() == null ? Collections.emptyMap() : results.getTagsMap());
            commentsMap.putAll(results.getCommentsMap() == null ? Collections.emptyMap() : results.getCommentsMap());
            usersMap.putAll(results.getUsersMap() == null ? Collections.emptyMap() : results.getUsersMap());
            // Each non-empty page replaces the current user, so the latest page's value wins.
            currentUser = results.getCurrentUser();
            notifyItemRangeInserted(count, increment);
        } else {
            // An empty page leaves the list, maps and user unchanged and only refreshes the whole
            // list.
            notifyDataSetChanged();
        }
    }

    public void showFooterItem() {
        showFooter = true;
        notifyDataSetChanged();
    }

    public static interface NotificationActionListener {
        public void onItemLongClick(View v, int position, NotificationDatum item);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder {

        private SocialNotificationDetailedListItem item;

        public NotificationViewHolder(View view) {
            super(view);
            item = ((SocialNotificationDetailedListItem) view.findViewById(ResourceIds2.notification_item));
        }

        /**
         * Counts links in the message text. Link handling inside the description is turned on only
         * when there is more than one link.
         */
        private int getIndentLevel(NotificationDatum item) {
            return HtmlRenderer.countLinks(FeedPostsLoader.getMessageText(item));
        }

        private View.OnClickListener createClickListener(int position) {
            // Captures the position from bind time, not the holder's current adapter position.
            return v -> onItemClick(position, v);
        }

        private void onItemClick(int position, View v) {
            NotificationDatum data = getNotification(position);
            if (data == null) {
                return;
            }
            markSeen(v.getContext(), position, data);
            openNotificationTarget(data);
        }

        private boolean onItemLongClick(int position, NotificationDatum data, View view) {
            // Passes the row's item view rather than the clicked view, and returning true consumes
            // the long click.
            actionListener.onItemLongClick(item, position, data);
            return true;
        }

        private boolean openNotificationTarget(NotificationDatum data) {
            boolean result = false;
            String message = FeedPostsLoader.getMessageText(data);
            if (!TextUtils.isEmpty(message)) {
                // Tries resolveMarkdown first and falls back to parseMarkdown, and opens nothing
                // if both return null.
                HtmlRenderer link = HtmlRenderer.resolveMarkdown(message);
                if (link == null) {
                    link = HtmlRenderer.parseMarkdown(message);
                }
                if (link != null) {
                    // Challenge links take the notification's message as their label before they
                    // are opened.
                    if (MarkdownType.RESOURCES_CHALLENGE.equals(link.getMarkdownType()) || MarkdownType.RESOURCES_CHALLENGES.equals(link.getMarkdownType())) {
                        link.setLabel(data.getMessage());
                    }
                    createRenderer().onLinkClick(item, link);
                    result = true;
                }
            }
            return result;
        }

        public void bind(int position) {
            NotificationDatum data = getNotification(position);
            if (data == null) {
                Logger2.logInfo("Notification in list is null");
                return;
            }
            Context context = itemView.getContext();
            // The notification time is parsed as UTC and then formatted with the notification date
            // pattern.
            item.setDuration(DateUtils2.formatDateAndTime(context, context.getString(ResourceIds.notification_date_format), DateUtils2.parseUtcDate(data.getTime())));
            String lead = data.getLead();
            String body = data.getBody();
            String message = MessageUtils.joinWithSeparator(lead, body, true);
            item.getTitleTextView().setVisibility(View.GONE);
            item.setDescriptionWithListener(message, SocialUtils.createClickListener(mentionRenderer, defaultRenderer, currentUser, commentsMap, tagsMap));
            SocialUtils.bindAvatar(item, SocialUtils.resolveNotificationUser(data.getType(), data, commentsMap, usersMap));
            MovementMethod method = null;
            int childIndentLevel = getIndentLevel(data);
            if (childIndentLevel > 1) {
                method = LinkMovementMethod.getInstance();
            }
            // Sets the method even when it is null, so a recycled row that had link handling loses
            // it.
            item.getDescriptionTextView().setMovementMethod(method);
            item.setOnClickListener(createClickListener(position));
            Boolean seen = data.isSeen();
            seen = CommonUtils.firstNonNullBoolean(seen, true);
            // Same rule as markSeen: a missing flag shows as seen.
            item.setSeen(seen);

            if (actionListener != null) {
                // The long-click listener is attached only if a listener was set before this bind.
                item.setOnLongClickListener(view -> onItemLongClick(position, data, view));
            }
        }

    }
}
