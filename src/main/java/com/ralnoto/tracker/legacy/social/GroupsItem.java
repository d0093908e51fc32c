/*
 * Shows how many groups the current user follows as the value of a navigation row, and hides the
 * row when there are none. A reload chains three requests: the user profile, then the relations
 * whose leaders are groups, then the group list for the collected leader ids. Every stage adds its
 * subscription to one shared CompositeDisposable and writes one shared pendingUpdate, so loadValue
 * stops whichever stage is running. Value updates and loading resets are posted to the view, while
 * visibility changes are applied directly.
 */
package com.ralnoto.tracker.legacy.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.network.service.GroupService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.AttrIds;
import app.core.MiscResourceIds;

import io.reactivex.observers.DisposableObserver;

import app.network3.ApiClient;

public class GroupsItem extends NavigationItemWithValue {
    /**
     * Holds the subscription of every stage, including nested ones added from inside callbacks, so
     * a single clear stops the whole chain.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Each stage that posts overwrites this field, so only the most recently posted Runnable can
     * be removed by loadValue.
     */
    private Runnable pendingUpdate;

    public GroupsItem(final Context context) {
        this(context, null);
    }

    public GroupsItem(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupsItem(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The row starts hidden and becomes visible only after a non-empty group list arrives.
        this.setVisibility(View.GONE);
    }

    /**
     * Third stage: requests the groups for the leader ids gathered from the relations, and its
     * subscription joins the same composite.
     */
    private void loadGroupsCount(final List<String> groups) {

        disposables.add((Disposable) new GroupService().fetchGroupsList(groups)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    public void handleGroupsResult(final GroupsResult result) {
                        final int bgResId = BrandingHelper.getAttrResId(getContext(), AttrIds.valueBackgroundAttr);
                        if (bgResId != -1) {
                            setValueBackgroundResource(bgResId);
                        }
                        // A null result or empty data hides the row and clears the value.
                        // Otherwise the row is shown at once while the count is posted; for
                        // example, data holding 4 groups makes the posted Runnable pass 4 to
                        // setSafeValueIfNotZero.
                        if (result != null && CommonUtils.isNotEmptyCollection(result.getData())) {
                            pendingUpdate = () -> showGroupsCount(result);
                            GroupsItem.this.setVisibility(View.VISIBLE);
                        } else {
                            GroupsItem.this.setVisibility(View.GONE);
                            pendingUpdate = () -> clearGroupsCount();
                        }
                        post(pendingUpdate);
                    }

                    private void clearGroupsCount() {
                        setSafeValueIfNotZero(null);
                    }

                    private void showGroupsCount(final GroupsResult result) {
                        setSafeValueIfNotZero(result.getData().size());
                    }

                    @Override
                    public void onNext(final Object groups) {
                        handleGroupsResult((GroupsResult) groups);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // After an error the visibility stays as earlier stages left it, and only
                        // the loading state is hidden.
                        Logger2.logException(e);
                        pendingUpdate = this::hideLoadingOnError;
                        post(pendingUpdate);
                    }

                    private void hideLoadingOnError() {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Second stage: fetches the relations that match opts and turns them into the list of group
     * ids for loadGroupsCount.
     */
    private void fetchGroupRelations(final Map<String, String> opts) {
        disposables.add((Disposable) HealthDataService2.getInstance()
                .fetchRelationsFor(opts)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    public void handleRelations(final BaseResult result) {
                        final List<String> groups = new ArrayList<>();
                        // With no relations, no group request is made and the item is hidden
                        // with its value cleared.
                        if (CommonUtils.isNotEmptyCollection(result.getData())) {
                            // The data is cast unchecked to a list of RelationResult. Each
                            // relation adds its leader's id, so 3 relations give a 3-id list in
                            // the same order, with duplicates kept.
                            for (final RelationResult relation : (List<RelationResult>) result.getData()) {
                                groups.add(relation.getLeader().getId());
                            }
                            loadGroupsCount(groups);
                        } else {
                            GroupsItem.this.setVisibility(View.GONE);
                            pendingUpdate = () -> setSafeValueIfNotZero(null);
                            post(pendingUpdate);
                        }
                    }

                    @Override
                    public void onNext(final Object result) {
                        handleRelations((BaseResult) result);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                        pendingUpdate = this::hideLoadingOnError;
                        post(pendingUpdate);
                    }

                    private void hideLoadingOnError() {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    @Override
    public void loadValue() {
        // Resets the item: hides loading, disposes the subscription of every stage and removes the
        // last posted Runnable. After this, disposed requests deliver nothing more.
        hideLoading();

        disposables.clear();
        if (pendingUpdate != null) {
            removeCallbacks(pendingUpdate);
        }
        pendingUpdate = null;
    }

    @Override
    public void reloadValue() {
        loadValue();
        // The first stage starts only after the reset, so an earlier chain cannot interleave with
        // the new one.
        disposables.add(loadGroups());
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.navigationItemWithValueLayout;
    }

    /**
     * First stage: loads the current user's profile, whose id becomes the follower filter for the
     * relations request.
     */
    protected Disposable loadGroups() {
        return (Disposable) HealthDataService2.getInstance()
                .fetchCurrentUserProfile()
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {

                    public void handleCurrentUser(final UserProfileResult currentUserResult) {
                        // A new map is built for each response, holding limit 250, statuses
                        // accepted, leaderKinds group and the current user's id as followerIds. It
                        // is passed unchanged to fetchRelationsFor.
                        final Map<String, String> opts = new HashMap<>();
                        opts.put("limit", Integer.toString(250));
                        opts.put("statuses", "accepted");
                        opts.put("leaderKinds", "group");
                        opts.put("followerIds", currentUserResult.getId());
                        fetchGroupRelations(opts);
                    }

                    @Override
                    public void onNext(final Object result) {
                        handleCurrentUser((UserProfileResult) result);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        // When the profile fails, the chain stops here and neither relations nor
                        // groups are requested.
                        Logger2.logException(e);
                        pendingUpdate = this::hideLoadingOnError;
                        post(pendingUpdate);
                    }

                    private void hideLoadingOnError() {
                        hideLoading();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
