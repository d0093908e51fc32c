/*
 * Shows a header card above a comment thread, with reaction, share and comment-count controls
 * around it. The public show methods choose a path by object kind. Each path fetches the
 * challenge, profile and medium data it needs in parallel with Observable.zip on a network
 * scheduler and collects the results into a CacheRequest. Back on the main thread, it builds a
 * challenge or medium header and hands it to showCommentsWithHeader. That method binds the
 * reaction buttons, moves the header into decor_root, leaving a sized placeholder in any parent it
 * came from, and puts a fresh CommentsFragment in comments_container. Subscriptions are cleared on
 * detach, and hiding the view removes the fragment and puts the header back.
 */
package com.ralnoto.tracker.legacy.features.comments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

import com.fenveria.mapwrapper.api.MapView;
import com.ralnoto.tracker.legacy.activities.FullImageViewActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.RefreshChallengeLeaderboardEvent;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.BoldSpanHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.ShareHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;

import app.tags.TagState;
import app.tags.TagHelper;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;

import app.core.AppSettings;
import core.R;
import app.core.TrackerApplication;

import refresh.Refreshable2;

import app.network3.ApiClient;
import app.network3.LinkUtils;
import app.network3.ResourceLink;

import io.reactivex.observers.DisposableObserver;

/**
 * Implements Refreshable2 so refresh() can reload the hosted fragment, and CommentsCountListener
 * so the fragment can push its comment count into commentCountView.
 */
public class CommentsView extends FrameLayout implements Refreshable2, CommentsFragment.CommentsCountListener {

    /**
     * Replaced by a new instance on each showCommentsWithHeader call while comments are enabled;
     * stays null until then, so refresh, setVisibility and close check it first.
     */
    private CommentsFragment commentsFragment;

    /**
     * Assigned in showCommentsWithHeader before the fragment's count listener is registered, so
     * onCountChanged never sees it unset.
     */
    private TextView commentCountView;

    /**
     * Holds the subscriptions from the medium, challenge and participant fetches so that
     * onDetachedFromWindow can dispose them.
     */
    protected CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Kept only when a fragment was committed, so setVisibility and close can remove that fragment
     * through the same manager.
     */
    private FragmentManager fragmentManager;

    /**
     * The header view currently shown in decor_root; restorePlaceholder clears it.
     */
    private View placeholderView;

    /**
     * The parent the header had before it was moved into decor_root; non-null means
     * restorePlaceholder has a swap to undo.
     */
    private ViewGroup placeholderParent;

    /**
     * An empty FrameLayout created once in init, sized to the header and left in the header's old
     * parent while the header is shown here.
     */
    private View placeholderFrame;

    /**
     * Child position of the header in placeholderParent, recorded before removal so the header
     * returns to the same slot.
     */
    private int placeholderIndex;

    /**
     * Read once in init; its Fenveria id is compared with header user ids to decide whether to
     * show the "you" wording.
     */
    private DBUserProfile currentUserProfile;

    /**
     * Set by buildMediumHeader when the medium's author is the current user.
     */
    private boolean isCurrentUserComment;

    /**
     * Entity whose reaction buttons are currently bound; refreshActions only rebinds for a
     * TagState that matches both this id and mediumKind.
     */
    private String mediumId;
    private String mediumKind;

    /**
     * Layout-inflation constructor; init must run here so the child views exist before any show
     * method looks them up.
     */
    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * onErrorReturn handler for the challenge path: logs the error and emits the shared default
     * request. handleResult then skips it unless both challenge and profile were already written
     * into it.
     */
    private static CacheRequest keepStateAfterChallengeError(CacheRequest old, Throwable thr) {
        Logger2.logException(thr);
        return old;
    }

    /**
     * Zip function for fetchCommentsById. It stores the challenge and the medium from the
     * OptionalValue, which may hold null; handleResult skips the header in that case. Profiles are
     * indexed, and the one whose id equals userId becomes the single profile. The challenge must
     * be non-null because its status is read for the ongoing flag.
     */
    private static CacheRequest populateWithMediumData(
            CacheRequest request,
            String userId,
            UserProfilesResult profiles,
            SocialChallenge challenge,
            OptionalValue o) {
        request.setChallenge(challenge);
        request.setMedium((Medium) o.value);
        if (profiles != null && profiles.getData() != null) {
            request.putProfiles(profiles.getData(), userId);
        }
        // Ongoing is derived from the challenge status; buildMediumHeader uses it to disable
        // reactions and comment entry on finished challenges.
        request.setOngoing(ChallengeService.isOngoing(challenge.getStatus()));
        return request;
    }

    /**
     * onErrorReturn handler for the three-way zip in fetchCommentsById; logs and returns the
     * request as filled so far, usually empty.
     */
    private static CacheRequest keepStateAfterUserError(CacheRequest old, Throwable thr) {
        Logger2.logException(thr);
        return old;
    }

    /**
     * Zip function for fetchMediumComments. It indexes the fetched profiles and picks the medium
     * creator's profile, then stores the ongoing flag and the challenge. The medium itself was
     * already set on the default request.
     */
    private static CacheRequest populateWithProfiles(
            CacheRequest request,
            String userId,
            UserProfilesResult profiles,
            SocialChallenge challenge) {
        if (profiles != null && profiles.getData() != null) {
            request.putProfiles(profiles.getData(), userId);
        }
        request.setOngoing(ChallengeService.isOngoing(challenge.getStatus()));
        request.setChallenge(challenge);
        return request;
    }

