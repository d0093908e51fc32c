/*
 * Runs a user search from the text field and lists the results merged with the current user's
 * follow relations and blocked list. Pressing the search key calls search, which clears the list,
 * resets the page key, loads the blocked users and asks onLoadMore for the first page.
 * EndlessScrollListener then supplies the next-page key taken from each response's links. Each
 * page replaces searchResults and is merged with friendList, which is fetched once and kept as a
 * cache until FriendActivity returns RESULT_OK. Every request is tracked in one
 * CompositeDisposable that onDestroyView clears, and an UpdateFriendEvent reruns the last query.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.FriendActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.FollowerBodyMappingWrapper;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.InputValidator;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.adapters.FollowerListAdapter;
import app.core.AppSettings;
import app.core.R;
import app.core.TrackerApplication;
import app.network3.ApiClient;
import app.network3.ResourceLink;

import analytics.events.ScreenEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import io.reactivex.observers.DisposableObserver;

/**
 * Searches the user directory and shows the results together with the current follow relations.
 */
public class FriendDirectoryFragment extends BaseRecyclerFragment
        implements View.OnClickListener, TextView.OnEditorActionListener, EndlessScrollListener.OnLoadMoreListener, FollowerListAdapter.OnRequestListener, FollowerListAdapter.OnActionListener {

    private EditText searchField;

    /**
     * The last query submitted with the search key, rerun on UpdateFriendEvent. It stays null
     * until the first search.
     */
    private String currentQuery;

    private FollowerListAdapter adapter;

    /**
     * The page that loadFriends merges; onActivityResult replaces it with every item shown so far.
     */
    private List searchResults;
    /**
     * Cached follow relations. Null means not fetched yet, which makes loadFriends request them.
     */
    private List friendList;

    private TextView emptyMessage, emptyHint;

    /**
     * Each is removed from disposables before being replaced. CompositeDisposable.remove also
     * disposes it, so an outdated request cannot deliver into the adapter.
     */
    private Disposable searchSubscription,
            friendsSubscription;

    private CompositeDisposable disposables = new CompositeDisposable();
    private ProgressDialog loadingDialog;
    /**
     * The query that onLoadMore sends for every page, set by search.
     */
    private String activeQuery;
    private Disposable profileSubscription;
    private EndlessScrollListener endlessScrollListener;

    /**
     * Any previous progress dialog is dismissed first, so only one is on screen. Clearing the key
     * makes the following onLoadMore fetch the first page without showing the footer used for
     * later pages.
     */
    private void search(String query) {
        hideKeyboard();
        activeQuery = query;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = ProgressDialog.show(getActivity(), getString(R.string.input_information_required), "");

        adapter.clear();

        // reset pagination key
        endlessScrollListener.setKey(null);

        loadBlockedUsers();

        onLoadMore(endlessScrollListener.getKey(), endlessScrollListener.getPageSize());
    }

    /**
     * Fetches the current user's profile and passes its blocked list to the adapter. Errors are
     * shown only while the view exists.
     */
    private void loadBlockedUsers() {
        if (profileSubscription != null) {
            disposables.remove(profileSubscription);
        }

        profileSubscription = BaseService.getInstance().fetchTenantsWithId(AppUtils.getCurrentUserId())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<UserProfileResult>() {
                    @Override
                    public void onNext(UserProfileResult friendResult) {
                        adapter.setBlockedValues(friendResult.getBlockedList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        final View view = getView();

                        if (view != null) {
                            ErrorUtils.handleGenericError(e, view, null);
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        disposables.add(profileSubscription);
    }


    private void hideKeyboard() {
        if (getView() != null) {
            ViewUtils.hideSoftKeyboard(getView());
        }
    }

    /**
     * Follows the InputFilter contract: returning null keeps the typed text and returning "" drops
     * it. A chunk ending in a space is dropped when the text already ends in one, so typing " "
     * after "ann " leaves "ann ". Any other chunk is kept only if the whole chunk matches
     * VALID_TEXT_PATTERN.
     */
    private static CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceStr = source != null ? source.toString() : "";
        String destStr = dest != null ? dest.toString() : "";

        if (sourceStr.endsWith(" ") && destStr.endsWith(" ")) {
            return "";
        } else {
            if (InputValidator.VALID_TEXT_PATTERN.matcher(sourceStr).matches()) {
                return null;
            } else {
                return "";
            }
        }
    }

    /**
     * With a cached friendList the merge happens at once. Otherwise the relations are fetched and
     * cached, then merged with whatever searchResults holds when the response arrives.
     */
    private void loadFriends() {
        if (friendList != null) {
            adapter.setUsersAndFollowers(searchResults, friendList);
        } else {
            if (friendsSubscription != null) {
                disposables.remove(friendsSubscription);
            }

            friendsSubscription = BaseService.getInstance()
                    .fetchFollowingAndFollowers()
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver() {
                        @Override
                        public void onNext(Object listObservable) {
                            friendList = (List) listObservable;
                            adapter.setUsersAndFollowers(searchResults, friendList);

                        }

                        @Override
                        public void onError(Throwable e) {
                            final View view = getView();
                            if (view != null) {
                                ErrorUtils.handleGenericError(e, view, null);
                            }
                        }

                        @Override
                        public void onComplete() {
                        }
                    });

            disposables.add(friendsSubscription);

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_generic_recyclerview;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new FollowerListAdapter(getContext(), this, this);
        return adapter;
    }

    /**
     * The message and the hint are always shown or hidden together.
     */
    @Override
    protected void updateEmptyState(int visibility) {
        emptyMessage.setVisibility(visibility);
        emptyHint.setVisibility(visibility);
    }

    /**
     * onRequestSent removes the relation from the cache when the cache has entries;
     * onRequestUpdated adds it once the cache is loaded. This keeps later merges in step with
     * actions taken in the list.
     */
    @Override
    public void onRequestSent(FollowerBodyMappingWrapper result) {
        if (CommonUtils.isNotEmptyCollection(friendList)) {
            friendList.remove(result);
        }
    }

    @Override
    public void onRequestUpdated(FollowerBodyMappingWrapper result) {
        if (friendList != null) {
            friendList.add(result);
        }
    }

    /**
     * Request code 1 is the one onActivityResult checks. The initial relation and the tracking
     * state travel as Parcels wrappers.
     */
    @Override
    public void onActionClicked(String userId, int position, FollowerBodyMappingWrapper result) {
        final Intent intent = new Intent(getContext(), FriendActivity.class);
        intent.putExtra(FriendActivity.EXTRA_USER_ID, userId);
        intent.putExtra(FriendActivity.EXTRA_USER_ADAPTER_POSITION, position);
        intent.putExtra(FriendActivity.EXTRA_USER_INITIAL_RELATION, Parcels.wrap(result));
        TrackingState state = new TrackingState();
        state.setRefer(getClass());
        intent.putExtra("tracking state", Parcels.wrap(state));

        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return invalidates the cached relations. searchResults takes every page
        // shown so far, so loadFriends refills the adapter with them and a freshly fetched list.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            friendList = null;
            searchResults = new ArrayList(adapter.getItems());
            adapter.clear();
            loadFriends();
        }
    }

    @Override
    public void onClick(View v) {
        // The clear icon only empties the field; results stay until the next search.
        switch (v.getId()) {
            case R.id.iv_action:
                searchField.getText().clear();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This screen contributes no options menu.
        setHasOptionsMenu(false);

        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.SOCIAL_FRIENDS_USER_DIRECTORY_SCREEN_CREATED, TrackingState.ofRootActivityName(getString(R.string.analytics_rootactivity_find_friends)));
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView, so the tracked subscriptions are passed to
        // disposables.clear() while the views are still present.
        disposables.clear();

        // Dismissed and dropped, so no dialog stays on the window after the view is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        super.onDestroyView();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is handled: returning true consumes it, and other actions return
        // false for default handling. The text is stored in currentQuery, so UpdateFriendEvent can
        // rerun it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            adapter.clear();
            search(currentQuery = CommonUtils.nullToEmptyString(v.getText().toString()));
            return true;
        }

        return false;
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(UpdateFriendEvent event) {
        // The sticky event is removed so a later registerSticky does not deliver it again.
        de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
        if (currentQuery != null) {
            search(currentQuery);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // registerSticky hands over the last posted sticky UpdateFriendEvent on registration, so
        // an update posted while stopped still reruns the search.
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this))
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyMessage = (TextView) view.findViewById(R.id.empty_view_message);
        emptyHint = (TextView) view.findViewById(R.id.empty_view_hint);

        view.findViewById(R.id.iv_action).setOnClickListener(this);

        searchField = (EditText) view.findViewById(R.id.et_search_query);

        // Every edit of the field goes through filterInput.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> filterInput(source, start, end, dest, dstart, dend);

        searchField.setFilters(new InputFilter[]{filter});
        searchField.setOnEditorActionListener(this);

        emptyHint.setText(R.string.search_screen_search_hint);

        // Set up once the view exists; search and onLoadMore read and reset its key.
        endlessScrollListener = EndlessScrollListener.attach(getRecyclerView(), this);

        // The current user's id reaches the adapter only when a profile is stored locally.
        DBUserProfile me = DataRepository.getCurrentUserProfile();
        if (me != null) {
            adapter.setCurrentUserId(me.getFenveriaId());
        }
    }

    /**
     * The endpoint depends on the query. A valid email address uses the email search; otherwise
     * the user search setting picks searchUsers or searchUsersByName, and only the latter takes
     * pageSize. The earlier page request is removed, and thereby disposed, before the new one. The
     * footer shows only when a key exists, that is, for pages after the first.
     */
    @Override
    public void onLoadMore(String key, int pageSize) {
        hideKeyboard();

        Observable searchResultsObservable;

        if (InputValidator.isValidEmail(activeQuery)) {
            searchResultsObservable = BaseService.getInstance().searchUsersByEmail(key, activeQuery);
        } else if (AppSettings.isUserSearchEnabled()) {
            searchResultsObservable = BaseService.getInstance().searchUsers(key, activeQuery);
        } else {
            searchResultsObservable = BaseService.getInstance().searchUsersByName(key, pageSize, activeQuery);
        }

        if (searchSubscription != null) {
            disposables.remove(searchSubscription);
        }

        if (endlessScrollListener.getKey() != null) {
            adapter.showFooter();
        }

        searchSubscription = (Disposable) searchResultsObservable
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object result) {
                        UserProfilesResult profilesResult = (UserProfilesResult) result;

                        // An empty page switches the empty-state texts and shows a toast, but
                        // still goes on to merge and to store the next key.
                        if (CommonUtils.isNullOrEmptyCollection(profilesResult.getData())) {
                            emptyHint.setText("");
                            emptyMessage.setText(R.string.no_message_inbox_empty);
                            Toast.makeText(getActivity(), R.string.empty_search_results, Toast.LENGTH_SHORT).show();
                        }

                        // Each page replaces searchResults rather than adding to it.
                        searchResults = profilesResult.getData();
                        loadFriends();

                        // set paging information from link
                        final String nextLink = ResourceLink.findServerPath(profilesResult.getLinks(), "next", false);
                        endlessScrollListener.setKey(nextLink);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, the footer, the scroll listener's loading state and the
                        // dialog are reset as in onComplete, and the error is then shown if the
                        // view still exists.
                        adapter.hideFooter();
                        endlessScrollListener.resetLoading();

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }

                        final View view = getView();
                        if (view != null) {
                            ErrorUtils.handleGenericError(e, view, null);
                        }
                    }

                    @Override
                    public void onComplete() {
                        adapter.hideFooter();
                        endlessScrollListener.resetLoading();

                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                    }
                });

        disposables.add(searchSubscription);
    }


}
