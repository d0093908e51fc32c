/*
 * Renders a RecyclerView of user profiles in which each row shows an avatar, a name and a follow
 * action whose label, color and click behaviour depend on the relation to that profile.
 * setUsersAndFollowers stores the relation list and rebuilds the items. applyWrappers then maps
 * each profile to its relation wrapper by subject id in wrapperByProfile. bindUser turns that map
 * and the blocked list into a state from 0 to 4 for the row's FollowerViewHolder. The holder's
 * onClick either forwards to OnActionListener or calls FollowManager, then writes the new wrapper
 * back through putWrapper and OnRequestListener.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerBodyMappingWrapper;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.Value;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.ReloadUserFriendsListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.view.UiIconView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AttrIds;
import app.core.ColorIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

public class FollowerListAdapter extends FooterListAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list of FollowerBodyMappingWrapper relation entries, replaced by each
     * setUsersAndFollowers call and scanned by applyWrappers, so it must be set before
     * applyWrappers runs.
     */
    private List followerBodies;
    /**
     * Raw list of Value entries whose ids mark blocked accounts; a null or empty list means no
     * profile counts as blocked.
     */
    private List blockedValues;
    private OnRequestListener requestListener;
    private OnActionListener actionListener;
    /**
     * Compared with each profile id in bindUser; the matching row hides its action and ignores row
     * clicks.
     */
    private String currentUserId;
    /**
     * Keyed by the UserProfileResult objects held in the item list, as written by applyWrappers
     * and putWrapper, and read back by bindUser and findWrapper.
     */
    private Map wrapperByProfile = new HashMap();

    public FollowerListAdapter(Context context, OnRequestListener requestListener, OnActionListener listener) {
        this.context = context;
        this.requestListener = requestListener;
        this.actionListener = listener;

        footerVisible = false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        // Integer.MIN_VALUE is the view type of the progress row
        if (viewType != Integer.MIN_VALUE && holder instanceof FollowerViewHolder) {
            FollowerViewHolder userHolder = (FollowerViewHolder) holder;
            UserProfileResult user = (UserProfileResult) getItem(position);

            bindUser(userHolder, user);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the parent's context on the first call and reused for every
        // later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }

        if (viewType != Integer.MIN_VALUE) {
            return new FollowerViewHolder(this, inflater.inflate(MiscResourceIds.item_follower, parent, false));
        } else {
            return new ProgressViewHolder(inflater.inflate(MiscResourceIds.item_progress, parent, false));
        }
    }

    /**
     * Order matters: setSelf runs first and re-shows the action and the row click on a recycled
     * view, so a later setDisabled for a blocked profile still takes effect, and setEnabled
     * restores the full opacity that an earlier disabled binding lowered to 0.4.
     */
    protected void bindUser(FollowerViewHolder holder, UserProfileResult user) {
        holder.setSelf(user.getId().equals(currentUserId));

        ImageUtils.loadProfileImage(user.getMedia(), holder.getAvatar());

        holder.setName(user.getDisplayName());

        /*
         * 0 = None
         * 1 = Request sent, pending
         * 2 = Request received, awaiting approval
         * 3 = Accepted
         * 4 = Blocked
         */
        int relationState = 0;

        // With a wrapper, ACCEPTED gives 3, and PENDING gives 2 for relationType 0 or 1 for
        // relationType 1; any other status or type leaves 0. The first link's href becomes the
        // invite link used for accepting. Example: PENDING with relationType 1 gives state 1 and
        // the following label.
        FollowerBodyMappingWrapper wrapper = (FollowerBodyMappingWrapper) wrapperByProfile.get(user);
        if (wrapper != null) {
            if (wrapper.getInnerObject().getStatus().equals(FollowerBody.Status.ACCEPTED.getStatus())) {
                relationState = 3;
            } else if (wrapper.getInnerObject().getStatus().equals(FollowerBody.Status.PENDING.getStatus())) {
                if (wrapper.getRelationType() == 0) {
                    relationState = 2;
                } else if (wrapper.getRelationType() == 1) {
                    relationState = 1;
                }
            }

            holder.setRelation(user.getId(), wrapper.getInnerObject().getLinks().get(0).getHref(), relationState);
        } else {
            // The blocked check only runs when no wrapper exists, so a profile that has a relation
            // entry is not shown as blocked.
            if (isBlockedUser(user.getId())) {
                relationState = 4;
            }

            holder.setRelation(user.getId(), null, relationState);
        }

        // States 0 and 2 show the follow label, while 1 and 3 show the following label. The
        // primary color marks 0 and 1 and the secondary color marks 2 and 3, so a received request
        // reads as follow in the secondary color.
        switch (relationState) {
            case 0:
                holder.setEnabled();
                holder.setActionText(context.getResources().getString(ResourceIds.follow_action));
                holder.setActionColor(BrandingHelper.getColorForAttr(context, AttrIds.actionColorPrimary));
                break;
            case 1:
                holder.setEnabled();
                holder.setActionText(context.getResources().getString(ResourceIds.following_status));
                holder.setActionColor(BrandingHelper.getColorForAttr(context, AttrIds.actionColorPrimary));
                break;
            case 2:
                holder.setEnabled();
                holder.setActionText(context.getResources().getString(ResourceIds.follow_action));
                holder.setActionColor(BrandingHelper.getColorForAttr(context, AttrIds.actionColorSecondary));
                break;
            case 3:
                holder.setEnabled();
                holder.setActionText(context.getResources().getString(ResourceIds.following_status));
                holder.setActionColor(BrandingHelper.getColorForAttr(context, AttrIds.actionColorSecondary));
                break;
            case 4:
                holder.setDisabled();
                break;
            default:
                break;
        }
    }

    /**
     * Linear scan of the items that returns the wrapper of the first profile with this id, or null
     * when no item has the id or that item has no wrapper.
     */
    FollowerBodyMappingWrapper findWrapper(String accountId) {
        for (Object userObj : getItems()) {
            UserProfileResult user = (UserProfileResult) userObj;

            if (user.getId().equals(accountId)) {
                return (FollowerBodyMappingWrapper) wrapperByProfile.get(user);
            }
        }
        return null;
    }

    /**
     * Linear scan by id; a null or empty blocked list returns false without looping.
     */
    boolean isBlockedUser(String accountId) {
        if (blockedValues == null || blockedValues.isEmpty()) {
            return false;
        }

        for (Object valueObj : blockedValues) {
            Value value = (Value) valueObj;

            if (value.getId().equals(accountId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every wrapper is checked against every profile. A wrapper with no subject or subject id is
     * compared as "" and so matches no profile with a non-empty id. When several wrappers share a
     * subject, the last one in followerBodies wins. The profiles are then appended to the items
     * and the whole list is redrawn.
     */
    public void applyWrappers(List<UserProfileResult> users) {
        String accountId;

        for (UserProfileResult user : users) {
            for (FollowerBodyMappingWrapper wrapper : (List<FollowerBodyMappingWrapper>) followerBodies) {
                accountId = wrapper.getInnerObject().getSubject() != null &&
                        wrapper.getInnerObject().getSubject().getId() != null
                        ? wrapper.getInnerObject().getSubject().getId() : "";

                if (user.getId().equals(accountId)) {
                    wrapperByProfile.put(user, wrapper);
                }
            }
        }

        addItems(users);
        notifyDataSetChanged();
    }

    public void setBlockedValues(List blockedValues) {
        this.blockedValues = blockedValues;
    }

    /**
     * Existing items are kept. They are copied, the list and map are emptied, the new users are
     * appended, and every profile is matched again against the new relations. Example: 20 shown
     * profiles plus 10 new ones become 30 items, all mapped again, so relation changes reach rows
     * already on screen.
     */
    public void setUsersAndFollowers(List<UserProfileResult> users, List followers) {
        this.followerBodies = followers;

        List items = new ArrayList();
        items.addAll(getItems());

        clearItems();

        wrapperByProfile.clear();

        items.addAll(users);

        applyWrappers(items);
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    /**
     * Unlike findWrapper, every item with this id gets the wrapper, so duplicate profiles stay in
     * step; an id that is not in the items stores nothing.
     */
    void putWrapper(String accountId, FollowerBodyMappingWrapper wrapper) {
        for (UserProfileResult user : (List<UserProfileResult>) getItems()) {
            if (user.getId().equals(accountId)) {
                wrapperByProfile.put(user, wrapper);
            }
        }
    }

    /**
     * Keeps the profile id, invite link and relation state set by setRelation in bindUser, which
     * onClick reads to choose the button's action. It is the click listener for both the action
     * button and the whole row.
     */
    public class FollowerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private UiIconView actionView;
        private ImageView avatarView;
        private TextView nameView;
        private View rowView;
        private FollowManager requestManager;

        private String profileId;
        private String inviteLink;

        private int relationState;

        private FooterListAdapter owner;

        public FollowerViewHolder(FooterListAdapter owner, View rowView) {
            super(rowView);

            this.owner = owner;
            this.rowView = rowView;

            this.nameView = (TextView) rowView.findViewById(ResourceIds2.user_name);
            this.actionView = (UiIconView) rowView.findViewById(ResourceIds2.action_button);
            this.avatarView = (ImageView) rowView.findViewById(ResourceIds2.user_avatar);

            this.actionView.setOnClickListener(this);
            this.rowView.setOnClickListener(this);

            this.requestManager = FollowManager.getInstance();
        }

        /**
         * Used for blocked profiles: it hides the action without keeping its space and dims every
         * child to 40%. setSelf on the next binding undoes the visibility and click changes.
         */
        void setDisabled() {
            actionView.setVisibility(View.GONE);
            rowView.setOnClickListener(null);
            ViewUtils.setAlphaAll(0.4f, rowView);
        }

        ImageView getAvatar() {
            return avatarView;
        }

        void setRelation(String accountId, String inviteLink, int state) {
            this.profileId = accountId;
            this.inviteLink = inviteLink;
            this.relationState = state;
        }

        void setEnabled() {
            ViewUtils.setAlphaAll(1f, rowView);
        }

        /**
         * INVISIBLE keeps the action's space in the layout, unlike GONE in setDisabled; rows of
         * other profiles get the row click back after recycling.
         */
        void setSelf(boolean self) {
            if (self) {
                actionView.setVisibility(View.INVISIBLE);
                rowView.setOnClickListener(null);
            } else {
                actionView.setVisibility(View.VISIBLE);
                rowView.setOnClickListener(this);
            }
        }

        void setName(String name) {
            nameView.setText(name);
        }

        void setActionText(String action) {
            actionView.setText(action);
        }

        void setActionColor(int color) {
            actionView.setTextColor(color);
        }

        @Override
        public void onClick(final View view) {
            // Any click that is not on the action button comes from the row and is forwarded with
            // the profile id, adapter position and current wrapper, which may be null.
            if (view.getId() != ResourceIds2.action_button) {
                actionListener.onActionClicked(((UserProfileResult) owner.getItem(getAdapterPosition())).getId(), getAdapterPosition(), findWrapper(((UserProfileResult) owner.getItem(getAdapterPosition())).getId()));
                return;
            }

            switch (relationState) {
                case 0:
                    // The button stops listening while the request is in flight, so repeated taps
                    // send no second follow; both callbacks reattach it. followedId is captured
                    // because the holder may be rebound to another profile before the callback
                    // runs.
                    actionView.setOnClickListener(null);
                    final String followedId = profileId;
                    requestManager.requestFollow(view.getContext(), followedId, new FollowManager.FollowRequestCallback() {
                        @Override
                        public void onSuccess(FollowerBody json) {
                            actionView.setOnClickListener(FollowerViewHolder.this);

                            // postSticky keeps the last event of each type for subscribers that
                            // register later.
                            EventBus.getDefault().postSticky(new ReloadUserFriendsListEvent());
                            EventBus.getDefault().postSticky(new RefreshSocialNotificationsCountersEvent());

                            owner.notifyItemChanged(getAdapterPosition());

                            actionView.setText(view.getContext().getResources().getString(ResourceIds.following_status));
                            actionView.setTextColor(ContextCompat.getColor(view.getContext(), ColorIds.following_text));

                            // The state and invite link change only if the holder still shows the
                            // followed profile; a recycled holder keeps the state of its new
                            // profile.
                            if (followedId.equals(profileId)) {
                                inviteLink = json.getLinks().get(0).getHref();
                                relationState = 1;
                            }

                            if (owner instanceof FollowerListAdapter) {
                                // The returned body is marked PENDING and wrapped with
                                // relationType 1, which bindUser maps to state 1, so a later
                                // rebind shows the request as sent.
                                json.setStatus(FollowerBody.Status.PENDING.getStatus());

                                FollowerBodyMappingWrapper mappingWrapper = new FollowerBodyMappingWrapper(1, json);
                                ((FollowerListAdapter) owner).putWrapper(followedId, mappingWrapper);
                                ((FollowerListAdapter) owner).requestListener.onRequestUpdated(mappingWrapper);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            actionView.setOnClickListener(FollowerViewHolder.this);

                            Logger2.logException(error);

                            // Errors carrying the USER_BLOCKED code get their own message, and all
                            // other errors get the generic one.
                            if (ErrorUtils.hasErrorDescription(error, ErrorUtils.ErrorCode.USER_BLOCKED)) {
                                ToastUtils.makeToast(view.getContext(), view.getContext().getString(ResourceIds.error_user_blocked));
                            } else {
                                ToastUtils.makeToast(view.getContext(), view.getContext().getString(ResourceIds.generic_error));
                            }
                        }
                    });

                    break;
                case 1:
                    // States 1 and 3 change nothing here; they forward like a row click and leave
                    // the decision to the listener.
                    actionListener.onActionClicked(((UserProfileResult) owner.getItem(getAdapterPosition())).getId(),
                            getAdapterPosition(), findWrapper(((UserProfileResult) owner.getItem(getAdapterPosition())).getId()));
                    break;
                case 2:
                    // Accepting uses the invite link of the received request, and as with
                    // following the button ignores taps until a callback reattaches it.
                    actionView.setOnClickListener(null);
                    final String acceptedId = profileId;
                    requestManager.acceptFollower(view.getContext(), inviteLink, new FollowManager.AcceptCallback() {
                        @Override
                        public void onSuccess(RelationResult json) {
                            actionView.setOnClickListener(FollowerViewHolder.this);
                            EventBus.getDefault().postSticky(new UpdatePendingFriendsRequestsEvent());

                            actionView.setText(view.getContext().getResources().getString(ResourceIds.following_status));
                            actionView.setTextColor(BrandingHelper.getTaskColor(view.getContext()));

                            if (acceptedId.equals(profileId)) {
                                inviteLink = json.getLinks().get(0).getHref();
                                relationState = 3;
                            }

                            if (owner instanceof FollowerListAdapter) {
                                // onRequestSent gets the wrapper before its status changes. The
                                // status from the result is then copied in, and onRequestUpdated
                                // receives the updated wrapper.
                                FollowerBodyMappingWrapper wrapper = ((FollowerListAdapter) owner).findWrapper(acceptedId);
                                ((FollowerListAdapter) owner).requestListener.onRequestSent(wrapper);

                                wrapper.getInnerObject().setStatus(json.getStatus());
                                ((FollowerListAdapter) owner).putWrapper(acceptedId, wrapper);
                                ((FollowerListAdapter) owner).requestListener.onRequestUpdated(wrapper);
                            }
                        }

                        @Override
                        public void onError(Throwable error) {
                            actionView.setOnClickListener(FollowerViewHolder.this);

                            Logger2.logException(error);

                            ToastUtils.makeToast(view.getContext(), view.getContext().getString(ResourceIds.generic_error));
                        }
                    });

                    break;
                case 3:
                    actionListener.onActionClicked(((UserProfileResult) owner.getItem(getAdapterPosition())).getId(),
                            getAdapterPosition(), findWrapper(((UserProfileResult) owner.getItem(getAdapterPosition())).getId()));
                    break;
                // Blocked rows have no action, since setDisabled has hidden the button.
                case 4:
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives relation changes from row actions. onRequestUpdated fires after a follow request
     * succeeds or a request is accepted, and onRequestSent fires only on acceptance, before the
     * new status is written.
     */
    public interface OnRequestListener {
        void onRequestSent(FollowerBodyMappingWrapper wrapper);

        void onRequestUpdated(FollowerBodyMappingWrapper wrapper);
    }

    /**
     * Called for row clicks and for action clicks in states 1 and 3; the wrapper is null when the
     * profile has no relation entry.
     */
    public interface OnActionListener {
        void onActionClicked(String accountId, int position, FollowerBodyMappingWrapper wrapper);
    }

    /**
     * Empties the result list before a new search.
     */
    public void clear() {
        // Only the items are emptied; wrapperByProfile and followerBodies keep their entries until
        // setUsersAndFollowers resets the map.
        clearItems();
    }
}