    /**
     * onErrorReturn handler for fetchMediumComments. The returned request still holds the medium
     * but no profiles map, so handleResult there builds no header.
     */
    private static CacheRequest keepStateAfterMediumError(CacheRequest old, Throwable thr) {
        Logger2.logException(thr);
        return old;
    }

    /**
     * Click target of the challenge header card; does nothing when the header was built without a
     * challenge.
     */
    private void openChallengeDetails(SocialChallenge challenge, View v) {
        if (challenge != null) {
            SocialChallengesDetailsActivity.startWithExtra(getContext(), challenge.getId(), "ChallengeUtils:KEY_CHALLENGE_ID");
        }
    }

    /**
     * Predicate used to pick the first image rendition of a medium; the format must be non-null.
     */
    private static boolean isImageFormat(Format format) {
        return "image".equals(format.getType());
    }

    /**
     * Opens the medium photo full screen with a gallery item built from the image href and the
     * medium's decoded "self" server path. The final flag tells the viewer whether the medium
     * belongs to the current user. Nothing opens when the context is not an Activity.
     */
    private void openFullImage(String imageHref, Medium medium, String userId, View view) {
        Activity activity = getActivity();
        if (activity != null) {
            FullImageViewActivity.start(activity, new GalleryItemHolder.GalleryItemBuilder()
                            .setMimeType(imageHref)
                            .setDisplayName(ResourceLink.findDecodedServerPath(medium.getLinks(), "self"))
                            .build(),
                    0, 4245, AppUtils.isCurrentUserId(userId));
        }
    }

    /**
     * Starts challenge details for a result with request code 4848, so the result goes to the
     * hosting activity and not to this view.
     */
    private void openChallengeDetailsForResult(SocialChallenge challenge, View v) {
        final Activity activity = getActivity();
        if (activity != null) {
            SocialChallengesDetailsActivity.startForResult(activity, challenge, 4848);
        }
    }

    /**
     * Opens the list of likers. The tag depends on the kind: media use Tag.SOCIAL and every other
     * kind uses Tag.REACTION, the same rule sendReactionAndRefresh applies.
     */
    private void openLikes(String id, String kind, View btn) {
        LikesActivity.startForTag(getContext(), id, kind, ObjectKind.MEDIUM.getKind().equals(kind) ? Tag.SOCIAL : Tag.REACTION);
    }

    /**
     * Toggles the like through TagHelper, which updates the button and count views, then posts a
     * sticky RefreshChallengeLeaderboardEvent. Being sticky, the event also reaches leaderboard
     * screens that register with EventBus afterwards.
     */
    private static void sendReactionAndRefresh(String id, String kind, TagState tagState,
                                               View btn, TextView reactionCountView, View v) {
        TagHelper.toggleLike(id, kind, ObjectKind.MEDIUM.getKind().equals(kind) ? Tag.SOCIAL : Tag.REACTION, false, tagState, btn, reactionCountView);
        de.greenrobot.event.EventBus.getDefault().postSticky(new RefreshChallengeLeaderboardEvent());
    }

    private void restorePlaceholder() {

        if (placeholderParent != null) {
            // The header must leave its current parent first, because Android throws
            // IllegalStateException when a view that already has a parent is added elsewhere.
            @Nullable ViewGroup view = (ViewGroup) placeholderView.getParent();
            if (view != null) {
                view.removeView(placeholderView);
            }

            // swap placeholder back
            placeholderParent.removeView(placeholderFrame);
            placeholderParent.addView(placeholderView, placeholderIndex);
        }
        placeholderParent = null;
        placeholderView = null;
    }

    /**
     * Wires the reaction controls that live in this view's own layout: tapping the count opens
     * likers, and tapping the button toggles a like. updateViews draws the state from tagState
     * merged with any reaction not yet synced for this entity.
     */
    private void bindActionButtons(String id, String kind, TagState tagState) {
        View buttonView = findViewById(R.id.reaction_inc);
        TextView reactionCountView = findViewById(R.id.reaction_count);
        reactionCountView.setTextColor(BrandingHelper.getTaskColor(reactionCountView.getContext()));
        reactionCountView.setOnClickListener(v -> openLikes(id, kind, v));
        buttonView.setOnClickListener(v -> sendReactionAndRefresh(id, kind, tagState, buttonView, reactionCountView, v));
        TagHelper.updateViews(buttonView, reactionCountView, tagState, TagHelper.findUnsyncedReaction(id, kind));
    }

