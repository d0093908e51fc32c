/*
 * Lets the user invite people to a social challenge from a list of their accepted followers, or
 * from the followers of the groups the challenge is shared with. Each start runs one load chain:
 * group follower ids, then existing participants, then accepted followers, then their profiles,
 * then existing invite tags, and only then fills the list. The id sets collected on the way, plus
 * the sync task's invited set, decide each row's state and whether anyone is still invitable.
 * Invites go through ChallengeInviteSyncTask, and an InviteFriendsCompleteEvent from the event bus
 * releases the sent ids again or offers a retry.
 */
package com.ralnoto.tracker.legacy.activities.social_challenge;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.sync.ChallengeInviteSyncTask;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerResult;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.GroupsResult;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.events.InviteFriendsCompleteEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.TagsService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.kotlin.UnitValue;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import markdown.MarkdownType;
import markdown.MarkdownUtils;

import app.databinding.HeaderLayoutBinding;

import app.core.AttrIds;
import com.ralnoto.tracker.legacy.activities.BaseActivity;
import core.DrawableIds;
import core.LayoutIds;
import core.StringIds;
import app.core.TrackerApplication;
import core.ViewIds;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import app.async.AndroidSchedulers;

import app.locale.LocaleUtils;

import de.greenrobot.event.EventBus;

import analytics.events.ScreenEvent;

import app.adapters.FooterListAdapter;

import app.viewholders.BindingViewHolder2;

import io.reactivex.observers.DisposableObserver;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Lifecycle: onCreate builds the views and the subscription container, onStart creates a fresh
 * adapter and starts the load chain, and onStop disposes every request still running.
 */
public class InviteFriendToChallengeActivity extends BaseActivity {

    /**
     * Read from the intent extra in onCreate; stays null when there is no intent, yet most methods
     * read its id without a check.
     */
    private SocialChallenge challenge;
    /**
     * Kept apart from the composite so a new profile request can remove the previous one first; in
     * RxJava 2, remove also disposes it.
     */
    private Disposable inviteSubscription;
    /**
     * Same replace-then-add handling as the profile request, for the follower request.
     */
    private Disposable followersSubscription;
    private Disposable tagsSubscription;
    /**
     * Created in onCreate and cleared, but not discarded, in onStop, so it can be reused after a
     * restart.
     */
    private CompositeDisposable subscriptions;

    /**
     * Replaced wholesale by the profile response and may become null when the response has no
     * data.
     */
    private List profiles = new ArrayList<>(); // type=list<UserProfileResult>
    /**
     * Ids whose invites were sent from this screen and whose completion event has not arrived yet;
     * while an id is here it is not invitable and its row shows as selected.
     */
    private Set selectedIds = new HashSet<String>();
    /**
     * Ids of people already in the challenge, filled from the participant pages.
     */
    private Set alreadyInvitedIds = new HashSet<>();
    /**
     * Followers of the groups the challenge is shared with; only filled, and only checked, when
     * restrictedToGroups is set.
     */
    private Set followerIds = new HashSet();
    private ViewGroup container;
    private Drawable placeholderDrawable;
    /**
     * Set when a batch invite starts from the invite-all row, so that row stays selected until
     * selectedIds empties; the row's bind then clears it.
     */
    private boolean needsRefresh;
    private boolean restrictedToGroups;
    /**
     * True only when the permission check granted edit access for every shared group; stays false
     * when there is no user id.
     */
    private boolean groupsAllowInvite;
    private FriendListAdapter adapter;

    /**
     * Passes the same groups result on either way, so the next step in the chain can fetch their
     * followers; only the user-id branch updates groupsAllowInvite as a side effect.
     */
    private ObservableSource checkGroupPermissions(GroupsResult groupsResult) {
        String userId = AppUtils.getUserId();
        if (userId != null) {
            return checkPermissionForAllGroups(groupsResult, userId)
                    .flatMap(hasPermission -> storeGroupInviteFlag(groupsResult, (Boolean) hasPermission));
        } else {
            // Without a user id the groups are passed through unchecked
            return Observable.just(groupsResult);
        }
    }

