/*
 * Shows pending follow requests as rows in a RecyclerView and sends each row's accept or reject
 * through the shared FollowManager. setRequests builds FriendRequestItem rows from parallel user
 * and relation-id lists and sets pendingCount to the row count. A row holder's clicks start a
 * request, and the reply comes back through removeCallback or relationCallback. Those callbacks
 * look up the item's current index, then either remove it or mark it as a friend, lower
 * pendingCount for countListener and post UpdatePendingFriendsRequestsEvent on EventBus. release
 * disposes outstanding FollowManager requests and drops the fragment reference.
 */
package app.adapters;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.fragments.PendingFriendRequestsFragment;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestAdapter extends FooterListAdapter
{
    /**
     * Rows in display order. getItems returns this same list, so edits made through it change the
     * rows without any notify call.
     */
    private List requestItems;
    private FollowManager relationRepo;
    private Fragment fragment;
    private LayoutInflater inflater;
    /**
     * Gets onInviteFriendsClick when a request starts and onFindFriendsClick when its reply
     * arrives.
     */
    private PendingFriendRequestsFragment.FriendActionListener progressListener;
    /**
     * Receives the new pending count after each handled row and, after a 404 error, onRefresh.
     */
    private PendingFriendRequestsFragment.PendingRequestListener countListener;
    /**
     * Number of requests still pending. It is set to the row count in setRequests and lowered by
     * one for each accepted, rejected or removed row, even though accepted rows stay in the list.
     */
    private int pendingCount;
    RemoveCallback removeCallback;
    RelationCallback relationCallback;

    public FriendRequestAdapter(Fragment fragment, PendingFriendRequestsFragment.PendingRequestListener countListener, PendingFriendRequestsFragment.FriendActionListener progressListener)
    {
        requestItems = new ArrayList();
        relationRepo = FollowManager.getInstance();
        // Inside these callbacks, fragment is the constructor parameter, not the field, so
        // release() does not affect them. The position is looked up when the reply arrives and is
        // -1 if the item is no longer in the list, hence the bounds check.
        removeCallback = new RemoveCallback()
        {
            public void onRemoved(int relationPosition)
            {
                // progressListener and countListener here are also the constructor parameters. The
                // listener is called before the bounds check, so it runs even when the item has
                // left the list.
                progressListener.onFindFriendsClick();
                if(relationPosition >= 0 && relationPosition < requestItems.size())
                {
                    // The index comes from indexOf when the reply arrives, so rows added or
                    // removed in the meantime do not shift it onto the wrong item.
                    requestItems.remove(relationPosition);
                    notifyItemRemoved(relationPosition);
                    updatePendingCount();
                    EventBus.getDefault().post(new UpdatePendingFriendsRequestsEvent());
                    FriendRequestAdapter.this.notifyDataSetChanged();
                }
            }

            public void onError(Throwable error)
            {
                progressListener.onFindFriendsClick();
                ToastUtils.makeToast(fragment.getContext(), fragment.getContext().getString(ResourceIds.request_failed));
                // A 404 reply also asks countListener to refresh, in addition to the toast shown
                // for every error.
                if(ErrorUtils.hasHttpStatus(error, 404))
                    countListener.onRefresh();
            }

        };
        relationCallback = new RelationCallback()
        {
            public void onError(Throwable error)
            {
                progressListener.onFindFriendsClick();
                ToastUtils.makeToast(fragment.getContext(), fragment.getContext().getString(ResourceIds.request_failed));
                if(ErrorUtils.hasHttpStatus(error, 404))
                    countListener.onRefresh();
            }

            public void onRelationChanged(int requestPosition)
            {
                progressListener.onFindFriendsClick();
                if(requestPosition >= 0 && requestPosition < requestItems.size())
                {
                    ((FriendRequestItem)requestItems.get(requestPosition)).setFriend(true);
                    notifyItemChanged(requestPosition);
                    // The pending count drops for accepts too. For example, three pending rows
                    // with one accepted report 2, while getItemCount stays 3.
                    updatePendingCount();
                    EventBus.getDefault().post(new UpdatePendingFriendsRequestsEvent());
                    FriendRequestAdapter.this.notifyDataSetChanged();
                }
            }

        };
        this.fragment = fragment;
        this.progressListener = progressListener;
        this.countListener = countListener;
    }

    private void updatePendingCount()
    {
        if(countListener != null)
            countListener.onItemCountChanged(--pendingCount);
    }

    public void removeItem(int relationPosition)
    {
        // Follows the same steps as a successful reject reply, for callers that remove a row
        // directly. Out-of-range positions are ignored.
        if(relationPosition >= 0 && relationPosition < getItemCount())
        {
            requestItems.remove(relationPosition);
            notifyItemRemoved(relationPosition);
            updatePendingCount();
            EventBus.getDefault().post(new UpdatePendingFriendsRequestsEvent());
            FriendRequestAdapter.this.notifyDataSetChanged();
        }
    }

    /**
     * userList and relationList are parallel by index, so relationList needs at least as many
     * entries. A null user is skipped together with its relation id. An empty or null userList
     * returns after the clear, with pendingCount reset and the adapter notified.
     */
    public void setRequests(List userList, List relationList)
    {
        // getItems returns requestItems itself, so this clears the rows.
        getItems().clear();
        if(CommonUtils.isNullOrEmptyCollection(userList))
        {
            pendingCount = 0;
            notifyDataSetChanged();
            return;
        }

        // For example, userList [u1, null, u3] with relationList [r1, r2, r3] gives two rows, u1
        // with r1 and u3 with r3, and a pendingCount of 2.
        for(int requestPosition = 0; requestPosition < userList.size(); requestPosition++)
        {
            UserProfileResult user = (UserProfileResult)userList.get(requestPosition);
            if(user != null)
            {
                String displayName = CommonUtils.nullToEmptyString(user.getDisplayName());
                // The relation id is taken from the same index as the user and cast to String.
                FriendRequestItem requestItem = new FriendRequestItem(user.getId(), displayName, (String)relationList.get(requestPosition), user.getMedia());
                requestItems.add(requestItem);
            }
        }

        pendingCount = requestItems.size();
        notifyDataSetChanged();
    }

    public int getItemCount()
    {
        return requestItems.size();
    }

    public List getItems()
    {
        return requestItems;
    }

    public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position)
    {
        bindViewHolder((RequestViewHolder)holder, position);
    }

    public void onViewRecycled(androidx.recyclerview.widget.RecyclerView.ViewHolder holder)
    {
        releaseViewHolder((RequestViewHolder)holder);
    }

    public void release()
    {
        relationRepo.disposeRequests();
        fragment = null;
    }

    public FriendRequestItem getItem(int position)
    {
        // A negative position gives null; a position at or past the end throws, as ArrayList.get
        // does.
        return position >= 0 ? (FriendRequestItem)requestItems.get(position) : null;
    }

    public void bindViewHolder(RequestViewHolder holder, int position)
    {
        FriendRequestItem item = getItem(position);
        // Both callbacks are shared by all holders, and each holder stores them on bind.
        holder.bind(item, position, removeCallback, relationCallback);
    }

    public RequestViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // The inflater is created once from the first parent's context and then reused.
        if(inflater == null)
            inflater = LayoutInflater.from(parent.getContext());
        View container = inflater.inflate(MiscResourceIds.item_friend_request, parent, false);
        // The holder keeps this adapter, whose class is sent as the refer of the TrackingState
        // when a profile is opened.
        return new RequestViewHolder(this, container);
    }

    public void releaseViewHolder(RequestViewHolder holder)
    {
    }

    /**
     * Reply path for an accept: onRelationChanged receives the accepted item's index at reply
     * time, or -1 if it has left the list.
     */
    interface RelationCallback
    {
        void onRelationChanged(int requestPosition);

        void onError(Throwable error);
    }

    /**
     * Reply path for the request sent from the confirm dialog: onRemoved receives the item's index
     * at reply time, or -1 if it has left the list.
     */
    interface RemoveCallback
    {
        void onRemoved(int relationPosition);

        void onError(Throwable error);
    }

    /**
     * One row: user id, display name, relation id, media for the avatar, and whether the request
     * has been accepted.
     */
    class FriendRequestItem
    {
        private String userId;
        private String displayName;
        private String relationId;
        private List mediaList;
        /**
         * False until an accept reply sets it; bind reads it to choose between the accepted and
         * pending states.
         */
        private boolean friend;

        FriendRequestItem(String userId, String displayName, String requestId, List mediaList)
        {
            this.userId = userId;
            this.displayName = displayName;
            relationId = requestId;
            this.mediaList = mediaList;
        }

        public String getUserId()
        {
            return userId;
        }

        public List getMedia()
        {
            return mediaList;
        }

        public String getDisplayName()
        {
            return displayName;
        }

        public String getRelationId()
        {
            return relationId;
        }

        public boolean isFriend()
        {
            return friend;
        }

        public void setFriend(boolean friend)
        {
            this.friend = friend;
        }

    }

    class RequestViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder implements android.view.View.OnClickListener
    {
        private androidx.recyclerview.widget.RecyclerView.Adapter adapter;
        private ImageView avatar;
        private TextView nameText;
        private ImageView menuButton;
        private UiIconView actionButton;
        private ImageView profileIcon;
        /**
         * The item bound last. Clicks read it, so they act on the row the holder currently shows.
         */
        private FriendRequestAdapter.FriendRequestItem item;
        private int position;
        private FriendRequestAdapter.RemoveCallback removeCallback;
        private FriendRequestAdapter.RelationCallback relationCallback;
        private boolean isFriend;

        /**
         * Sends rejectFollower for this row's relation id. On success the row holding this
         * item is removed.
         */
        private void acceptRequest(final View view)
        {
            // The item is captured before the call so the reply looks up this request's index even
            // if the holder has been rebound to another row in the meantime.
            final FriendRequestItem requestItem = item;
            progressListener.onInviteFriendsClick();
            relationRepo.rejectFollower(view.getContext(), item.getRelationId(), new FollowManager.RejectCallback() {

                public void onSuccess(RelationResult result)
                {
                    removeCallback.onRemoved(requestItems.indexOf(requestItem));
                }

                public void onError(Throwable error)
                {
                    removeCallback.onError(error);
                }

            });
        }

        private void bindAvatarClick(ImageView avatar)
        {
            avatar.setOnClickListener(this);
        }

        private void bindNameClick(TextView nameText)
        {
            nameText.setOnClickListener(this);
        }

        private void bindIconClick(ImageView icon)
        {
            icon.setOnClickListener(this);
        }

        private void confirmAccept(View item, DialogInterface dialog, int which)
        {
            acceptRequest(item);
        }

        private static void cancelDialog(DialogInterface dialog, int which)
        {
            dialog.cancel();
        }

        private void showConfirmDialog(final View v)
        {
            // fragment is the adapter field, read when the dialog opens. One listener calls
            // confirmAccept, which sends the request through acceptRequest, and the other cancels
            // the dialog.
            DialogHelper.getInstance().showFullDialog(fragment.getActivity(), v.getContext().getString(ResourceIds.reject_request_title), v.getContext().getString(ResourceIds.reject_request_message), (dialog, which) -> {
                confirmAccept(v, dialog, which);
            }, (dialog, which) -> {
                cancelDialog(dialog, which);
            }, 0x104000a, 0x1040009, true);
        }

        public void onClick(View v)
        {
            // Dispatches by view id: reject_button is menuButton, accept_button is actionButton,
            // and the profile icon, name and avatar all open the user's profile.
            int viewId = v.getId();
            if(viewId == ResourceIds2.reject_button)
            {
                if(relationRepo != null)
                    showConfirmDialog(v);
            } else
            if(viewId == ResourceIds2.accept_button)
            {
                if(relationRepo != null)
                {
                    // The accept button's listener is cleared while the request runs so a second
                    // tap cannot send it twice. onError restores it, and on success the rebind
                    // leaves it null because the row is now a friend.
                    actionButton.setOnClickListener(null);
                    // Captured for the same reason as in acceptRequest: the reply must find this
                    // request even if the holder has been rebound.
                    final FriendRequestItem requestItem = item;
                    progressListener.onInviteFriendsClick();
                    relationRepo.acceptFollower(v.getContext(), item.getRelationId(), new FollowManager.AcceptCallback() {

                        public void onSuccess(RelationResult relationResult)
                        {
                            relationCallback.onRelationChanged(requestItems.indexOf(requestItem));
                        }

                        public void onError(Throwable error)
                        {
                            actionButton.setOnClickListener(RequestViewHolder.this);
                            relationCallback.onError(error);
                        }

                    });
                }
            } else
            if((viewId == ResourceIds2.profile_icon || viewId == ResourceIds2.name_text || viewId == ResourceIds2.avatar) && item.getUserId() != null)
            {
                TrackingState state = new TrackingState();
                state.setRefer(adapter.getClass());
                FriendActivity.start(v.getContext(), item.getUserId(), state);
            }
        }

        /**
         * The callbacks report the item's current position when the reply arrives. Friend rows show the
         * accepted label, take no clicks, and keep the menu's space with INVISIBLE.
         */
        public void bind(FriendRequestItem item, int position, RemoveCallback removeCallback, RelationCallback relationCallback)
        {
            this.item = item;
            this.position = position;
            this.removeCallback = removeCallback;
            this.relationCallback = relationCallback;
            // isFriend is a snapshot taken at bind time. After an accept, notifyItemChanged
            // rebinds the row and picks up the new flag.
            isFriend = item.isFriend();
            CommonUtils.applyToView(avatar, view -> {
                bindAvatarClick((ImageView)view);
            });
            CommonUtils.applyToView(nameText, view -> {
                bindNameClick((TextView)view);
            });
            CommonUtils.applyToView(profileIcon, view -> {
                bindIconClick((ImageView)view);
            });
            actionButton.setOnClickListener(isFriend ? null : this);
            actionButton.setText(isFriend ? ResourceIds.accepted : ResourceIds.accept);
            menuButton.setOnClickListener(!isFriend ? this : null);
            menuButton.setVisibility(isFriend ? View.INVISIBLE : View.VISIBLE);
            // The avatar and name are reset on every bind because the holder may have shown
            // another request before.
            ImageUtils.loadProfileImage(item.getMedia(), avatar);
            nameText.setText(item.getDisplayName());
        }

        private RequestViewHolder(androidx.recyclerview.widget.RecyclerView.Adapter itemView, View view)
        {
            super(view);
            adapter = itemView;
            avatar = (ImageView)view.findViewById(ResourceIds2.avatar);
            nameText = (TextView)view.findViewById(ResourceIds2.name_text);
            // Field names differ from the ids: menuButton is the reject_button view and
            // actionButton is the accept_button view, matching the dispatch in onClick.
            menuButton = (ImageView)view.findViewById(ResourceIds2.reject_button);
            actionButton = (UiIconView)view.findViewById(ResourceIds2.accept_button);
            profileIcon = (ImageView)view.findViewById(ResourceIds2.profile_icon);
        }
    }

}
