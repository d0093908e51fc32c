/*
 * Shows user profiles in a list without a footer. Each row's follow icon is coloured from the
 * follow status held by FollowManager, and the icon is hidden on the current user's own row.
 * Clicks are handled by the view holder, which reads the profile back from the adapter by
 * position. A click on the follow icon goes to the adapter's FollowerActionListener and posts a
 * sticky reload event, and a click on the row opens either the activity named by the holder's
 * intent or the friend screen. setCurrentUserId must be called before binding, or the user's own
 * row is not recognised.
 */
package app.adapters;

import android.content.Intent;
import android.view.View;

import com.ralnoto.tracker.legacy.activities.BaseActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.events.ReloadUserFriendsListEvent;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.AttrIds;
import app.core.ResourceIds2;
import app.databinding.RegistrationCallbacks;

import app.viewholders.BindingViewHolder;

public abstract class FollowerListAdapter2 extends FooterListAdapter {

    protected FollowerActionListener listener;
    private String currentUserId;

    public static class FollowerViewHolder extends BindingViewHolder implements View.OnClickListener {

        private FollowerListAdapter2 adapter;
        private Intent intent;
        /**
         * True when the row belongs to the current user. It decides what a row click opens.
         */
        private boolean hidden;

        public FollowerViewHolder(FollowerListAdapter2 adapter, RegistrationCallbacks binding, Intent intent) {
            super(binding);
            this.adapter = adapter;
            this.intent = intent;
            binding.getRoot().setOnClickListener(this);
            binding.followIcon.setOnClickListener(this);

        }

        /**
         * Passing true makes the follow icon invisible but keeps its space in the layout. The row
         * stays clickable in both cases.
         */
        public void setHidden(boolean show) {
            RegistrationCallbacks binding = (RegistrationCallbacks) getBinding();
            hidden = show;
            if (show) {
                binding.followIcon.setVisibility(View.INVISIBLE);
                binding.getRoot().setOnClickListener(this);

            } else {
                binding.followIcon.setVisibility(View.VISIBLE);
                binding.getRoot().setOnClickListener(this);

            }
        }

        @Override
        public void onClick(View view) {

            if (view.getId() == ResourceIds2.follow_icon) {
                // When no listener is set, a click on the follow icon does nothing, and no reload
                // event is posted.
                if (adapter.listener != null) {
                    adapter.listener.onUserSelected(((UserProfileResult) adapter.getItem(getAdapterPosition())).getId());
                    de.greenrobot.event.EventBus.getDefault().postSticky(new ReloadUserFriendsListEvent());
                }
            } else {
                final TrackingState state = new TrackingState();
                state.setRefer(adapter.getClass());
                // The current user's own row launches the activity whose class name is held by the
                // intent's component. A class that cannot be found is rethrown as an
                // IllegalStateException.
                if (hidden) {
                    try {
                        BaseActivity.launchActivityWithState(((RegistrationCallbacks) getBinding()).getRoot().getContext(), Class.forName(intent.getComponent().getClassName()), state);
                    } catch (ClassNotFoundException e) {
                        throw new IllegalStateException(e);
                    }
                } else {
                    final UserProfileResult profileResult = (UserProfileResult) adapter.getItem(getAdapterPosition());
                    // Boolean.FALSE is passed as the fallback for the profile's valid flag.
                    final boolean valid = CommonUtils.firstNonNullBoolean(profileResult.getValid(), Boolean.FALSE);
                    ChallengeUtils.openFriendActivity(((RegistrationCallbacks) getBinding()).getRoot().getContext(), profileResult.getId(), valid, state);
                }
            }
        }
    }

    public FollowerListAdapter2() {
        // No footer entry is shown, so the item count equals the number of profiles.
        footerVisible = false;
    }

    protected void bindProfile(FollowerViewHolder holder, UserProfileResult profileResult) {
        RegistrationCallbacks binding = (RegistrationCallbacks) holder.getBinding();
        String followStatus = FollowManager.getInstance().getFollowStatus(profileResult.getId());
        // isPending is true for both ACCEPTED and PENDING, so an accepted follow also marks the
        // row as following.
        boolean isPending = (followStatus != null && (followStatus.equals(FollowerBody.Status.ACCEPTED.getStatus()) || followStatus.equals(FollowerBody.Status.PENDING.getStatus())));
        binding.setFollowing(isPending);
        // Compared with equals on the profile id, so a null currentUserId never matches and the
        // icon stays visible.
        holder.setHidden(profileResult.getId().equals(currentUserId));
        binding.setDisplayName(profileResult.getDisplayName());
        // The colour is picked in this order: accepted, then pending. Any other status, or none,
        // uses the not-following colour.
        if (followStatus != null && followStatus.equals(FollowerBody.Status.ACCEPTED.getStatus())) {
            binding.followIcon.setTextColor(BrandingHelper.getColorForAttr(binding.followIcon.getContext(), AttrIds.followAcceptedColor));
        }else if (followStatus != null && followStatus.equals(FollowerBody.Status.PENDING.getStatus())) {
            binding.followIcon.setTextColor(BrandingHelper.getColorForAttr(binding.followIcon.getContext(), AttrIds.followPendingColor));
        } else {
            binding.followIcon.setTextColor(BrandingHelper.getColorForAttr(binding.followIcon.getContext(), AttrIds.notFollowingColor));
        }
        ImageUtils.loadProfileImage(profileResult.getMedia(), binding.profileImage);
    }

    public interface FollowerActionListener {
        void onUserSelected(String id);
        void onAcceptRequest();
        void onRejectRequest();
    }

    public void setListener(FollowerActionListener listener) {
        this.listener = listener;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }
}