    /**
     * Only a context that is itself an Activity is returned; a wrapped context gives null, and
     * every caller then skips its action.
     */
    @Nullable
    private Activity getActivity() {
        Context context = getContext();
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    /**
     * Lets a header that already sits in another parent be shown here. The parent and index are
     * recorded, and an empty frame with the header's current size is added so the parent's layout
     * keeps its space. Headers inflated without a root have no parent, so nothing is swapped and
     * placeholderParent stays null.
     */
    private void swapWithPlaceholder() {

        if (placeholderView != null) {
            ViewParent parent = placeholderView.getParent();

            placeholderParent = (ViewGroup) parent;

            if (placeholderParent != null) {
                // LayoutParams resolves to FrameLayout.LayoutParams because this class extends
                // FrameLayout. Both sizes are 0 if the header has not been laid out yet.
                placeholderFrame.setLayoutParams(new LayoutParams(
                        placeholderView.getWidth(),
                        placeholderView.getHeight()));
                // Index is read while the header is still a child; after removeView it would be
                // -1.
                placeholderIndex = placeholderParent.indexOfChild(placeholderView);
                // swap with frame
                placeholderParent.addView(placeholderFrame);
                placeholderParent.removeView(placeholderView);
            }
        }
    }

    /**
     * Challenge path. It zips the current user's profile with the challenge, then builds the
     * challenge header on the main thread. authorId is the user the header describes, linkId is
     * the entity reactions attach to, and challengeId selects the challenge to fetch. These are
     * the same id for a challenge but differ for a participant.
     */
    private void loadChallengeComments(
            final FragmentManager fragmentManager,
            String authorId,
            final String linkId,
            String challengeId,
            String kind,
            String link,
            final String participationStartTime,
            TagState tagState,
            boolean canWriteComment) {

        Observable<UserProfileResult> fetchCurrentUserProfile = HealthDataService2.getInstance()
                .fetchCurrentUserProfile();

        Observable<SocialChallenge> fetchChallenge = ChallengeService.getInstance3().fetchChallenge(challengeId);

        // One fresh request per call, shared by the zip function, defaultIfEmpty and
        // onErrorReturn. So if either fetch completes empty or fails, onNext still receives
        // exactly this object and onComplete dismisses the progress dialog.
        CacheRequest challengeDefaultState = new CacheRequest();
        disposables.add(Observable.zip(fetchCurrentUserProfile, fetchChallenge,
                (userProfileResult, SocialChallenge) ->
                        populateWithChallenge(challengeDefaultState, userProfileResult, SocialChallenge))
                .defaultIfEmpty(challengeDefaultState)
                .onErrorReturn(throwable -> keepStateAfterChallengeError(challengeDefaultState, throwable))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CacheRequest>() {

                    @Override
                    protected void onStart() {
                        // The progress dialog is attached to the root view's context, which is the
                        // hosting window and not this child view.
                        DialogHelper.getInstance().showProgressIfNeeded(CommentsView.this.getRootView().getContext());
                    }

                    @Override
                    public void onNext(CacheRequest o) {
                        handleResult(o);
                    }

                    public void handleResult(CacheRequest o) {
                        // Skips the header unless both zipped values arrived, which rules out the
                        // untouched default state. An empty link is replaced by the challenge's
                        // comments relation.
                        if (o != null && o.getChallenge() != null && o.getProfile() != null) {
                            String linkToComments = link;
                            if (TextUtils.isEmpty(link)) {
                                linkToComments = LinkUtils.findHref(o.getChallenge().getLinks(), "http://fenveria.com/rels#comments");
                            }
                            CommentsView.this.buildChallengeHeader(fragmentManager,
                                    authorId, o.getChallenge(), o.getProfile(), linkId, kind,
                                    linkToComments, participationStartTime, tagState, canWriteComment);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        DialogHelper.getInstance().dismissProgress();
                        Logger2.logException(e);
                    }

                    @Override
                    public void onComplete() {
                        DialogHelper.getInstance().dismissProgress();
                    }
                }));
    }

    /**
     * The title goes on the support action bar only when the context is an Activity that has one;
     * otherwise the call does nothing.
     */
    private void setTitle(@NonNull String title) {
        @Nullable AppCompatActivity activity =
                getActivity() == null ? null : (AppCompatActivity) getActivity();

        if (activity != null && activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Medium path when the Medium object is already in hand. It fetches profiles for the medium
     * creator and the TagState user, plus the challenge the medium belongs to, then builds the
     * medium header. It returns early, without starting a fetch or progress dialog, if the creator
     * or challenge id is empty.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void fetchMediumComments(FragmentManager fragmentManager, Medium medium, TagState tagState,
                                     boolean highlight, boolean canWriteComment) {

        String mediumCreatorId = medium.getCreator().getId();
        String challengeId = medium.getObject().getId();

        if (TextUtils.isEmpty(mediumCreatorId) || TextUtils.isEmpty(challengeId)) {
            Logger2.logInfo("CommentsView: missed user or challenge data");
            return;
        }
        CacheRequest mediumDefaultState = new CacheRequest();
        mediumDefaultState.setMedium(medium);

        // TreeSet removes a duplicate id and sorts the rest. For example, if creator "b" and tag
        // user "a" are requested, the list is ["a","b"]; if both are "a", only ["a"] is sent.
        Set<String> authorIds = new TreeSet<>();
        authorIds.add(mediumCreatorId);
        if (!TextUtils.isEmpty(tagState.userId)) {
            authorIds.add(tagState.userId);
        }
        Map<String, String> params = new HashMap<>();
        params.put("deleted", String.valueOf(true));
        Observable<UserProfilesResult> getUserZ = HealthDataService2.getInstance()
                .fetchLeaderUsers(new ArrayList<>(authorIds), params);

        Observable<SocialChallenge> getChallenge = ChallengeService.getInstance3()
                .fetchChallenge(challengeId);

        // populateWithProfiles fills the same default request that defaultIfEmpty and
        // onErrorReturn fall back to, so one value always reaches onNext.
        Disposable disposable = Observable.zip(getUserZ, getChallenge,
                (userProfiles, challenge) -> populateWithProfiles(mediumDefaultState, mediumCreatorId, (UserProfilesResult) userProfiles, (SocialChallenge) challenge))
                .defaultIfEmpty(mediumDefaultState)
                .onErrorReturn(throwable -> keepStateAfterMediumError(mediumDefaultState, throwable))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableObserver() {

                            @Override
                            protected void onStart() {
                                DialogHelper.getInstance().showProgressIfNeeded(CommentsView.this.getRootView().getContext());
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((CacheRequest) o);
                            }

                            public void handleResult(CacheRequest o) {
                                // Without a profiles map, meaning the user fetch failed or was
                                // empty, no header is built even though the medium is known.
                                if (o != null && o.getMedium() != null && o.getProfiles() != null) {
                                    buildMediumHeader(fragmentManager, o, tagState, highlight, canWriteComment);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogHelper.getInstance().dismissProgress();
                                Logger2.logException(e);
                            }

                            @Override
                            public void onComplete() {
                                DialogHelper.getInstance().dismissProgress();
                            }
                        });

        disposables.add(disposable);
    }

    /**
     * Medium path when only ids are known. It fetches profiles by root id, the challenge and the
     * medium for id. The first argument is used both as the fetchRootByIds key and as the id that
     * selects the header profile. highlight is always false on this path.
     */
    private void fetchCommentsById(final FragmentManager fragmentManager,
                                   String mediumId, String challengeId, String id, TagState tagState, boolean canWriteComment) {
        CacheRequest cache = new CacheRequest();

        Observable<UserProfilesResult> getUserZ = HealthDataService2.getInstance()
                .fetchRootByIds(mediumId);

        Observable<SocialChallenge> getChallenge = ChallengeService.getInstance3()
                .fetchChallenge(challengeId);

        Observable<OptionalValue<Medium>> getMedium = ChallengeService.getInstance3()
                .fetchMediumList(id);

        Disposable disposable = Observable
                .zip(getUserZ, getChallenge, getMedium,
                        (profile, challenge, medium) ->
                                populateWithMediumData(cache, mediumId, profile, challenge, medium))
                .defaultIfEmpty(cache)
                .onErrorReturn(throwable -> keepStateAfterUserError(cache, throwable))
                .subscribeOn(ApiClient.createScheduler())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribeWith(
                        new DisposableObserver() {

                            @Override
                            protected void onStart() {
                                DialogHelper.getInstance().showProgressIfNeeded(CommentsView.this.getRootView().getContext());
                            }

                            @Override
                            public void onNext(Object o) {
                                handleResult((CacheRequest) o);
                            }

                            public void handleResult(CacheRequest cacheRequest) {
                                if (cacheRequest != null && cacheRequest.getMedium() != null && cacheRequest.getProfile() == null) {
                                    // create dummy account
                                    cacheRequest.setProfile(createFallbackProfile(cacheRequest.getMedium().getCreator().getId()));
                                }
                                // After the fallback above, a profile exists whenever the medium
                                // does, so a missing author no longer blocks the header.
                                if (cacheRequest != null && cacheRequest.getMedium() != null && cacheRequest.getProfile() != null) {
                                    buildMediumHeader(fragmentManager, cacheRequest, tagState, false, canWriteComment);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                DialogHelper.getInstance().dismissProgress();
                                Logger2.logException(e);
                            }

                            @Override
                            public void onComplete() {
                                DialogHelper.getInstance().dismissProgress();
                            }
                        });

        disposables.add(disposable);
    }

    /**
     * Inflates the detailed info header for a challenge or participant. It hides the map and
     * overlays and fills the challenge card with name, participant count, icon and background. A
     * sentence is built from a format string and the user label, and the participation date is
     * set. The header is then passed to showCommentsWithHeader, and tapping it opens challenge
     * details.
     */
    private void buildChallengeHeader(
            final FragmentManager fragmentManager,
            String userId,
            SocialChallenge challenge,
            UserProfileResult userProfile,
            String linkId,
            String kind,
            String link,
            String participationStartTime,
            TagState tagState,
            boolean canWriteComment) {

        // Current-user detection compares the shown user id with the cached profile's Fenveria id;
        // false when either is missing.
        boolean isCurrentUser = currentUserProfile != null && userId != null
                && userId.equals(currentUserProfile.getFenveriaId());
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent, so swapWithPlaceholder finds nothing to swap and close has no
        // parent to restore it to.
        View view = inflater.inflate(R.layout.comment_view_detailed_info_header, null);

        View challengeFrame = view.findViewById(R.id.enclosing_card_view);
        TextView activityTextView = view.findViewById(R.id.activity_text);
        TextView createdAtView = view.findViewById(R.id.created_at);

        MapView gasMap = view.findViewById(R.id.mapview);
        LinearLayout leftOverlay = view.findViewById(R.id.overlay_left_ll);
        LinearLayout rightOverlay = view.findViewById(R.id.overlay_right_ll);
        ImageView profileImage = view.findViewById(R.id.profile_media_iv);
        TextView userNameTextView = view.findViewById(R.id.user_name_tv);

        if (gasMap != null) {
            gasMap.setVisibility(View.GONE);
        }
        leftOverlay.setVisibility(View.GONE);
        rightOverlay.setVisibility(View.GONE);
        challengeFrame.setVisibility(View.VISIBLE);

        boolean isChallengeComment = ObjectKind.CHALLENGE.getKind().equals(kind);

        String userIdentification = userProfile.getDisplayName();
        // The name row always shows the display name, while userIdentification below is rewritten
        // for the sentence: "you" for the current user, otherwise the display name, otherwise "".
        userNameTextView.setText(userIdentification);
        ImageUtils.loadProfileImage(userProfile.getMedia(), profileImage);

        if (isCurrentUser) {
            userIdentification = getContext().getString(R.string.you);
        } else if (userProfile.getDisplayName() != null) {
            userIdentification = userProfile.getDisplayName();
        } else {
            userIdentification = "";
        }

        String URBaseFormat = isCurrentUser
                ? getContext().getString(R.string.format_challenge_user)
                : getContext().getString(R.string.social_challenges_user_completed_challenge);

        String URMediumFormat = isCurrentUser
                ? getContext().getString(R.string.challenge_medium_user)
                : getContext().getString(R.string.challenge_medium_user_other);

        // Four format strings cover two choices: current user or another user, and challenge or
        // another kind. For example, another user's participant comment uses
        // challenge_medium_user_other with their name substituted.
        String formatString = isChallengeComment
                ? URBaseFormat
                : URMediumFormat;

        String UR = String.format(formatString, userIdentification);

        if (challenge != null) {

            ImageView backgroundImage = challengeFrame.findViewById(R.id.background_image);
            ActivityTypeIconView activityIconView = challengeFrame.findViewById(R.id.activity_icon);
            FenveriaTextView challengeNameText = challengeFrame.findViewById(R.id.challenge_name);
            FenveriaTextView particpantText = challengeFrame.findViewById(R.id.challenge_participants);

            challengeNameText.setText(challenge.getName());
            particpantText.setText(CommonUtils.getFormattedString(getContext(), R.string.social_challenges_participant_number, String.valueOf(challenge.getParticipantCount())));
            activityIconView.setIconCode(ChallengeUtils.getChallengeIcon(getContext(), challenge));

            String backgroundUrl = AppUtils.findImageHref(challenge.getMedia());
            // Quiz challenges get the quiz placeholder and others the default background. It is
            // shown while Picasso loads, or set directly when the challenge has no image URL.
            Drawable defaultDrawable = challenge.isQuizChallenge()
                    ? ContextCompat.getDrawable(getContext(), R.drawable.placeholder_quiz)
                    : ViewUtils.getDefaultBackground(getContext());

            if (!TextUtils.isEmpty(backgroundUrl)) {
                TrackerApplication.getInstance2().getPicasso()
                        .load(backgroundUrl)
                        .placeholder(defaultDrawable)
                        .into(backgroundImage);
            } else {
                backgroundImage.setImageDrawable(defaultDrawable);
            }

            // Body text falls back from the challenge name to its description to "", so the
            // concatenation below never gets null.
            String contentText = (String) AppUtils.firstNonNull(challenge.getName(), challenge.getDescription(), "");
            String contentPlusMessage = UR + ViewUtils.getLineSeparator() + contentText;
            // The combined text goes to BoldSpanHelper with both the user label and the body text
            // as the substrings to embolden.
            CharSequence spannable = BoldSpanHelper.boldSubstrings(contentPlusMessage, userIdentification, contentText);

            // Only challenge comments get the participation rules appended, parsed from an HTML
            // string resource on a new line.
            CharSequence title = isChallengeComment
                    ? TextUtils.concat(
                    spannable,
                    new SpannableString(ViewUtils.getLineSeparator()),
                    Html.fromHtml(getContext().getString(R.string.format_challenge_participation_rules)))
                    : spannable;

            activityTextView.setText(title);
        }

        // Date precedence is the participant's join time, then the challenge start, then "just
        // now". A parse failure is logged and leaves date null, which TextView shows as empty
        // text.
        String date = null;
        try {
            if (participationStartTime != null) {
                date = DateUtils2.formatIsoWithPatternString(getContext().getString(
                        R.string.date_format_ddMMyyyy),
                        participationStartTime);
            } else if (challenge != null && challenge.getStartTime() != null) {
                date = DateUtils2.formatIsoWithPatternString(
                        getContext().getString(R.string.date_format_ddMMyyyy),
                        challenge.getStartTime());
            } else {
                date = getContext().getString(R.string.just_now);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

        createdAtView.setVisibility(View.VISIBLE);
        createdAtView.setText(date);

        SocialChallenge finalChallenge = challenge;
        view.setOnClickListener(v -> openChallengeDetails(finalChallenge, v));

        showCommentsWithHeader(fragmentManager, view, userId, linkId, kind, link, tagState, canWriteComment);
    }

    /**
     * Builds the medium header: author row, date and photo. It then shows the comments and adjusts
     * the reaction, comment-entry, share and challenge-link controls for ownership and challenge
     * state. It requires a non-null challenge in cacheRequest, since the title is read from it
     * first.
     */
    private void buildMediumHeader(
            final FragmentManager fragmentManager,
            final CacheRequest cacheRequest,
            final TagState tagState,
            boolean highlightActions,
            final boolean canWriteComment) {

        setTitle(cacheRequest.getChallenge().getName());

        Medium medium = cacheRequest.getMedium();
        // Recorded here so refreshActions can rebind this medium's buttons; showCommentsWithHeader
        // writes the same values again.
        mediumId = medium.getId();
        mediumKind = medium.getKind();

        SocialChallenge challenge = cacheRequest.getChallenge();
        UserProfileResult profile = cacheRequest.getProfile();
        // Both fetch paths can arrive without a matching profile; the fallback keeps the creator
        // id so ownership checks still work.
        if (profile == null) {
            profile = createFallbackProfile(cacheRequest.getMedium().getCreator().getId());
        }
        String userId = profile.getId();
        isCurrentUserComment = currentUserProfile != null && userId != null && userId.equals(currentUserProfile.getFenveriaId());

        // Share controls belong to this view's comments_preview layout, not to the inflated
        // header, so they are found on this view.
        View commentActionShare = findViewById(R.id.action_share);
        View shareWrapper = commentActionShare.findViewById(R.id.share_wrapper_ll);
        ShareHelper shareHelper = new ShareHelper(shareWrapper);

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.leaderboard_detail_comment_row_blocking, null);

        TextView createdAtTextView = view.findViewById(R.id.comment_date);
        ImageView userProfileImage = view.findViewById(R.id.profile_media_iv);
        TextView userNameTextView = view.findViewById(R.id.user_name_tv);
        ImageView commentImage = view.findViewById(R.id.photo_holder);

        String userIdentification = isCurrentUserComment
                ? getContext().getString(R.string.you)
                : profile.getDisplayName() != null ? profile.getDisplayName() : "";

        // The first format whose type is "image" supplies the photo URL; with no such format
        // selfHref stays null and the photo area is left unbound.
        Format format = (Format) CollectionUtils.findFirst(CommonUtils.nullToEmptyCollection(medium.getFormats()), given -> isImageFormat((Format) given));
        String selfHref = format != null && format.getHref() != null ? format.getHref() : null;

        String linkToComments = LinkUtils.findHref(medium.getLinks(), "http://fenveria.com/rels#comments");

        userNameTextView.setText(userIdentification);
        ImageUtils.loadProfileImage(profile.getMedia(), userProfileImage);

        String date = null;
        try {
            if (medium.getTime() != null) {
                date = DateUtils2.formatIsoWithPatternString(
                        getContext().getString(R.string.date_format_ddMMyyyy),
                        medium.getTime());
            } else {
                date = getContext().getString(R.string.just_now);
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }

        createdAtTextView.setVisibility(View.VISIBLE);
        createdAtTextView.setText(date);

        if (selfHref != null) {
            if (commentImage != null) {
                ImageUtils.loadImageDefault(selfHref, commentImage);
                commentImage.setOnClickListener(v -> openFullImage(selfHref, medium, userId, v));
            } else {
                Logger2.logInfo("ImageView with R.id.photo_holder is not found.");
            }
        }

        // Liker profiles are applied to the tag state only when someone has reacted and the
        // profiles map was loaded.
        if (cacheRequest.getProfiles() != null && tagState.count > 0) {
            TagHelper.applyProfile(getContext(),  cacheRequest.getProfiles(), tagState);
        }
        // Runs before the enable/disable block below because showCommentsWithHeader rebinds the
        // reaction button's listeners and state.
        showCommentsWithHeader(fragmentManager, view, userId, mediumId, mediumKind, linkToComments, tagState, canWriteComment);

        View actionReact = findViewById(R.id.reaction_inc);
        View cmtEntry = findViewById(R.id.comments_entry);
        actionReact.setVisibility(View.VISIBLE);

        // Reacting and commenting are blocked on one's own medium and on challenges that are no
        // longer ongoing, shown by 0.3 alpha. The else branch resets everything because the same
        // views are reused across calls.
        if (AppUtils.isCurrentUserId(userId) || !cacheRequest.isOngoing()) {
            actionReact.setEnabled(false);
            cmtEntry.setEnabled(false);
            cmtEntry.setAlpha(0.3f);

            View img = actionReact.findViewById(R.id.icon_reaction);
            if (img != null) {
                img.setAlpha(0.3f);
            }
        } else {
            actionReact.setEnabled(true);
            cmtEntry.setEnabled(true);
            cmtEntry.setAlpha(1f);

            View img = actionReact.findViewById(R.id.icon_reaction);
            if (img != null) {
                img.setAlpha(1f);
            }
        }

        View challengeStatus = view.findViewById(R.id.challenge_status);
        View challengeDetail = view.findViewById(R.id.challenge_details);

        // Only the author's own medium gets the share control, bound to the challenge name and
        // medium id.
        if (AppUtils.isCurrentUserId(userId)) {
            shareWrapper.setVisibility(View.VISIBLE);
            shareHelper.bindPostShare(getContext(), challenge.getName(), medium.getId(), null);
        } else {
            shareWrapper.setVisibility(View.GONE);
        }

        // With highlightActions, a challenge details link is shown that opens details for a
        // result. The status view is also shown when the challenge is not ongoing.
        if (highlightActions) {
            if (!cacheRequest.isOngoing()) {
                challengeStatus.setVisibility(View.VISIBLE);
            }
            challengeDetail.setVisibility(View.VISIBLE);
            challengeDetail.setOnClickListener(v -> openChallengeDetailsForResult(challenge,
                    v));
        }
    }

    /**
     * Inflates comments_preview directly into this view, so every findViewById on this view
     * resolves against it. It also creates the reusable placeholder frame and caches the current
     * user profile.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.comments_preview, this, true);
        placeholderFrame = new FrameLayout(context);
        currentUserProfile = DataRepository.getCurrentUserProfile();
    }

    /**
     * Zip function for the challenge path; it only stores the two results, so the ongoing flag
     * stays false there.
     */
    private static CacheRequest populateWithChallenge(CacheRequest request, UserProfileResult profile, SocialChallenge challenge) {
        request.setChallenge(challenge);
        request.setProfile(profile);
        return request;
    }

    /**
     * Called by the fragment with its loaded comment count, shown as plain digits.
     */
    @Override
    public void onCountChanged(int count) {
        commentCountView.setText(String.valueOf(count));
    }

    /**
     * Lets the host push an updated TagState; states for any other entity are ignored. For
     * example, with medium "m1" bound, a TagState for "m2" changes nothing.
     */
    public void refreshActions(TagState tagState) {
        if (mediumId != null && mediumKind != null
                && Objects.equals(mediumId, tagState.entityId)
                && Objects.equals(mediumKind, tagState.entityKind)) {
            bindActionButtons(mediumId, mediumKind, tagState);
        }
    }

    /**
     * Common end point of every path. It binds reactions for id and kind, makes the header the
     * only child of decor_root and looks up the comment counter. When comments are enabled, it
     * replaces the fragment in comments_container with a new one for link; the view is then made
     * visible and refreshed.
     */
    public void showCommentsWithHeader(FragmentManager fragmentManager, View header, String userId, String id, String kind,
                                       String link, TagState tagState, boolean canWriteComment) {

        this.mediumId = id;
        this.mediumKind = kind;

        bindActionButtons(id, kind, tagState);

        ViewGroup decoratorRoot = findViewById(R.id.decor_root);
        // Clears the previous header so repeated calls never stack headers.
        decoratorRoot.removeAllViews();

        // The header is recorded before the swap so that both swapWithPlaceholder and a later
        // restorePlaceholder act on this view.
        placeholderView = header;
        swapWithPlaceholder();
        decoratorRoot.addView(placeholderView);

        // Re-read on each call so the composer avatar follows the current profile; falls back to
        // an empty URL when no profile is stored.
        DBUserProfile currentUserProfile = DataRepository.getCurrentUserProfile();
        String profileImageUrl = currentUserProfile != null ? currentUserProfile.getMediaAvatarHref() : "";
        commentCountView = findViewById(R.id.action_share)
                .findViewById(R.id.comment_count_tv);

        // With comments disabled, the counter is hidden and no fragment is created or committed.
        if (!AppSettings.isCommentsEnabled()) {
            commentCountView.setVisibility(GONE);
        } else {
            commentCountView.setText("");
            commentsFragment = CommentsFragment.newInstance(
                    link, userId, profileImageUrl, id, Integer.MIN_VALUE, canWriteComment, false);
            // The count listener is set before the commit so the first count the fragment reports
            // reaches commentCountView.
            commentsFragment.setCountListener(this);
            this.fragmentManager = fragmentManager;
            FragmentTransactions.commitSafely(fragmentManager.beginTransaction().replace(R.id.comments_container, commentsFragment));
        }
        setVisibility(VISIBLE);
        // Reloads comments only if the fragment is already visible; otherwise refresh does nothing
        // here.
        refresh();
    }

    /**
     * Id-based medium entry point; kinds other than medium are ignored.
     */
    public void showCommentsForMedium(FragmentManager fragmentManager, String profileId, String challengeId,
                                      String id, String kind, TagState tagState, boolean canWriteComment) {
        if (ObjectKind.MEDIUM.getKind().equals(kind)) {

            fetchCommentsById(fragmentManager, profileId, challengeId, id, tagState, canWriteComment);
        }
    }

    public void showMediumComments(FragmentManager fragmentManager, Medium medium, TagState tagState,
                                   boolean highlightActions, boolean canWriteComment) {

        fetchMediumComments(fragmentManager, medium, tagState, highlightActions, canWriteComment);
    }

    /**
     * Dispatches on kind. A challenge uses id both for reactions and to fetch the challenge. A
     * participant is fetched first to get its challenge, join time and comments link. A move gets
     * an empty header. Any other kind shows nothing.
     */
    public void showComments(final FragmentManager fragmentManager, String userId, String id, String kind,
                             TagState tagState, @Nullable String link, boolean canWriteComment) {
        if (ObjectKind.CHALLENGE.getKind().equals(kind)) {
            loadChallengeComments(fragmentManager, userId, id, id, kind, link, null, tagState, canWriteComment);
        } else if (ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(kind)) {
            disposables.add(ChallengeService.getInstance3().fetchChallengesByIds(id)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<ChallengeParticipantResult>() {
                        @Override
                        protected void onStart() {
                            DialogHelper.getInstance().showProgressIfNeeded(CommentsView.this.getRootView().getContext());
                        }

                        @Override
                        public void onNext(ChallengeParticipantResult o) {
                            handleResult(o);
                        }

                        public void handleResult(ChallengeParticipantResult o) {
                            if (o != null && CommonUtils.isNotEmptyCollection(o.getData())) {
                                // Only the first participant in the result is used; the try block
                                // logs any failure while reading its links or object instead of
                                // letting it reach the observer.
                                try {
                                    String participantLink = LinkUtils
                                            .findHref(((ChallengeParticipant) o.getData().get(0)).getLinks(), "http://fenveria.com/rels#comments");
                                    String challengeId = ((ChallengeParticipant) o.getData().get(0)).getObject().getId();
                                    String participationStartTime = ((ChallengeParticipant) o.getData().get(0)).getJoinTime();
                                    // A link passed by the caller takes precedence over the
                                    // participant's own comments relation.
                                    String linkToComments = !TextUtils.isEmpty(link) ? link : participantLink;

                                    // No challenge id means no challenge to fetch, so nothing is
                                    // shown.
                                    if (challengeId != null) {
                                        CommentsView.this.loadChallengeComments(fragmentManager,
                                                userId, id, challengeId, kind, linkToComments, participationStartTime,
                                                tagState, canWriteComment);
                                    }
                                } catch (Exception e) {
                                    Logger2.logException(e);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            Logger2.logException(e);
                        }

                        @Override
                        public void onComplete() {
                            DialogHelper.getInstance().dismissProgress();
                        }
                    }));
        } else if (ObjectKind.MOVE.getKind().equals(kind)) {
            // A workout shows its values on its own screen (WorkoutDetailsActivity), which hands
            // the workout's comments link: its comments come under an empty header.
            showCommentsWithHeader(fragmentManager, new FrameLayout(getContext()), userId, id, kind, link, tagState, canWriteComment);
        }

    }

    @Override
    public void refresh() {
        // Only a visible fragment is asked to reload; before showCommentsWithHeader, or while
        // comments are disabled, this does nothing.
        if (commentsFragment != null && commentsFragment.isVisible()) {
            commentsFragment.loadComments(false);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (disposables != null) {
            // clear disposes pending fetches so their callbacks no longer touch this detached
            // view. Unlike dispose, it leaves the composite usable for later adds.
            disposables.clear();
        }
    }

    public UserProfileResult createFallbackProfile(String creator) {

        UserProfileResult.UserProfileResultBuilder builder = new UserProfileResult.UserProfileResultBuilder();

        builder.name(new Name(getResources().getString(R.string.unknown_user), ""));
        builder.id(creator);

        return builder.build();
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding removes the comments fragment and returns the header to its original parent
        // before the view itself is hidden.
        if (visibility == GONE) {
            if (fragmentManager != null && commentsFragment != null) {
                FragmentTransactions.commitSafely(fragmentManager.beginTransaction().remove(commentsFragment));
            }

            restorePlaceholder();
            getRootView().setVisibility(GONE);
        }
        getRootView().setVisibility(VISIBLE);

        super.setVisibility(visibility);
    }

    /**
     * Removes the fragment and hides the view; setVisibility(GONE) also restores the header.
     */
    public void close() {
        if (fragmentManager != null && commentsFragment != null) {
            FragmentTransactions.commitSafely(fragmentManager.beginTransaction().remove(commentsFragment));
        }
        setVisibility(GONE);
    }

    /**
     * Mutable result holder. One instance per fetch is shared by the zip function and the empty
     * and error fallbacks, so handleResult can tell which fields were filled.
     */
    class CacheRequest {

        private SocialChallenge challenge;
        private Medium medium;
        private UserProfileResult profile;
        /**
         * Profiles keyed by user id, filled by putProfiles; null until then, which handleResult in
         * fetchMediumComments treats as not loaded.
         */
        private Map profiles;
        private boolean ongoing;

        public Medium getMedium() {
            return medium;
        }

        public SocialChallenge getChallenge() {
            return challenge;
        }

        public UserProfileResult getProfile() {
            return profile;
        }

        public Map getProfiles() {
            return profiles;
        }

        public boolean isOngoing() {
            return ongoing;
        }

        /**
         * Rebuilds the map from the list, and the entry whose id equals id becomes the single
         * profile. If ids repeat, the later entry wins; if none matches, profile is left as it
         * was. For example, ids ["a","b"] with id "b" give a two-entry map and profile b. id must
         * be non-null.
         */
        public void putProfiles(List profiles, String id) {
            this.profiles = new HashMap<>();
            for (Object profileO : profiles) {
                UserProfileResult profile = (UserProfileResult) profileO;
                this.profiles.put(profile.getId(), profile);
                if (id.equals(profile.getId())) {
                    setProfile(profile);
                }
            }
        }

        public void setMedium(Medium medium) {
            this.medium = medium;
        }

        public void setChallenge(SocialChallenge challenge) {
            this.challenge = challenge;
        }

        public void setOngoing(boolean ongoing) {
            this.ongoing = ongoing;
        }

        public void setProfile(UserProfileResult profile) {
            this.profile = profile;
        }

    }
}
