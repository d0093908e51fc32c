/*
 * Shows one group's header (name, profile image and header picture) above a paged list of member
 * profiles, and lets the user follow members. Binding a group resets the pager and fetches the
 * group's follower list. The flatMap step collects the user IDs, moves the current user to the
 * front, stores them in `paginator` and fetches the first page of profiles. Later pages come from
 * `paginator.nextPage()`. `syncGroup` fetches the group from the server, saves it and then binds
 * it again. All Rx work shares `disposables`, which both a fresh follower load and `onDestroyView`
 * clear.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import app.adapters.FollowerListAdapter2;
import app.adapters.HeaderFooterAdapter;
import app.async.AndroidSchedulers;
import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.StyleableIds;
import app.core.TrackerApplication;
import app.databinding.GroupInfoBinding;
import app.factory.ParamFactory;
import app.network3.ApiClient;
import app.scheduling.TaskScheduler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DBGroup;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.network.service.GroupService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.CircleCropTransformation;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.ListPager;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Action;

import app.decoration.ContextItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.squareup.picasso.Callback;
import com.squareup.picasso.RequestCreator;

import io.reactivex.observers.DisposableObserver;

public class GroupMembersFragment extends BaseRecyclerFragment implements FollowerListAdapter2.FollowerActionListener {
    /**
     * Prefixed with the class's simple name so the key cannot clash with other entries in the same
     * arguments bundle.
     */
    private static final String GROUPS_COUNT_KEY = GroupMembersFragment.class.getSimpleName() + "GROUP_MEMBERS_FRAGMENT_GROUPS_COUNT_KEY";

    private GroupInfoBinding binding;
    private HeaderFooterAdapter membersAdapter;
    /**
     * Holds the ordered member IDs, and `nextPage()` hands out the slice for each profile request.
     * `onRejectRequest` replaces it with a new pager built from the current `size()`.
     */
    private ListPager paginator = new ListPager(3);
    /**
     * Cleared, not disposed, so the same container keeps working after a fresh follower load or a
     * new view.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    private GroupService groupService = new GroupService();
    private int groupsCount;
    /**
     * Kept apart from the composite's other entries so a new sync can remove the previous one
     * first; in RxJava 2, `remove` also disposes it.
     */
    private Disposable syncSubscription;
    /**
     * Saved by `bindGroup` so that `onRejectRequest` can reload the list from the same URL later.
     */
    private String followersHref;
    Intent intent;
    private ContextItemDecoration dividerDecoration;

    public void onEventMainThread(RefreshEvent event) {
        syncGroup();
    }

    /**
     * Removing the sticky event stops it from being delivered again at the next registration; an
     * event without a user ID changes nothing.
     */
    public void onEventMainThread(UpdatePendingFriendRequestListEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        if (event.getUserID() != null) {
            membersAdapter.notifyUserChanged(event.getUserID());
        }
    }

    private static void setViewVisible(boolean visible, View view) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Turns the follower result into the first profile request. IDs `[a, me, b]` become `[me, a,
     * b]`, the pager takes that list, and the first page is fetched.
     */
    private ObservableSource loadFollowersPage(FollowerResult result) {
        List<String> userIds = new ArrayList<>();
        FollowManager.collectUserIds(CommonUtils.nullToEmptyCollection(result.getData()), userIds);

        // Trying to put current user on top of the list
        String currentUserId = DataRepository.getCurrentUserId();
        List<String> val = CollectionUtils.moveToIndex(userIds, currentUserId, 0);
        paginator.setItems(val);
        return HealthDataService2.getInstance().fetchThemeAsTheme(paginator.nextPage());
    }

    /**
     * Completion action for the reload in `onRejectRequest`: hides the footer and adds back the
     * divider that method removed.
     */
    private void onFullLoadFinished() {
        membersAdapter.setShowFooter(false);
        getRecyclerView().addItemDecoration(dividerDecoration);
    }

    /**
     * Completion action for `onAcceptRequest`, clearing the badge that method turned on before
     * loading.
     */
    private void onRefreshFinished() {
        membersAdapter.setShowBadge(false);
    }

    private void hideLoadingState() {
        setLoadingVisible(false);
    }

    private void loadProfileImage(DBGroup group) {
        loadGroupImage(group.getProfileImageHref());
    }

    /**
     * Asks the group's media URL for at most one item of type `header`. Errors are swallowed, so a
     * failure leaves `secondIcon` unchanged.
     */
    private void loadHeaderMedia(DBGroup group) {
        Map<String, String> query = new HashMap<>();
        query.put("types", "header");
        query.put("limit", "1");

        disposables.add((Disposable) HealthDataService2.getInstance().fetchImages(group.getMediaHref(), query)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onComplete() { }

                    @Override
                    public void onNext(Object data) {
                        MediumListResult result = (MediumListResult) data;
                        showHeaderImage(result);
                    }

                    @Override
                    public void onError(Throwable e) {}

                    private void showHeaderImage(MediumListResult result) {
                        ImageUtils.loadHeaderImageWithPlaceholder(result.getData(), binding.secondIcon, DrawableIds.header_placeholder);
                    }
                }));
    }

    /**
     * Has two modes. With an empty pager and a non-null URL, it cancels all work, empties the
     * adapter and fetches followers, then the first page. Otherwise it fetches the next page of
     * the current pager and ignores `value`; `onAcceptRequest` passes null, so it always takes
     * that branch. `block` runs in `doFinally`, that is on completion, on error or on dispose.
     */
    private void loadFollowers(String value, Action block) {
        Observable observable = null;

        if (paginator.isEmpty() && value != null) {
            // Cancels every pending request, including a sync or a header-media load; this is why
            // `bindGroup` starts the header media only after this call.
            disposables.clear();
            membersAdapter.clearItems();
            membersAdapter.setShowHeader(false);

            observable = HealthDataService2.getInstance().fetchGroupFollowers(value, new HashMap<>())
                    .flatMap((result) -> this.loadFollowersPage((FollowerResult) result));
        } else {
            observable = HealthDataService2.getInstance().fetchThemeAsTheme(paginator.nextPage());
        }

        // `doFinally` comes after `observeOn`, so on normal termination the caller's action runs
        // on the main thread.
        Disposable disposable = (Disposable) observable.subscribeOn(ApiClient.createScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(block)
            .subscribeWith(new DisposableObserver() {
                @Override
                public void onComplete() {
                    // The header is shown only while the pager still has IDs that no page has
                    // requested yet.
                    membersAdapter.setCount(paginator.size());
                    membersAdapter.setShowHeader(paginator.hasMore());
                }

                @Override
                public void onNext(Object value) {
                    handleResult((OptionalValue) value);
                }

                private void handleResult(OptionalValue optional) {
                    // An empty optional or a result without data leaves the adapter as it was.
                    UserProfilesResult result = (UserProfilesResult) optional.value;
                    if (result == null || result.getData() == null) {
                        return;
                    }

                    List<UserProfileResult> users = result.getData();

                    // IDs are compared null-safely, so a profile with a null ID never matches the
                    // current user.
                    UserProfileResult user = (UserProfileResult) CollectionUtils.findFirst(users, (item) ->
                            CommonUtils.nullToEmptyString(((UserProfileResult) item).getId()).equals(DataRepository.getCurrentUserId())
                    );

                    List<UserProfileResult> orderedFollows = CollectionUtils.moveToIndex(users, user, 0);
                    membersAdapter.setItems(orderedFollows);
                }

                @Override
                public void onError(Throwable e) {
                    // No view means no error UI; the request can finish after the view is gone.
                    View view = getView();
                    if (view != null) {
                        ErrorUtils.handleGenericError(e, view, null);
                    }
                }
            });

        disposables.add(disposable);
    }

    /**
     * The count travels in the arguments so it survives re-creation; `onCreate` reads it back.
     */
    public static GroupMembersFragment newInstance(int groupsCount) {
        GroupMembersFragment fragment = new GroupMembersFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(GROUPS_COUNT_KEY, groupsCount);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Resets the pager and starts the follower load first, because that load clears `disposables`.
     * Only then does it start the header media and fill the text and image fields. `block` runs
     * when the follower load ends.
     */
    private void bindGroup(DBGroup group, Action block) {
        followersHref = group.getFollowersHref();
        paginator.clear();
        loadFollowers(followersHref, block);
        loadHeaderMedia(group);

        binding.setGroup(group);
        binding.subtitleText.setText(group.getDisplayName());
        loadProfileImage(group);
    }

    /**
     * Does nothing before the view exists or after it is destroyed.
     */
    private void setLoadingVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            CommonUtils.applyToView(view.findViewById(ResourceIds2.loading_indicator), (progressBar) -> setViewVisible(visible, (View) progressBar));
        }
    }


    @Override
    protected int getLayoutId() {
        return MiscResourceIds.fragment_group_members;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Inflated without attaching it to the parent, because the adapter owns this view as its
        // header row; other methods reach it through `binding`.
        binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), MiscResourceIds.group_info, getRecyclerView(), false);

        membersAdapter = new HeaderFooterAdapter(getActivity(), binding.getRoot(), this.intent);
        membersAdapter.setListener(this);

        // Added once here; `onRejectRequest` removes it during a reload and `onFullLoadFinished`
        // adds it back, so it is never attached twice.
        dividerDecoration = new ContextItemDecoration(getActivity());
        getRecyclerView().addItemDecoration(dividerDecoration);

        return membersAdapter;
    }

    /**
     * Sends a follow request for the tapped member. On success it posts friend and
     * notification-counter events and redraws that member's row. A `USER_BLOCKED` error gets its
     * own snackbar, and any other error gets the generic handler.
     */
    @Override
    public void onUserSelected(String userId) {
        disposables.add(FollowManager.getInstance().requestFollow(getContext(), userId, new FollowManager.FollowRequestCallback() {
            @Override
            public void onSuccess(FollowerBody result) {
                EventBus.getDefault().post(new UpdateFriendEvent());
                EventBus.getDefault().post(new RefreshSocialNotificationsCountersEvent());

                membersAdapter.notifyUserChanged(userId);
            }

            @Override
            public void onError(Throwable e) {
                View view = getView();
                if (view != null) {
                    if (ErrorUtils.hasErrorDescription(e, ErrorUtils.ErrorCode.USER_BLOCKED)) {
                        ErrorUtils.showSnackbar(view, getString(ResourceIds.user_blocked_message), null);
                    } else {
                        ErrorUtils.handleGenericError(e, view, null);
                    }
                }
            }
        }));
    }

    @Override
    public void onAcceptRequest() {
        membersAdapter.setShowBadge(true);
        loadFollowers(null, () -> onRefreshFinished());
    }

    /**
     * Handles three cases. Without the icon view it returns. A null URL hides the icon. Otherwise
     * it shows the tinted placeholder and, when the URL is not empty, loads a circle-cropped image
     * over it. An empty string therefore leaves only the placeholder visible. If loading fails,
     * the placeholder goes back and the error is logged.
     */
    public void loadGroupImage(String groupImageHref) {
        if (binding.firstIcon == null) {
            return;
        }

        if (groupImageHref == null) {
            binding.firstIcon.setVisibility(View.GONE);
            return;
        }

        Drawable fallback = createPlaceholderDrawable(getActivity());

        binding.firstIcon.setVisibility(View.VISIBLE);
        binding.firstIcon.setImageDrawable(fallback);

        if(!TextUtils.isEmpty(groupImageHref)) {
            RequestCreator imageRequest = TrackerApplication.getInstance2().getPicasso()
                    .load(groupImageHref).noFade()
                    .transform(new CircleCropTransformation());

            imageRequest.into(binding.firstIcon, new Callback.EmptyCallback() {
                @Override
                public void onError(Exception e) {
                    binding.firstIcon.setImageDrawable(fallback);
                    Logger2.logException(e);
                }
            });
        }
    }

    /**
     * Needs a non-empty group ID from the arguments, or it shows a "group not found" toast. It
     * schedules a full friends sync and replaces any earlier sync subscription. Each fetched group
     * is saved in `onNext`, and `onComplete` binds the group again.
     */
    public void syncGroup() {
        DBGroup group = GroupTabsFragment.loadGroup(getArguments());
        String groupId = group != null ? group.getGroupId() : null;

        if (groupId != null && !TextUtils.isEmpty(groupId)) {
            TaskScheduler.schedule(getContext(), ParamFactory.create("SYNC_FRIENDS_FULL_TASK"));

            if (syncSubscription != null) {
                disposables.remove(syncSubscription);
            }

            // Stays visible until the follower load started by `bindGroup` finishes, or until the
            // sync fails.
            setLoadingVisible(true);

            syncSubscription = (Disposable) groupService.fetchGroupById(groupId)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onComplete() {
                        // Reads the group again through `GroupTabsFragment.loadGroup` after the
                        // saves in `onNext`, rather than binding the network object directly.
                        DBGroup current = GroupTabsFragment.loadGroup(getArguments());
                        if (current != null) {
                            bindGroup(current, () -> setLoadingHidden());
                        } else {
                            setLoadingVisible(false);
                            ToastUtils.showToast(getActivity(), ResourceIds.group_not_found);
                        }
                    }

                    @Override
                    public void onNext(Object result) {
                        handleGroup((Group) result);
                    }

                    private void setLoadingHidden() {
                        setLoadingVisible(false);
                    }

                    private void handleGroup(Group freshGroup) {
                        DBGroup.from(freshGroup)
                            .save();
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoadingVisible(false);
                        View view = getView();
                        if (view != null) {
                            ErrorUtils.handleGenericError(e, view, null);
                        }
                    }

                });
            disposables.add(syncSubscription);
        } else {
            ToastUtils.showToast(getActivity(), ResourceIds.group_not_found);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Defaults to 0, which keeps the groups menu item hidden.
        groupsCount = getArguments().getInt(GROUPS_COUNT_KEY, 0);
    }

    @Override
    public void onDestroyView() {
        // Cancels every request tied to this view before it goes away.
        disposables.clear();
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh starts a full group sync; the item still goes to `super`, and its result is
        // returned.
        if (id == ResourceIds2.menu_refresh) {
            syncGroup();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem spacer = menu.findItem(ResourceIds2.menu_groups);
        // Only ever shows the item; a count of 0 leaves the menu's own visibility unchanged.
        if (spacer != null && groupsCount > 0) {
            spacer.setVisible(true);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guard is needed because registration happens in `onResume` but removal only in
        // `onStop`, so `onResume` can run again while still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Unregistered here, so events posted while the fragment is stopped are not delivered to
        // it.
        this.reloadData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        applyStyleColors();
        // The adapter gets the current user ID before any member rows are loaded.
        membersAdapter.setCurrentUserId(DataRepository.getCurrentUserId());

        DBGroup group = GroupTabsFragment.loadGroup(getArguments());

        // Without a group in the arguments, nothing loads and the loading indicator stays as it
        // is.
        if (group != null) {
            setLoadingVisible(true);
            bindGroup(group, () -> hideLoadingState());
        }
    }

    /**
     * Shows the footer and removes the divider while loading. It replaces the pager with one built
     * from the old size and reloads from the saved followers URL. `onFullLoadFinished` then undoes
     * the footer and divider changes.
     */
    @Override
    public void onRejectRequest() {
        membersAdapter.setShowFooter(true);
        getRecyclerView().removeItemDecoration(dividerDecoration);
        paginator = new ListPager(paginator.size());
        loadFollowers(followersHref, () -> onFullLoadFinished());
    }

    /**
     * Reads the theme's group-header style and applies its background and text colours to the
     * header views. A style ID of 0 or below is logged and skipped. The `TypedArray` is recycled
     * after use.
     */
    private void applyStyleColors() {
        FragmentActivity context = getActivity();

        int styleResId = BrandingHelper.getAttrResId(context, AttrIds.group_header_style);

        if(styleResId <= 0) {
            Logger2.logInfo("Cannot find style");
            return;
        }

        Context wrapper = new ContextWrapper(context);
        TypedArray a = wrapper.getTheme().obtainStyledAttributes(styleResId, StyleableIds.GroupHeader);
        if(null == a)
            return;

        int selectionColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.GroupHeader_backgroundColor, -1));
        int textColor = ContextCompat.getColor(context, a.getResourceId(StyleableIds.GroupHeader_textColor, -1));

        binding.headerLayout.setBackgroundColor(selectionColor);
        binding.avatarImage.setDefaultImageTint(textColor);
        binding.subtitleText.setTextColor(textColor);
        binding.subtitleText.setBackgroundColor(selectionColor);
        binding.titleText.setTextColor(textColor);
        binding.aboutText.setTextColor(textColor);

        a.recycle();
    }

    /**
     * Static so other screens can build the same avatar placeholder: the base drawable placed in a
     * circle tinted with the task colour and given the avatar border width.
     */
    public static Drawable createPlaceholderDrawable(Context ctx) {
        Drawable baseDrawable = ContextCompat.getDrawable(ctx, DrawableIds.group_avatar_placeholder);
        Drawable tintedDrawable = ViewUtils.createCircleTintedDrawable(ctx, baseDrawable, -1, BrandingHelper.getTaskColor(ctx),
                ctx.getResources().getDimensionPixelSize(DrawableIds.avatar_border_width));
        return tintedDrawable;
    }
}
