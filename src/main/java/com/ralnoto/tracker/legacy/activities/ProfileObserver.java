/*
 * Observes the profile request that FriendActivity.loadUserProfile starts, and fills the header
 * views from the loaded profile. An invalid profile instead shows a toast and closes the screen.
 * The progress dialog comes from ProgressObserver: it is shown when the observer starts and
 * dismissed on completion or error. Because the request's doOnNext runs first, loadProfileDetails
 * already has the value when onNext reaches this class.
 */
package com.ralnoto.tracker.legacy.activities;

import android.view.View;

import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.ResourceRelation;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.List;

import core.StringResources;

class ProfileObserver extends FriendActivity.ProgressObserver {
	final FriendActivity friendActivity;
	final String userId;

	ProfileObserver(FriendActivity friendActivity, String title, String message, String userId) {
		// ProgressObserver is an inner class of FriendActivity, so its constructor needs the
		// qualified super call; the dialog is created with that activity as its context.
		friendActivity.super(title, message);
		this.friendActivity = friendActivity;
		this.userId = userId;
	}

	private void retry(String userId, View view) {
		// loadUserProfile removes the still-registered subscription before adding the new one, so
		// a retry does not stack requests.
		friendActivity.loadUserProfile(userId);
	}

	public void onProfileLoaded(UserProfileResult profile) {
		// A null profile or one whose getValid() is false takes the toast-and-finish branch.
		if (profile != null && profile.getValid()) {
			friendActivity.displayNameView.setText(profile.getDisplayName());
			friendActivity.aboutView.setText(profile.getAbout());
			final Location location = profile.getLocation();
			if (location == null) {
				// Hide the location views when the profile has no location.
				friendActivity.cityView.setVisibility(View.INVISIBLE);
				friendActivity.countryLabel.setVisibility(View.INVISIBLE);
				friendActivity.countryFlagView.setVisibility(View.INVISIBLE);
			} else {
				final String countryCode = location.getCountryCode();
				final int flagDrawable = ViewUtils.getCountryFlagResId(countryCode, friendActivity);
				// A resource id of 0 means no flag was found for the country code, so the country
				// label is shown in place of the flag.
				if (flagDrawable == 0) {
					friendActivity.countryLabel.setVisibility(View.VISIBLE);
					friendActivity.countryFlagView.setVisibility(View.GONE);
				} else {
					friendActivity.countryFlagView.setVisibility(View.VISIBLE);
					friendActivity.countryFlagView.setImageResource(flagDrawable);
				}
				friendActivity.cityView.setText(location.getCity());
			}
			final List<ResourceRelation> resourceRelations = profile.getLeaders();
			// A null or empty leaders list shows 0 without calling calculateLeadersCount.
			if (resourceRelations == null || resourceRelations.size() == 0) {
				friendActivity.leadersCountView.setText(String.valueOf(0));
			} else {
				friendActivity.leadersCountView.setText(String.valueOf(profile.calculateLeadersCount()));
			}
			// addSocialLinks removes all existing icons first, so reloading the profile does not
			// duplicate them.
			friendActivity.addSocialLinks(profile);
			ImageUtils.loadProfileImage(profile.getMedia(), friendActivity.mediaImageView);
		} else {
			// An invalid profile shows a message and closes the screen.
			ToastUtils.showToast(friendActivity, StringResources.profile_not_available);
			friendActivity.finish();
		}
	}

	@Override
	public void onError(Throwable error) {
		// super.onError dismisses the progress dialog before the error view and its retry action
		// are shown.
		super.onError(error);
		ErrorUtils.handleGenericError(error, friendActivity.contentLayout, (view) -> retry(userId, view));
	}

	@Override
	public void onNext(Object object) {
		onProfileLoaded((UserProfileResult) object);
	}
}
