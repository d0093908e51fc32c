/*
 * Shows the user's accepted friends as a paged list below a fixed set of header rows (add friends,
 * pending requests with a badge, share by email, and optionally compose email). Each page is
 * fetched in two steps: loadFollowers gets follower records and the next-page key, then
 * loadUserProfiles gets the matching profiles and appends them in follower order, fetching more
 * pages until a page's worth of rows is filled. FollowManager callbacks keep the pending-requests
 * badge and the adapter's friend count up to date, and sticky EventBus events from other screens
 * trigger reloads or removals. Requests live in two CompositeDisposables that are cleared when the
 * view is destroyed.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import app.adapters.FriendsAdapter;
import analytics.events.ScreenEvent;
import app.core.AppSettings;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.ResourceIdsMisc;
import app.core.TrackerApplication;
import app.di.Session;
import app.network3.ApiClient;
import app.network3.ResourceLink;

import com.ralnoto.tracker.legacy.activities.ActivityWithArrowBack;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.NavigationSectionDataItem;
import com.ralnoto.tracker.legacy.model.EmailMessage;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.events.ReloadUserFriendsListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendsListUnFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.observers.DisposableObserver;

public class FriendsListFragment extends BaseRecyclerFragment implements EndlessScrollListener.OnLoadMoreListener {
    /**
     * Created in onViewCreated; it holds the next-page key that loadFollowers and loadUserProfiles
     * set and read.
     */
    private EndlessScrollListener paginator;
    private FriendsAdapter adapter;
    /**
     * Holds the list-page requests and the invite-image share; cleared whenever the list restarts
     * from the first page and in onDestroyView.
     */
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Holds only the profile lookups behind the pending-requests badge, so restarting the list
     * does not cancel a badge update.
     */
    private final io.reactivex.disposables.CompositeDisposable pendingDisposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Kept so the badge count and visibility can be changed after the adapter is built.
     */
    NavigationSectionDataItem pendingRequestsItem;

    /**
     * Null before onViewCreated and after onDestroyView; the methods that start FollowManager
     * loads check it first.
     */
    private FollowManager friendsDataManager;

    /**
     * Last computed number of valid pending requests, or null when unknown; loadUserProfiles
     * reapplies it to the badge when it is set.
     */
    private Integer pendingCount;


    /**
     * How many rows the current fill cycle still needs; 0 means a new cycle that aims for a full
     * page.
     */
    private int remainingToFill = 0;


    /**
     * Adds the subject id as a key with a null placeholder so the map keeps follower order before
     * any profile arrives, and returns the id for the lookup request.
     */
    private static String collectSubjectId(LinkedHashMap followerIds, FollowerBody followerBody) {
        String subjectId = followerBody.getSubject().getId();
        followerIds.put(subjectId, null);
        return subjectId;
    }

    /**
     * Receives the pending followers, looks up their profiles and shows the number of valid ones
     * on the badge; with no pending followers it shows 0.
     */
    private final FollowManager.FollowersCallback friendsListener = new FollowManager.FollowersCallback() {
        @Override
        public void onSuccess(FollowerResult result) {
            if (result != null && CommonUtils.isNotEmptyCollection(result.getData())) {

                List<String> subjectIds = new ArrayList<>();
                for (FollowerBody followerBody: result.getData()) {
                    subjectIds.add(followerBody.getSubject().getId());
                }
                pendingDisposables.add(HealthDataService2.getInstance()
                        .fetchLeaderUsers(subjectIds, new HashMap<String, String>())
                        .subscribeOn(ApiClient.createScheduler())
                        .observeOn(app.async.AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver<UserProfilesResult>() {

                            @Override
                            public void onNext(UserProfilesResult userProfilesResult) {
                                List<UserProfileResult> pendingData = userProfilesResult.getData();
                                pendingCount = CommonUtils.nullToEmptyCollection(pendingData).size();
                                int invalids = 0;
                                // For example, 5 profiles returned with 2 marked invalid gives a
                                // badge count of 3; a null list gives 0 and the loop does not run.
                                for (int i = 0; i < pendingCount; i++) {
                                    if (!pendingData.get(i).getValid()) {
                                        invalids++;
                                    }
                                }
                                pendingCount = pendingCount - invalids;
                                setPendingCount(pendingCount);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger2.logException(e);
                                // On failure the pending-requests row is hidden rather than left
                                // showing a stale or partial count.
                                if (pendingRequestsItem != null && pendingRequestsItem.getRootView() != null) {
                                    pendingRequestsItem.getRootView().setVisibility(View.GONE);
                                    pendingRequestsItem.setBadgeState(false);
                                }
                            }

                            @Override
                            public void onComplete() {

                            }
                        }));




            } else {

                pendingCount = 0;

                setPendingCount(0);
            }
        }

        @Override
        public void onError(Throwable error) {
            adapter.hideLoading();
            if (pendingRequestsItem != null && pendingRequestsItem.getRootView() != null) {
                pendingRequestsItem.getRootView().setVisibility(View.GONE);
                pendingRequestsItem.setBadgeState(false);
            }
        }
    };

    /**
     * Despite its name, this callback receives the friends count and passes it to the adapter,
     * using 0 when the count is null.
     */
    private FollowManager.FriendsCountCallback pendingRequestsListener = new FollowManager.FriendsCountCallback() {
        @Override
        public void onSuccess(Integer count) {
            if (adapter != null) {
                adapter.setFriendsCount(CommonUtils.intOrDefault(count, 0));
            }
        }

        @Override
        public void onError(Throwable error) {
            Logger2.logException(error);
        }
    };

    public void onEventMainThread(UpdatePendingFriendsRequestsEvent event) {
        // Each handler removes its sticky event first so it is not delivered again on the next
        // registerSticky in onStart.
        EventBus.getDefault().removeStickyEvent(event);

        if (event != null) {
            loadFollowers(null, false);
        }

        friendsDataManager.loadFriendsCount(pendingRequestsListener);
    }

    public void onEventMainThread(ReloadUserFriendsListEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        if (event != null) {
            loadFollowers(null, false);
        }
    }

    public void onEventMainThread(UpdateFriendsListUnFriendEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        String userID = event.getUserID();

        // Removes the row locally without a reload, then refreshes the count so the adapter's
        // total matches.
        adapter.removeFriend(userID);

        friendsDataManager.loadFriendsCount(pendingRequestsListener);
    }

    public void onEventMainThread(UpdatePendingFriendRequestListEvent event) {
        EventBus.getDefault().removeStickyEvent(event);

        friendsDataManager.loadFriendsCount(pendingRequestsListener);
    }

    /**
     * Returns a mutable list, even when empty, because createAdapter appends the remaining headers
     * to it.
     */
    private List createHeaderItems() {
        List headers = new ArrayList();
        if (!AppSettings.isEmailComposeEnabled()) {
            return headers;
        }
        NavigationSectionDataItem compose = new NavigationSectionDataItem(ResourceIds.compose_email, false, false);
        compose.setClickListener(this::onComposeEmailClick);
        headers.add(compose);
        return headers;
    }

    private void onAddFriendClick(View view) {

        ActivityWithArrowBack.start(getActivity(), 43971);
    }

    private void onInviteClick(View view) {

        ActivityWithArrowBack.start(getActivity(), 43976);
    }

    private void onShareEmailClick(View view) {
        // Stored in the emailIntent field; the compose path builds its own intent instead.
        emailIntent = AppUtils.buildEmailIntent(new EmailMessage(null, getString(ResourceIds.invite_email_subject), getString(ResourceIds.invite_email_body)));
        getActivity().startActivity(emailIntent);
    }

    private void onComposeEmailClick(View view) {
        try {
            composeEmail();
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
    }

    private void onRetryClick(View view) {
        adapter.showLoading();
        loadFollowers(null, false);
    }

    /**
     * Runs on the io scheduler from composeEmail, so the bitmap is written off the main thread.
     */
    private File createBitmapFile(Activity activity, Bitmap bitmap2) {
        String inviteFilePath = getString(ResourceIds.invite_image_file);
        return FileUtils.saveBitmap(activity, getString(ResourceIds.invite_image_directory), inviteFilePath, bitmap2);
    }

    private void shareFile(Activity activity, Intent emailIntent, File file) {
        Uri uri = FileProvider.getUriForFile(activity, getString(ResourceIds.file_provider_authority), file);
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // ClipData is set alongside EXTRA_STREAM so that the read-permission grant flag covers the
        // URI when the chooser passes it on to the picked app.
        emailIntent.setClipData(ClipData.newRawUri(null, uri));
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(emailIntent, getString(ResourceIds.share_chooser_title)));
    }

    /**
     * Used when saving the image fails: the email still goes out, without the attachment.
     */
    private void shareEmailFallback(Intent emailIntent, Throwable error) {
        Logger2.logInfo(error.getMessage());
        startActivity(Intent.createChooser(emailIntent, getString(ResourceIds.share_chooser_title)));
    }

    /**
     * A null key starts over from the first page: in-flight requests are disposed so late replies
     * cannot add rows, and the list is emptied; a non-null key is a server path that already
     * carries its paging state.
     */
    private void loadFollowers(final String key, final boolean isEndlessScroll) {
        if (key == null) {
            disposables.clear();
            adapter.clearItems();
        }
        adapter.showLoading();
        final Map<String, String> filters = new HashMap<>();
        // Filters are sent only for a first-page or reload request; follow-up pages rely on the
        // server-provided next path instead.
        if (!isEndlessScroll) {
            // limit response to accepted followers (not pending)
            filters.put("statuses", "accepted");
            // filter by user kind
            filters.put("followerKinds", Subject.Kind.USER.getKind());
            filters.put("limit", String.valueOf(paginator.getPageSize()));
            filters.put("modifiedBefore", DateUtils2.formatTomorrowIso());
        }
        final List<FollowerBody> data = new ArrayList<>();
        // Followers are collected across onNext calls and handed on only in onComplete, so the
        // profile lookup sees the whole batch at once.
        io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance()
                .fetchFollowers(key, filters)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FollowerResult>() {
                    @Override
                    public void onNext(FollowerResult result) {

                        if (result != null && CommonUtils.isNotEmptyCollection(result.getData())) {
                            for (FollowerBody follower : result.getData()) {
                                // Defensive check for invalid data
                                if (follower.getSubject() != null && follower.getSubject().getId() != null) {
                                    data.add(follower);
                                }
                            }
                        }
                        // The "next" link becomes the paginator key; a null key means there are no
                        // more pages.
                        String key = result != null ? ResourceLink.findServerPath(result.getLinks(), "next", false) : null;
                        // Always set key, even when it is null
                        paginator.setKey(key);
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger2.logException(error);
                        View view = getView();
                        if (view != null) {
                            adapter.hideLoading();
                            ErrorUtils.handleGenericError(error, view,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            adapter.showLoading();
                                            // Retry reuses the same key, so a failed later page is
                                            // fetched again instead of the first page.
                                            loadFollowers(key, isEndlessScroll);
                                        }
                                    });
                        }
                        paginator.resetLoading();
                    }

                    @Override
                    public void onComplete() {
                        // With no usable followers there is nothing to look up, so loading ends
                        // and paging stops by clearing the key.
                        if (CommonUtils.isNullOrEmptyCollection(data)) {
                            adapter.hideLoading();
                            paginator.setKey(null);
                            paginator.resetLoading();
                        } else {
                            loadUserProfiles(data, isEndlessScroll);
                        }
                    }
                });

        disposables.add(disposable);
    }

    private void startObservingFriends() {
        if (friendsDataManager != null) {
            if (pendingRequestsItem != null) {
                pendingRequestsItem.setBadgeState(true);
            }
            friendsDataManager.loadPendingFollowers(friendsListener);
        }
    }

    private void startObservingPendingRequests() {
        if (friendsDataManager != null) {
            if (pendingRequestsItem != null) {
                pendingRequestsItem.setBadgeState(true);
            }
            friendsDataManager.loadFriendsCount(pendingRequestsListener);
        }
    }

    /**
     * Looks up profiles for one batch of followers, appends them to the list, and pages on until
     * the requested number of rows is filled or there are no more pages.
     */
    private void loadUserProfiles(final List followers, final boolean isFooter) {
        Map<String, String> filters = new HashMap<>();
        filters.put("deleted", Boolean.TRUE.toString());
        final LinkedHashMap<String, UserProfileResult> profilesById = new LinkedHashMap<>();
        // Each subject id is placed in profilesById with a null placeholder; matching profiles
        // later fill those slots, keeping follower order regardless of response order.
        List<String> subjectIds = CollectionUtils.mapIterator(followers.iterator(), followerBody -> collectSubjectId(profilesById, (FollowerBody) followerBody));
        io.reactivex.disposables.Disposable disposable = HealthDataService2.getInstance()
                .fetchLeaderUsers(subjectIds, filters)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfilesResult>() {
                    private boolean isNullResult(UserProfileResult result) {
                        return result == null;
                    }

                    @Override
                    public void onNext(UserProfilesResult result) {
                        List<UserProfileResult> data = result.getData();

                        // Puts the last known pending count back on the badge, since the header
                        // row may have been rebound since it was set.
                        if (pendingCount != null) {

                            setPendingCount(pendingCount);
                        }
                        if (data != null) {
                            for (UserProfileResult item : data) {
                                profilesById.put(item.getId(), item);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Logger2.logException(error);
                        View view = getView();
                        if (view != null) {
                            adapter.hideLoading();
                            ErrorUtils.handleGenericError(error, view,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            adapter.showLoading();
                                            loadUserProfiles(followers, isFooter);
                                        }
                                    });
                        }
                        paginator.resetLoading();
                    }

                    @Override
                    public void onComplete() {
                        // Remove null results
                        Collection<UserProfileResult> profiles = profilesById.values();
                        // Removing through the map's value view drops whole entries, so followers
                        // for whom no profile came back are not shown.
                        CollectionUtils.removeMatching(profiles, profile -> isNullResult((UserProfileResult) profile));
                        if (!CommonUtils.isNullOrEmptyCollection(profiles)) {
                            adapter.addItems(profiles);
                        }

                        // Example: with page size 20, a batch yielding 15 profiles while a next
                        // key exists sets remainingToFill to 5 and fetches the next page; if that
                        // page yields 5 or more, the cycle ends and remainingToFill goes back to
                        // 0.
                        int itemsToFill = remainingToFill != 0 ? remainingToFill: paginator.getPageSize();

                        if (profiles.size() < itemsToFill && paginator.hasKey()) {
                            remainingToFill = itemsToFill - profiles.size();
                            loadFollowers(paginator.getKey(), isFooter);
                        } else {

                            remainingToFill = 0;

                            adapter.hideLoading();
                            paginator.resetLoading();
                        }
                    }
                });

        disposables.add(disposable);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        List headers = createHeaderItems();
        NavigationSectionDataItem addFriends = new NavigationSectionDataItem(ResourceIds.add_friends, false, false);
        addFriends.setClickListener(this::onAddFriendClick);
        headers.add(addFriends);
        pendingRequestsItem = new NavigationSectionDataItem(ResourceIds.pending_requests, false, false);
        pendingRequestsItem.setClickListener(this::onInviteClick);
        headers.add(pendingRequestsItem);
        NavigationSectionDataItem shareByEmail = new NavigationSectionDataItem(ResourceIds.share_by_email, false, false);
        shareByEmail.setClickListener(this::onShareEmailClick);
        headers.add(shareByEmail);
        adapter = new FriendsAdapter(headers, this);
        return adapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((Session) context.getApplicationContext()).getRepository().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        TrackerApplication.getInstance2().getAnalytics().track(ScreenEvent.SOCIAL_FRIENDS_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(ResourceIds.friends_screen_name)));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(ResourceIdsMisc.friends_menu, menu);
    }

    @Override
    public void onDestroyView() {
        // Clearing both sets stops callbacks from touching the destroyed view, and nulling the
        // manager makes onResume and the startObserving methods skip their loads until
        // onViewCreated runs again.
        disposables.clear();
        pendingDisposables.clear();
        friendsDataManager = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds2.refresh) {
            if (ConnectivityChecker.isNetworkAvailable()) {
                // Reset so loadUserProfiles does not put the old count back on the badge before
                // the new pending count arrives.
                pendingCount = null;
                adapter.showLoading();
                startObservingFriends();
                startObservingPendingRequests();
                loadFollowers(null, false);
            } else {
                View view = getView();
                if (view != null) {
                    adapter.hideLoading();
                    ErrorUtils.showRetrySnackbar(view, this::onRetryClick);
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the badge each time the screen returns; skipped before the view exists or
        // after it is destroyed.
        if (friendsDataManager != null) {
            pendingRequestsItem.setBadgeState(true);
            friendsDataManager.loadPendingFollowers(friendsListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            // Sticky registration delivers events posted while this fragment was stopped.
            EventBus.getDefault().registerSticky(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Order matters: the manager and the paginator must exist before loadFollowers and the badge
     * and count loads run.
     */
    @Override
    public void onViewCreated(View view, Bundle icicle) {
        super.onViewCreated(view, icicle);
        friendsDataManager = FollowManager.getInstance();
        setScreenTitle(ResourceIds.friends_title);
        paginator = EndlessScrollListener.attach(getRecyclerView(), this);
        loadFollowers(null, false);
        startObservingFriends();
        startObservingPendingRequests();
    }

    private void setPendingCount(int count) {
        // Setting the count is always followed by making the row visible again, since an earlier
        // error may have hidden it.
        pendingRequestsItem.setBadgeCount(count);
        if (pendingRequestsItem != null && pendingRequestsItem.getRootView() != null) {
            pendingRequestsItem.getRootView().setVisibility(View.VISIBLE);
            pendingRequestsItem.setBadgeState(false);
        }
    }

    @Override
    public void onLoadMore(String key, int pageSize) {
        loadFollowers(key, true);
    }

    Intent emailIntent;

    private void composeEmail() {
        Activity activity = getActivity();
        if (activity == null) {
            Logger2.logInfo("Activity is null, cannot compose email");
            return;
        }

        EmailMessage message = new EmailMessage(null, getString(ResourceIds.invite_email_subject), getString(ResourceIds.invite_email_body));
        Intent intent = AppUtils.buildEmailIntent(message);
        // With the invite image turned off, the email is shared through the chooser without an
        // attachment.
        if (!AppSettings.isInviteImageEnabled()) {
            startActivity(Intent.createChooser(intent, getString(ResourceIds.share_chooser_title)));
            return;
        }
        // The drawable is decoded on the main thread; a null result falls back to the email alone.
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), DrawableIds.invite_image);
        if (bitmap == null) {
            Logger2.logInfo("bitmap is null");
            startActivity(Intent.createChooser(intent, getString(ResourceIds.share_chooser_title)));
        } else {
            disposables.add(io.reactivex.Single.just(bitmap)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .map(bitmap2 -> createBitmapFile(activity, (Bitmap) bitmap2))
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .subscribe(file -> shareFile(activity, intent, (File) file), error -> shareEmailFallback(intent, (Throwable) error)));
        }
    }

}