    /**
     * Starts one follower request per group, using the group's followers relation link. The merge
     * emits pages in whatever order they arrive and completes once all requests complete; with no
     * groups it completes at once with nothing.
     */
    private static ObservableSource fetchGroupFollowers(GroupsResult groupsResult) {
        List<Observable<FollowerResult>> followersObservables = new ArrayList<>();
        for (Group group : (Collection<Group>) CommonUtils.nullToEmpty(groupsResult.getData())) {
            Observable<FollowerResult> followers = HealthDataService2.getInstance()
                    .fetchGroupFollowers(
                            ResourceLink.findDecodedServerPath(group.getLinks(), "http://fenveria.com/rels#followers"),
                            new HashMap<>());
            followersObservables.add(followers);
        }
        return Observable.merge(followersObservables);
    }

    /**
     * Splits a page into single follower bodies so toList can gather them across all groups; a
     * page without data adds nothing.
     */
    private static ObservableSource flattenFollowers(FollowerResult followerResult) {
        if (followerResult.getData() != null) {
            return Observable.fromIterable(followerResult.getData());
        } else {
            return Observable.empty();
        }
    }

    /**
     * Resends the same ids; the clicked view is not used.
     */
    private void retryInvite(List userIds, View view) {
        sendInvites(userIds);
    }

