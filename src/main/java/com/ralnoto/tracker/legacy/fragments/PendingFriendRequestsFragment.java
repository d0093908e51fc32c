/*
 * Lists pending friend requests, loaded in two steps. onCreateView asks FollowManager for pending
 * followers. The callback collects each follower's subject id and first link href into the
 * parallel lists friendIds and photoUrls, then loadFriendProfiles fetches a profile for every id.
 * The profiles are put in friendIds order, and ids with no profile or an invalid one are dropped.
 * The surviving profiles and photo URLs go to FriendRequestAdapter. A sticky
 * UpdatePendingFriendRequestListEvent removes a single user, received while the fragment is
 * registered between onStart and onStop.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.FriendRequestAdapter;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.network3.ApiClient;

import analytics.events.ScreenEvent;

import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Link;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ToastUtils;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import io.reactivex.observers.DisposableObserver;

public class PendingFriendRequestsFragment extends BaseFragment {
	/**
	 * Cleared in onDestroyView, so a profile fetch still in flight does not touch views that are
	 * gone.
	 */
	private final CompositeDisposable disposables = new CompositeDisposable();

	private List followers = new ArrayList();
	/**
	 * friendIds and photoUrls are parallel: index i in both belongs to the same follower, so every
	 * removal must hit both at the same index.
	 */
	private List friendIds = new ArrayList();
	private List photoUrls = new ArrayList();
	private FollowManager followerLoader;
	private FollowManager.FollowersCallback followerCallback = new FollowManager.FollowersCallback() {
		@Override
		public void onError(Throwable t) {
			// The callback can arrive after the fragment has detached; with no context there is no
			// toast to show.
			if (getContext() == null) return;
			showContent();
			ToastUtils.makeToast(getContext(), getContext().getString(ResourceIds.pending_requests_error));
		}

		@Override
		public void onSuccess(FollowerResult result) {
			// Only followers is reset here. friendIds and photoUrls are appended to, so every
			// caller of loadPendingFollowers clears them first.
			followers.clear();

			if (result != null && CommonUtils.isNotEmptyCollection(result.getData())) {
				followers.addAll(result.getData());
			}

			if (CommonUtils.isNullOrEmptyCollection(followers)) {
				// With no pending followers the count is set to 0 and no profile fetch is started.
				countText.setText(CommonUtils.getFormattedString(getContext(), ResourceIds.pending_requests_count_format, 0));
				showContent();
			} else {
				for (FollowerBody item : (List<FollowerBody>) followers) {
					friendIds.add(item.getSubject().getId());
					// Each follower must carry at least one link; the first link's href is used as
					// that follower's photo URL.
					photoUrls.add(((Link) item.getLinks().get(0)).getHref());
				}
				loadFriendProfiles();
			}
		}
	};

	// Adapter callbacks

	private PendingRequestListener pendingListener = new PendingRequestListener() {
		@Override
		public void onRefresh() {
			if (followerLoader != null) {
				showLoading();
				// Cleared before reloading because onSuccess appends to these lists; without this
				// a refresh would duplicate every id.
				friendIds.clear();
				photoUrls.clear();
				followerLoader.loadPendingFollowers(followerCallback);
			}
		}

		@Override
		public void onItemCountChanged(int count) {
			countText.setText(CommonUtils.getFormattedString(getContext(), ResourceIds.pending_requests_count_format, count));
		}
	};
	private FriendActionListener friendActionListener = new FriendActionListener() {
		@Override
		public void onFindFriendsClick() {
			DialogHelper.getInstance().dismissProgress();
		}

		@Override
		public void onInviteFriendsClick() {
			DialogHelper.getInstance().showProgressIfNeeded(getContext());
		}
	};

	/**
	 * Holds the latest profile fetch, so a new fetch can drop the previous one from disposables.
	 */
	private Disposable subscription;

	/// View
	private TextView countText;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;

	private FriendRequestAdapter adapter;

	public static PendingFriendRequestsFragment newInstance() {
		PendingFriendRequestsFragment fragment = new PendingFriendRequestsFragment();

		return fragment;
	}

	@Override
	protected int getLayoutResource() {
		return MiscResourceIds.fragment_pending_friend_requests;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.SOCIAL_FRIENDS_PENDING_REQUEST_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.social_screen_name)));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		countText = (TextView) view.findViewById(ResourceIds2.pending_requests_count);
		recyclerView = (RecyclerView) view.findViewById(ResourceIds2.pending_requests_list);
		progressBar = (ProgressBar) view.findViewById(ResourceIds2.pending_requests_progress);

		setHasOptionsMenu(false);

		followerLoader = FollowManager.getInstance();
		// Same clearing as in onRefresh, so a recreated view does not carry ids over from an
		// earlier load.
		friendIds.clear();
		photoUrls.clear();
		followerLoader.loadPendingFollowers(followerCallback);

		showLoading();


		adapter = new FriendRequestAdapter(this, pendingListener, friendActionListener);

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
		linearLayoutManager.setStackFromEnd(true);
		// In reverse layout, position 0 is drawn at the bottom and later rows sit above it.
		linearLayoutManager.setReverseLayout(true);
		recyclerView.setLayoutManager(linearLayoutManager);
		recyclerView.setAdapter(adapter);

		return view;
	}


	@Override
	public void onDestroyView() {
		// clear rather than dispose keeps the container usable if the view is created again.
		disposables.clear();
		adapter.release();
		super.onDestroyView();
	}

	public void onEventMainThread(UpdatePendingFriendRequestListEvent event) {
		// The sticky event is removed first, so the next registerSticky does not deliver it again.
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		if (event.getUserID() != null) {
			int index = -1;
			// The loop does not stop at a match, so if an id appears twice the last index is
			// removed. For ids [a, b, a] and user a, index 2 is removed.
			for (int i = 0; i < friendIds.size(); i++) {
				if (event.getUserID().equals(friendIds.get(i))) {
					index = i;
				}
			}
			if (index != -1) {
				friendIds.remove(index);
				photoUrls.remove(index);
				// Works by index because the adapter got its lists already aligned with friendIds
				// in handleResult.
				adapter.removeItem(index);
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// registerSticky delivers any pending sticky event at once. The isRegistered check keeps a
		// second onStart from registering twice.
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this))
			de.greenrobot.event.EventBus.getDefault().registerSticky(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

	// Orders the profiles like the given id list
	private List sortProfilesByIds(List sortingRef, List toBeSortedList) {
		// The result follows sortingRef's order, and ids with no matching profile are skipped. For
		// ids [b, a, c] and profiles [a, b], the result is [b, a].
		List sortedList = new ArrayList(sortingRef.size());
		for (String sortingId : (List<String>) sortingRef) {
			for (int i = 0; i < toBeSortedList.size(); i++) {
				if (((UserProfileResult) toBeSortedList.get(i)).getId().equals(sortingId)) {
					sortedList.add(toBeSortedList.get(i));
				}
			}
		}
		return sortedList;
	}

	// Drops ids and photo urls that have no matching profile
	private void pruneMissingProfiles(List sortedList) {
		List newList = new ArrayList();
		for (UserProfileResult item : (List<UserProfileResult>) sortedList) {
			newList.add(item.getId());
		}
		List removeList = new ArrayList();
		// Collects the indices of ids that have no profile in the sorted list. With friendIds [b,
		// a, c] and profiles [b, a], removeList is [2].
		for (int ii = 0; ii < friendIds.size(); ii++)
			if (!newList.contains(friendIds.get(ii)))
				removeList.add(ii);

		for (int ii = removeList.size() - 1; ii >= 0; ii--) {
			// intValue makes this call remove(int) by position; passing the Integer would call
			// remove(Object) and look for a matching element instead. Removing from the back keeps
			// the earlier indices valid.
			friendIds.remove(((Integer) removeList.get(ii)).intValue());
			photoUrls.remove(((Integer) removeList.get(ii)).intValue());
		}
	}

	/**
	 * Expects profiles, photos and friendIds to be index-aligned, which sortProfilesByIds followed
	 * by pruneMissingProfiles provides. Each invalid profile's index is removed from all three
	 * lists.
	 */
	private void removeInvalidProfiles(List profiles, List photos) {
		List removeList = new ArrayList();
		for (int ii = 0; ii < profiles.size(); ii++)
			if (!((UserProfileResult) profiles.get(ii)).getValid())
				removeList.add(ii);

		// Remove from the back so the remaining indices stay valid
		for (int ii = removeList.size() - 1; ii >= 0; ii--) {
			profiles.remove(((Integer) removeList.get(ii)).intValue());
			photos.remove(((Integer) removeList.get(ii)).intValue());
			friendIds.remove(((Integer) removeList.get(ii)).intValue());
		}
	}

	private void showContent() {
		progressBar.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	private void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
	}

	private void loadFriendProfiles() {
		// CompositeDisposable.remove also disposes, so starting a new fetch, as retry does,
		// cancels the one before.
		if (subscription != null) disposables.remove(subscription);
		// The request runs on the ApiClient scheduler, and results are delivered on the main
		// thread, where the views are touched.
		subscription = HealthDataService2.getInstance().fetchLeaderUsers(friendIds, new HashMap<>())
	.subscribeOn(ApiClient.createScheduler())
	.observeOn(AndroidSchedulers.mainThread())
	.subscribeWith(new DisposableObserver<UserProfilesResult>() {
		private void handleResult(UserProfilesResult result) {
			showContent();
			// The order matters: sorting, then pruning, then invalid removal keeps the profiles,
			// photoUrls and friendIds aligned index by index before they reach the adapter.
			List<UserProfileResult> friendProfiles = sortProfilesByIds(friendIds, result.getData());
			pruneMissingProfiles(friendProfiles);
			removeInvalidProfiles(friendProfiles, photoUrls);
			adapter.setRequests(friendProfiles, photoUrls);
			adapter.notifyDataSetChanged();
			// The count shown is the number of profiles that survived the filtering, not the
			// number of pending followers.
			countText.setText(CommonUtils.getFormattedString(getContext(), ResourceIds.pending_requests_count_format, friendProfiles.size()));
		}

		private void retry(View view) {
			showLoading();

			loadFriendProfiles();
		}

		@Override
		public void onComplete() {
		}

		@Override
		public void onError(Throwable e) {

			View view = getView();
			if (view != null) {
				showContent();

				// The error display gets retry as its action, which shows the spinner and starts a
				// new profile fetch.
				ErrorUtils.handleGenericError(e, view, v -> retry(v));
			}

		}

		@Override
		public void onNext(UserProfilesResult result) {
			handleResult(result);
		}
	});

		disposables.add(subscription);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(ResourceIds.pending_requests_title);
	}

	/**
	 * FriendRequestAdapter reports to the fragment through this interface: a refresh request
	 * reloads everything, and a count change updates the header text.
	 */
	public interface PendingRequestListener {
		void onRefresh();
		void onItemCountChanged(int count);
	}

	public interface FriendActionListener {
		void onFindFriendsClick();
		void onInviteFriendsClick();
	}
}
