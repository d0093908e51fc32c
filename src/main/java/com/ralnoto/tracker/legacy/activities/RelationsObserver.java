/*
 * Observes the relations request from FriendActivity.loadRelations, which asks for accepted or
 * pending relations where either user is the follower or the leader. It decides whether both users
 * are friends and sets the action button's text and tag. FriendActivity.handleAction maps that
 * tag: 10 adds a friend, 11 accepts, 12 unfriends and 13 marks a pending request. It also stores
 * the profileLink and leaderId that the follow-manager calls use. Every successful path ends in
 * applyProfile.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.List;

import core.StringResources;

class RelationsObserver extends FriendActivity.ProgressObserver {
	final FriendActivity friendActivity;
	final String currentUserId;
	final String userId;

	RelationsObserver(FriendActivity friendActivity, String title, String message, String currentId, String targetId) {
		friendActivity.super(title, message);
		this.friendActivity = friendActivity;
		currentUserId = currentId;
		userId = targetId;
	}

	private void retry(String currentId, String targetId, View view) {
		friendActivity.loadRelations(currentId, targetId);
	}

	public void onRelationsLoaded(BaseResult object) {
		// Reset first, so an empty result or a non-matching one leaves the user shown as a
		// non-friend.
		friendActivity.isFriend = false;
		if (object != null) {
			List<RelationResult> data = object.getData();
			// If no relations exist we must display the 'add friend' button.
			if (CommonUtils.isNotEmptyCollection(data)) {
				// Friendship needs exactly two relations, both with accepted status, for example
				// current→target and target→current. Any other two-element result leaves the
				// button unchanged.
				if (data.size() == 2 && data.get(0)
											.getStatus() != null && data.get(0)
																			.getStatus()
																			.equals(FollowerBody.Status.ACCEPTED.getStatus()) && data.get(1)
																																	 .getStatus() !=
						null && data.get(1)
									.getStatus()
									.equals(FollowerBody.Status.ACCEPTED.getStatus())) {
					// If the symmetric accepted relations exist, the user is friend.
					friendActivity.isFriend = true;
					friendActivity.actionButton.setText(StringResources.unfriend);
					friendActivity.actionButton.setTag(12);
					// If the first relation's leader is the current user, the link and leader of
					// the second relation replace them.
					if (!(friendActivity.leaderId = data.get(0)
														.getLeader()
														.getId()).equals(friendActivity.currentUserId)) {
						friendActivity.profileLink = data.get(0)
														 .getLinks()
														 .get(0)
														 .getHref();
						friendActivity.applyProfile(friendActivity.userProfile);
						return;
					}
					friendActivity.profileLink = data.get(1)
													 .getLinks()
													 .get(0)
													 .getHref();
					friendActivity.leaderId = data.get(1)
												  .getLeader()
												  .getId();
					friendActivity.applyProfile(friendActivity.userProfile);
					return;
				}
				// A single relation is one-directional. If the current user is its follower, the
				// request is already sent (tag 13). If the current user is its leader, the request
				// can be accepted (tag 11). This branch compares against the observer's own
				// currentUserId.
				if (data.size() == 1) {
					RelationResult relation = data.get(0);
					if (relation.getFollower() != null && relation.getFollower()
																  .getId() != null && relation.getFollower()
																								  .getId()
																								  .equals(currentUserId)) {
						friendActivity.actionButton.setText(StringResources.request_pending);
						friendActivity.actionButton.setTag(13);
					} else if (relation.getLeader() != null && relation.getLeader()
																	   .getId() != null && relation.getLeader()
																										.getId()
																										.equals(currentUserId)) {
						friendActivity.actionButton.setText(StringResources.accept_request);
						friendActivity.actionButton.setTag(11);
					}
					// The link and leader are taken from the single relation in either direction.
					friendActivity.profileLink = data.get(0)
													 .getLinks()
													 .get(0)
													 .getHref();
					friendActivity.leaderId = data.get(0)
												  .getLeader()
												  .getId();
				}
			} else {
				// No relations at all means the button offers to add a friend.
				friendActivity.actionButton.setText(StringResources.add_friend);
				friendActivity.actionButton.setTag(10);
			}
		}
		// userProfile may still be null if the profile request has not finished; applyProfile
		// loads posts only once isFriend is set and a profile exists.
		friendActivity.applyProfile(friendActivity.userProfile);
	}

	@Override
	public void onError(Throwable error) {
		super.onError(error);
		// The retry reissues loadRelations with the same two ids.
		ErrorUtils.handleGenericError(error, friendActivity.contentLayout, (view) -> retry(currentUserId, userId, view));
	}

	@Override
	public void onNext(Object object) {
		onRelationsLoaded((BaseResult) object);
	}
}