    /**
     * Shows the empty view for a null or empty profile list and removes it from layout otherwise.
     */
    private void updateEmptyState(View rootView) {
        boolean shouldShow = profiles == null || profiles.isEmpty();
        rootView.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The sync task's success value is discarded; a failure of the sync stream is only logged by
     * the second callback.
     */
    private static void ignoreResult(kotlin.Unit o) {
    }

    @Override
    protected int getTitleResId() {
        return StringIds.inviteFriends;
    }

    /**
     * Row layout: position 0 is the invite-all row, position 1 the header, and profile items start
     * at position 2; the base class supplies the items and the progress footer.
     */
    private class FriendListAdapter extends FooterListAdapter {

        private LayoutInflater inflater;
        // Fixed rows shown before the profile items
        private final int TYPE_INVITE_ALL = 100;
        private final int TYPE_HEADER = 101;
        /**
         * The order of this list fixes the positions of the two fixed rows; its size is the offset
         * used to map positions to items.
         */
        List viewTypes = Arrays.asList(TYPE_INVITE_ALL, TYPE_HEADER);

        @Override
        public int getItemCount() {
            // Adds the two fixed rows to the base count, so 5 profiles plus a footer give 8 rows.
            return super.getItemCount() + viewTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Positions 0 and 1 return the fixed types; other positions fall to the base class,
            // whose values this adapter handles as -1 for a profile row and Integer.MIN_VALUE for
            // the footer.
            if (position < viewTypes.size()) {
                return (Integer) viewTypes.get(position);
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                // Profile row; subtracting the fixed-row count maps position 2 to item 0 and
                // position 7 to item 5.
                case -1: {
                    FriendViewHolder viewHolder = (FriendViewHolder) holder;
                    UserProfileResult result = (UserProfileResult) getItem(position - viewTypes.size());
                    final String userId = result.getId();
                    final String displayName = result.getDisplayName();
                    viewHolder.setDisplayName(displayName);
                    viewHolder.bindUserId(userId);
                    viewHolder.bindAvatar(result.getMedia());

                    // Checks run in priority order, so an invalid profile shows a blank status, a
                    // participant shows already invited even if tagged, and only rows that pass
                    // every check can show the invite button.
                    if (!CommonUtils.safeEquals(result.getValid(), Boolean.TRUE)) {
                        viewHolder.showStatusText("");
                    } else if (alreadyInvitedIds.contains(userId)) {
                        viewHolder.showStatusText(getString(StringIds.alreadyInvited));
                    } else if (restrictedToGroups && !followerIds.contains(userId)) {
                        viewHolder.showStatusText(getString(StringIds.notInGroup));
                    } else if (isAlreadyTagged(userId)) {
                        viewHolder.showInvitedBadge();
                    } else {
                        // A null id never counts as selected, so that row shows its invite button.
                        viewHolder.setSelectedState(userId != null && selectedIds.contains(userId)
                        );
                    }
                    break;
                }
                case TYPE_INVITE_ALL: {
                    FriendViewHolder viewHolder = (FriendViewHolder) holder;
                    // Enabled when someone in the list can still be invited, or, in the
                    // group-restricted case with permission, when some group follower can.
                    viewHolder.setInviteEnabled(anyInvitable(getItems()) || canInviteGroupMembers());
                    // After a batch invite this keeps the row selected while any sent id is still
                    // waiting, and resets it and clears the flag once selectedIds is empty.
                    if (needsRefresh) {
                        if (selectedIds.isEmpty()) {
                            viewHolder.setSelectedState(false);
                            needsRefresh = false;
                        } else if (!viewHolder.isSelectedState()) {
                            viewHolder.setSelectedState(true);
                        }
                    }
                    break;
                }
                case TYPE_HEADER:
                    BindingViewHolder2 binder = (BindingViewHolder2) holder;
                    // Locale-aware format of title, item count and suffix; with 3 items the middle
                    // part reads "(3)".
                    String mask = "%1$s (%2$d) - %3$s";
                    String text = String.format(LocaleUtils.getDefaultLocale(),
                            mask,
                            getString(StringIds.inviteFriends),
                            Integer.valueOf(getItems().size()),
                            getString(StringIds.friendsHeaderSuffix)
                    );
                    ((HeaderLayoutBinding) binder.getBinding()).headerText.setText(text);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Created once from the first parent's context and reused for every later row.
            if (inflater == null) {
                inflater = LayoutInflater.from(parent.getContext());
            }

            switch (viewType) {
                // Progress footer row shown while loading.
                case Integer.MIN_VALUE:
                    return new ProgressViewHolder(
                            inflater.inflate(LayoutIds.itemProgressFooter,
                                    parent,
                                    false));
                case TYPE_INVITE_ALL:
                    return new FriendViewHolder(
                            inflater.inflate(LayoutIds.itemInviteAll, parent, false),
                            true);
                case TYPE_HEADER:
                    return BindingViewHolder2.create(parent);
            }
            // Any other type is a profile row, which invites only its own user.
            return new FriendViewHolder(
                    inflater.inflate(LayoutIds.itemInviteFriend,
                            parent,
                            false),
                    false);
        }

        /**
         * Serves both the invite-all row and the profile rows, so both layouts must contain all
         * six views looked up here; the batch flag passed in decides what the invite button does.
         */
        class FriendViewHolder extends RecyclerView.ViewHolder {

            /**
             * Set by bindUserId on profile rows; stays null on the invite-all row.
             */
            private String userId;
            private final ImageView avatarView;
            private final TextView nameView;
            private final View selectedMarker;
            private final View inviteButton;
            private final ImageView checkmarkView;
            private final TextView statusView;

            FriendViewHolder(View itemView, boolean allowBatchInvite) {
                super(itemView);

                avatarView = (ImageView) itemView.findViewById(ViewIds.avatar);
                nameView = (TextView) itemView.findViewById(ViewIds.displayName);

                selectedMarker = itemView.findViewById(ViewIds.selectedMarker);
                inviteButton = itemView.findViewById(ViewIds.inviteButton);
                checkmarkView = (ImageView) itemView.findViewById(ViewIds.checkmark);
                statusView = (TextView) itemView.findViewById(ViewIds.statusText);

                // Every indicator starts hidden, and the bind step then picks the state to show.
                checkmarkView.setImageDrawable(placeholderDrawable);
                selectedMarker.setVisibility(View.INVISIBLE);
                checkmarkView.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);

                inviteButton.setOnClickListener(v -> onInviteClicked(allowBatchInvite, v));
            }

            /**
             * The flag must be set before the invite so the following full rebind draws the
             * invite-all row as selected.
             */
            private void inviteVisibleFriendsFromRow() {
                needsRefresh = true;
                inviteVisibleFriends();
                notifyDataSetChanged();
            }

            private void inviteGroupFollowersFromRow() {
                needsRefresh = true;
                inviteGroupFollowers();
                notifyDataSetChanged();
            }

            /**
             * Dialog choice that invites every invitable group follower, including those not shown
             * in the list.
             */
            private void onGroupsInviteConfirmed(DialogInterface dialog, int which) {
                inviteGroupFollowersFromRow();
            }

            /**
             * Checks the visible list again at click time and shows a toast instead when no one is
             * left to invite.
             */
            private void onVisibleInviteChecked(DialogInterface dialog, int which) {
                if (anyInvitable(getItems())) {
                    inviteVisibleFriendsFromRow();
                } else {
                    ToastUtils.showToast(InviteFriendToChallengeActivity.this, StringIds.noOneToInvite);
                }
            }

            private static void onDialogDismissed(DialogInterface dialog, int which) {
            }

            private void onSingleInviteConfirmed(DialogInterface dialog, int which) {
                inviteVisibleFriendsFromRow();
            }

            /**
             * The batch row offers group members, friends or cancel when the challenge is
             * group-restricted and editing is allowed, and a plain confirmation otherwise; a
             * profile row marks itself selected at once and sends a single invite.
             */
            private void onInviteClicked(boolean allowBatchInvite, View v) {
                if (allowBatchInvite) {
                    if (restrictedToGroups && groupsAllowInvite) {
                        DialogHelper.getInstance().showThreeButtonDialog(InviteFriendToChallengeActivity.this,
                                getString(StringIds.inviteGroupsMessage),
                                StringIds.inviteGroupMembers,
                                StringIds.inviteFriends,
                                StringIds.cancel,
                                (dialog, which) -> onGroupsInviteConfirmed(dialog, which),
                                (dialog, which) -> onVisibleInviteChecked(dialog, which),
                                (dialog, which) -> onDialogDismissed(dialog, which)
                        );
                    } else {
                        DialogHelper.getInstance().showConfirmDialog(InviteFriendToChallengeActivity.this,
                                getString(StringIds.inviteAllMessage),
                                (dialog, which) -> onSingleInviteConfirmed(dialog, which));
                    }
                } else {
                    setSelectedState(true);
                    sendInvites(Collections.singletonList(userId));
                }
            }

            public void setInviteEnabled(boolean enabled) {
                inviteButton.setEnabled(enabled);
            }

            /**
             * The selected state is read back from the marker's visibility, not kept in a field.
             */
            boolean isSelectedState() {
                return selectedMarker.getVisibility() == View.VISIBLE;
            }

            /**
             * A null media list hides the avatar but keeps its space.
             */
            void bindAvatar(List list) {
                if (list != null) {
                    avatarView.setVisibility(View.VISIBLE);
                    ImageUtils.loadProfileImage(list, avatarView);
                } else {
                    avatarView.setVisibility(View.INVISIBLE);
                }
            }

            /**
             * Tagged users see only the checkmark; the invite button is hidden so they cannot be
             * invited again from this row.
             */
            void showInvitedBadge() {
                statusView.setVisibility(View.INVISIBLE);
                inviteButton.setVisibility(View.INVISIBLE);
                selectedMarker.setVisibility(View.INVISIBLE);
                checkmarkView.setVisibility(View.VISIBLE);
            }

            /**
             * Selected shows the marker and drops the button from layout; unselected does the
             * reverse, and both hide status and checkmark.
             */
            void setSelectedState(boolean selected) {
                statusView.setVisibility(View.INVISIBLE);
                selectedMarker.setVisibility(selected ? View.VISIBLE : View.GONE);
                inviteButton.setVisibility(selected ? View.GONE : View.VISIBLE);
                checkmarkView.setVisibility(View.INVISIBLE);
            }

            void setDisplayName(String displayName) {
                nameView.setText(displayName);
            }

            /**
             * Status text replaces every other indicator, so the row offers no action.
             */
            public void showStatusText(String text) {
                selectedMarker.setVisibility(View.INVISIBLE);
                checkmarkView.setVisibility(View.INVISIBLE);
                inviteButton.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.VISIBLE);
                statusView.setText(text);
            }

            /**
             * May show the badge early, but onBindViewHolder applies its own state right after and
             * can override it.
             */
            void bindUserId(String userId) {
                this.userId = userId;
                if (isAlreadyTagged(userId)) {
                    showInvitedBadge();
                }
            }
        }

    }

    /**
     * Loads one request of up to 250 accepted followers, replacing any follower load still
     * running. The id list is created once per load and shared by all callbacks, so ids gather
     * across emitted pages.
     */
    private void loadAcceptedFollowers() {
        if (followersSubscription != null) {
            subscriptions.remove(followersSubscription);
        }
        Map query = new HashMap();
        query.put("statuses", "accepted");
        query.put("limit", String.valueOf(250));

        List userIds = new ArrayList();
        followersSubscription = (Disposable) HealthDataService2.getInstance()
                .fetchFollowersByMap(query)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<FollowerResult>() {
                    @Override
                    public void onNext(FollowerResult result) {
                        onFollowers(result);
                    }

                    void onFollowers(FollowerResult result) {
                        // A null or empty page changes nothing here; the no-follower case is
                        // settled in onComplete.
                        if (result != null && CommonUtils.isNotEmpty(result.getData())) {
                            FollowManager.collectUserIds(result.getData(), userIds);

                            // Each non-empty page starts a profile request for all ids gathered so
                            // far, and that request replaces the previous one.
                            if (CommonUtils.isNotEmpty(userIds)) {
                                // Pass collected ids to next step
                                loadProfilesByIds(userIds);
                            } else {
                                adapter.hideFooter();
                            }
                        }
                    }

                    // Shows the spinner again and restarts only the follower step, not the earlier
                    // ones.
                    private void retry(View view) {
                        adapter.showFooter();
                        loadAcceptedFollowers();
                    }


                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        adapter.hideFooter();
                        // The error view with retry is shown only when the content container
                        // exists.
                        View genericErrorRoot = findViewById(ViewIds.contentContainer);
                        if (genericErrorRoot != null) {
                            ErrorUtils.handleGenericError(e, genericErrorRoot, this::retry);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // No followers at all: the list is set to empty and the spinner is hidden.
                        if (CommonUtils.isEmpty(userIds)) {
                            adapter.setItems(new ArrayList());
                            adapter.hideFooter();
                        }
                    }
                });
        subscriptions.add(followersSubscription);
    }

    /**
     * First step of the load chain. For a group-shared challenge, the shared groups are fetched,
     * edit permission on all of them is stored, and every group's followers are gathered into one
     * list; otherwise the stream completes at once with nothing. Success and error both go on to
     * the participants, so a failed group lookup leaves followerIds empty, and then no one in the
     * group-restricted case is invitable.
     */
    private void loadChallengeFollowerIds() {
        Observable observable;
        restrictedToGroups = ChallengeUtils.hasGroupSharing(challenge);
        if (restrictedToGroups) {
            observable = ChallengeService.getInstance3()
                    .fetchSharedWith(challenge)
                    .flatMap(groupsResult -> checkGroupPermissions((GroupsResult) groupsResult))
                    .flatMap(groupsObject -> fetchGroupFollowers((GroupsResult) groupsObject))
                    .flatMap(followerResult -> flattenFollowers((FollowerResult) followerResult))
                    .toList()
                    .toObservable();
        } else {
            observable = Observable.empty();
        }
        subscriptions.add((Disposable) observable
                .compose(PaginatedRequests.asyncTransformer())
                .subscribeWith(new DisposableObserver() {
            // Bodies without a subject or an id are skipped; the set absorbs people who follow
            // more than one group.
            public void onFollowerBodies(List followerList) {
                if (followerList != null && !CommonUtils.isEmpty(followerList)) {
                    for (FollowerBody body : (List<FollowerBody>) followerList) {
                        Subject subject = body.getSubject();
                        if (subject != null) {
                            String id = subject.getId();
                            if (id != null) {
                                followerIds.add(id);
                            }
                        }
                    }
                }
            }

            @Override
            public void onNext(Object o) {
                onFollowerBodies((List) o);
            }

            // A group lookup error is only logged and does not stop the chain.
            @Override
            public void onError(Throwable e) {
                Logger2.logException(e);
                loadChallengeParticipants();
            }

            @Override
            public void onComplete() {
                loadChallengeParticipants();
            }
        }));
    }

    /**
     * Second step: records every current participant as already invited, then on completion moves
     * on to the accepted followers. An error hides the spinner and offers a retry that repeats
     * only this step, and the chain resumes from there.
     */
    private void loadChallengeParticipants() {
        Observable<ChallengeParticipantResult> observable = ChallengeService.getInstance3()
                .fetchChallengeParticipantsWithParams(challenge, new HashMap<>())
                .compose(PaginatedRequests.asyncTransformer());
        subscriptions.add((Disposable) observable.subscribeWith(new DisposableObserver<ChallengeParticipantResult>() {
            @Override
            public void onNext(ChallengeParticipantResult participantResult) {
                onParticipants(participantResult);
            }

            void onParticipants(ChallengeParticipantResult participantResult) {
                List<ChallengeParticipant> participants = participantResult.getData();
                if (!CommonUtils.isEmpty(participants)) {
                    for (ChallengeParticipant challengeParticipant : participants) {
                        Subject subject = challengeParticipant.getSubject();
                        if (subject != null) {
                            alreadyInvitedIds.add(subject.getId());
                        }
                    }
                }
            }

            private void retry(View v) {
                loadChallengeParticipants();
            }

            @Override
            public void onError(Throwable e) {
                Logger2.logException(e);
                adapter.hideFooter();
                ErrorUtils.handleGenericError(e, container, this::retry);
            }

            @Override
            public void onComplete() {
                loadAcceptedFollowers();
            }
        }));
    }

    /**
     * Applies only to a group-restricted challenge with permission, and returns true as soon as
     * one group follower passes isInvitable.
     */
    private boolean canInviteGroupMembers() {
        if (this.restrictedToGroups && groupsAllowInvite) {
            for (String id : (Set<String>) followerIds) {
                if (isInvitable(id)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Returns false for an empty list; stops at the first invitable profile.
     */
    private boolean anyInvitable(List profiles) {
        for (UserProfileResult result : (List<UserProfileResult>) profiles) {
            if (isInvitable(result.getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * All four must hold: no invite sent from this screen yet, no invite tag, not a participant,
     * and a group follower when group-restricted. For example, in the group-restricted case an id
     * in followerIds and in none of the other sets is invitable, but the same id is not once it is
     * added to alreadyInvitedIds.
     */
    private boolean isInvitable(String id) {
        return AppUtils.allTrue(
        !selectedIds.contains(id),
        !isAlreadyTagged(id),
        !alreadyInvitedIds.contains(id),
        !restrictedToGroups || followerIds.contains(id)
        );
    }

    /**
     * Final step of the chain: shows the profiles or clears the list on null data, updates the
     * empty view and hides the spinner.
     */
    private void onProfilesLoaded(UserProfilesResult result) {
        profiles = result.getData();
        if (profiles != null) {
            adapter.setItems(profiles);
        } else {
            adapter.clear5();
        }
        CommonUtils.applyToView(findViewById(ViewIds.emptyView), view -> updateEmptyState(view));
        adapter.hideFooter();
    }

    /**
     * Fetches the invite tags already on this challenge and registers their user ids with the sync
     * task, so isAlreadyTagged finds them during the bind. The profile result passed in is shown
     * on completion or error, so a tag failure only loses the badges and does not block the list.
     */
    private void loadChallengeTags(UserProfilesResult result) {
        if (tagsSubscription != null) {
            subscriptions.remove(tagsSubscription);
        }
        tagsSubscription = (Disposable) TagsService.getInstance().getUserProfileTags(
                Tag.INVITE,
                challenge.getId(),
                ObjectKind.CHALLENGE.getKind())
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<TagResult>() {
                    @Override
                    public void onNext(TagResult tagResult) {
                        onTags(tagResult);
                    }

                    void onTags(TagResult tagResult) {
                        // An empty tag list registers nothing.
                        if (tagResult != null && !CommonUtils.isEmpty(tagResult.getData())) {
                            List userIds = new ArrayList();
                            for (Tag tag : tagResult.getData()) {
                                userIds.add(tag.getValue());
                            }
                            ChallengeInviteSyncTask.addInvites(challenge.getId(), userIds);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        onProfilesLoaded(result);
                    }

                    @Override
                    public void onComplete() {
                        onProfilesLoaded(result);
                    }
                });
        subscriptions.add(tagsSubscription);
    }


    /**
     * Fetches profiles for the given ids with the deleted flag set in the query, replacing any
     * profile request still running. Each result is handed to the tag step, which shows it
     * afterwards.
     */
    private void loadProfilesByIds(final List ids) {
        if (inviteSubscription != null) {
            subscriptions.remove(inviteSubscription);
        }
        Map query = new HashMap();
        query.put("deleted", "true");
        inviteSubscription = (Disposable) HealthDataService2.getInstance()
                .fetchLeaderUsers(ids, query)
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver() {
                    @Override
                    public void onNext(Object o) {
                        onProfiles((UserProfilesResult) o);
                    }

                    void onProfiles(UserProfilesResult result) {
                        loadChallengeTags(result);
                    }

                    // Retries with the same id list the failed request used.
                    private void retry(View v, List ids) {
                        adapter.showFooter();
                        loadProfilesByIds(ids);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger2.logException(e);
                        adapter.hideFooter();
                        View view = findViewById(ViewIds.contentContainer);
                        if (view != null) {
                            ErrorUtils.handleGenericError(
                                    e,
                                    view,
                                    v -> retry(v, ids));
                        }
                    }

                    // Nothing to do here, because the list is filled once the tag step has
                    // finished.
                    @Override
                    public void onComplete() {
                    }
                });
        subscriptions.add(inviteSubscription);
    }

    /**
     * Builds the sync id from the first 32 characters of the challenge id: a 40-character id is
     * cut to 32 and a 10-character id is used whole. The message text embeds a markdown link to
     * the challenge, and the task gets its own copy of the id list. The ids join selectedIds at
     * once, before the sync finishes, so rows show selected and cannot be invited twice; the
     * completion event removes them again.
     */
    private void sendInvites(List userIds) {
        String id = String.format("For ch %1$s", challenge.getId().substring(0, Math.min(32, challenge.getId().length())));
        String name = challenge.getName();
        String link = MarkdownUtils.buildLink(name, MarkdownType.RESOURCES_CHALLENGES, challenge.getId());
        String text = CommonUtils.getFormattedString(this, StringIds.challengeInviteMessage, link);
        subscriptions.add(new ChallengeInviteSyncTask(id, new ArrayList<>(userIds), text, challenge.getId())
                .sync()
                .compose(PaginatedRequests.asyncTransformer())
                .subscribe(
                        unitValue -> ignoreResult((kotlin.Unit) unitValue),
                        error -> Logger2.logException((Throwable) error))
        );
        selectedIds.addAll(userIds);
        adapter.notifyDataSetChanged();
    }

    /**
     * Collects only invitable profiles from the loaded list and sends nothing when none qualify.
     */
    private void inviteVisibleFriends() {
        List selectableIds = new ArrayList();
        for (Object profile : profiles) {
            UserProfileResult result = (UserProfileResult) profile;
            String userId = result.getId();
            if (isInvitable(userId)) {
                selectableIds.add(userId);
            }
        }
        if (!CommonUtils.isEmpty(selectableIds)) {
            sendInvites(selectableIds);
        }
    }

    /**
     * Same as the visible invite, but draws from the group followers, so people missing from the
     * list can be invited too.
     */
    private void inviteGroupFollowers() {
        List selectableIds = new ArrayList();
        for (String followerId : (Set<String>) followerIds) {
            if (isInvitable(followerId)) {
                selectableIds.add(followerId);
            }
        }
        if (!CommonUtils.isEmpty(selectableIds)) {
            sendInvites(selectableIds);
        }
    }

    /**
     * Wraps the challenge with Parceler under the same extra key that onCreate reads back.
     */
    public static void start(Context context, SocialChallenge challenge) {
        Intent intent = new Intent(context, InviteFriendToChallengeActivity.class);
        intent.putExtra("CHALLENGE_BUNDLE_KEY", Parcels.wrap(challenge));
        context.startActivity(intent);
    }

    /**
     * Starts one permission request per group and merges them; all() emits true only when every
     * permission grants edit access, stops with false at the first that does not, and emits true
     * when there are no groups.
     */
    private Observable checkPermissionForAllGroups(
            final GroupsResult result,
            final String userId) {

        List<Observable<Permission>> permissionResults = new ArrayList<>();
        for (Group item : (Collection<Group>) CommonUtils.nullToEmpty(result.getData())) {
            Observable<Permission> permission =
                    ChallengeService.getInstance3().fetchGroupPermissionsMapped(userId, item);
            permissionResults.add(permission);
        }
        return Observable.merge(permissionResults)
                .all(p -> hasPermission(userId, (Permission) p))
                .toObservable();
    }

    private static boolean hasPermission(String userId, Permission p) {
        return ChallengeUtils.hasEditAccess(userId, p);
    }

    /**
     * The invited set belongs to the sync task and is kept per challenge id; when there is no set,
     * no one counts as tagged.
     */
    private boolean isAlreadyTagged(String userId) {
        Set invitedSet = ChallengeInviteSyncTask.getInvitedUsers(challenge.getId());
        return (invitedSet != null && invitedSet.contains(userId));
    }

    /**
     * Records the permission result as a side effect and passes the groups result through
     * unchanged, so the follower fetch still runs without permission.
     */
    private ObservableSource storeGroupInviteFlag(GroupsResult result, Boolean hasPermission) {
        groupsAllowInvite = hasPermission;
        return Observable.just(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Parcelable parcelable = intent.getParcelableExtra("CHALLENGE_BUNDLE_KEY");
            challenge = (SocialChallenge) Parcels.unwrap(parcelable);
        }

        int listDividerId = BrandingHelper.getAttrResIdOrDefault(this, AttrIds.listDividerColor);

        int imagePlaceholder = DrawableIds.placeholder;

        // The divider colour from the theme tints the placeholder, which every row then uses as
        // its checkmark image.
        placeholderDrawable = ViewUtils.getTintedDrawable(this, imagePlaceholder, listDividerId);

        container = (ViewGroup) findViewById(ViewIds.contentContainer);
        // The screen content goes into the base container, and that container is also used to show
        // participant and invite errors.
        getLayoutInflater().inflate(LayoutIds.inviteFriendsContent, container, true);

        RecyclerView listview = (RecyclerView) findViewById(ViewIds.friendsList);
        listview.setLayoutManager(new LinearLayoutManager(this));

        // The subscription container must exist before onStart begins the load chain.
        subscriptions = new CompositeDisposable();

        TrackerApplication.getInstance2()
                .getAnalytics()
                .trackEvent(ScreenEvent.INVITE_FRIEND_TO_CHALLENGE_SCREEN_CREATED,
                        TrackingState.of(this.getClass(), this.getClass()));
    }

    /**
     * Delivered on the main thread by the bus's onEventMainThread convention. Events for other
     * challenges are ignored. The reported ids leave selectedIds so their rows can be invited
     * again, and when the event carries an error a retry resends the same ids.
     */
    public void onEventMainThread(InviteFriendsCompleteEvent event) {
        if (challenge.getId().equals(event.getChallengeId())) {
            List userIds = event.getUserIds();
            selectedIds.removeAll(userIds);
            if (event.getE() != null) {
                ErrorUtils.handleGenericError(event.getE(), container,
                        (v) -> retryInvite(userIds, v));
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering twice would throw in the bus, so an existing registration is left alone.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // A new adapter on every start drops the old rows, and the whole load chain then runs
        // again.
        adapter = new FriendListAdapter();
        ((RecyclerView) findViewById(ViewIds.friendsList)).setAdapter(adapter);
        adapter.showFooter();

        loadChallengeFollowerIds();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing disposes every request still running but keeps the container usable for the
        // next start; the id sets remain as they are.
        subscriptions.clear();

        // Unregistered while stopped, so completion events arriving in the meantime are not
        // delivered.
        EventBus.getDefault().unregister(this);
    }

}
