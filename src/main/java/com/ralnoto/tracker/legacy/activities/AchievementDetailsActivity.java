/*
 * Shows one achievement post with its owner's avatar and name, earned time, comment count, like
 * state and a comments panel. onCreate builds a single holder observable from the intent. The post
 * is loaded by href or by id, its reactions are fetched and stored on the activity, and when a
 * user id extra is present the post is zipped with that user's profile. refresh is called from
 * onCreate, the menu, RefreshEvent and error retry, and each time it replaces the current
 * subscription to that observable. On the main thread, handleResult and bindAchievementDetails
 * bind the result to the views. Like taps, upload events and the comments fragment all rely on the
 * reactions and mCoachPost fields set along those paths.
 */
package com.ralnoto.tracker.legacy.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsFragment;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.holders.ProfilePostPair;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FragmentTransactions;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ShareHelper;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.tags.TagHelper;
import app.tags.TagState;

import analytics.events.ScreenEvent;
import app.filter.profanity.CommentRepository;
import app.core.AppSettings;
import core.R;
import core.R2;
import app.core.TrackerApplication;
import markdown.MarkdownUtils;
import app.network3.ApiClient;
import app.network3.LinkUtils;
import refresh.Refreshable2;
import app.screens2.BaseActivity;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import app.async.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;

import java.util.Collections;

/**
 * Implements Refreshable2 through refresh and receives count changes from the CommentsFragment
 * that it creates.
 */
public class AchievementDetailsActivity extends BaseActivity
        implements Refreshable2,
        CommentsFragment.CommentsCountListener {

    private ImageView avatarView;
    private LinearLayout contentLayout;
    private TextView earnedTimeView, displayNameView, achievementTextView, commentCountView;

    /**
     * Set by ButterKnife.bind in onCreate, so it is null before that call; the ShareHelper built
     * later wraps this view.
     */
    @BindView(R2.id.shareIcon)
    View mShareIcon;

    private Context mContext;
    private View errorView, likeButton;
    private TextView likesView;
    private CommentsFragment commentsFragment;
    /**
     * True while commentsFragment is attached in commentsContainer; toggleComments flips it after
     * each add or remove.
     */
    private boolean commentsShown = false;
    /**
     * Latest reaction state for this post, set by bindPost while loading and by bindReactionsFor
     * after an upload; bindAchievementDetails only updates the like views when it is non-null.
     */
    private TagState reactions;
    /**
     * The post being shown, set only in handleResult when the result carries a post; code that
     * reads it before then either checks for null or only runs after it is set.
     */
    private PostObject mCoachPost;

    /**
     * Built once in onCreate; every refresh subscribes to it again, so each refresh reloads the
     * post, its reactions and the profile.
     */
    private Observable mHolderObservable;
    /**
     * The current details subscription, kept so refresh can drop it before starting another.
     */
    private Disposable details;
    private ShareHelper mShareHelper;

    private Toolbar toolbar;

    private CompositeDisposable disposables;

    /**
     * Called by the comments fragment when its count changes, so the header count stays in step
     * with the panel.
     */
    @Override
    public void onCountChanged(int count) {
        String commentCount = Integer.toString(count);
        commentCountView.setText(commentCount);
    }

    @Override
    public void refresh() {
        // The progress dialog is dismissed by the details observer in onComplete or onError.
        DialogHelper.getInstance().showProgress(this);
        if (AppSettings.isCommentsEnabled()) {
            // Comments reload only while the panel is showing.
            if (commentsFragment != null && commentsFragment.isVisible()) {
                commentsFragment.loadComments(false);
            }
        }
        // CompositeDisposable.remove also disposes the old subscription, so a load still in flight
        // is cancelled and cannot deliver a result after the new one starts.
        final Disposable oldSubscription = details;
        if (oldSubscription != null) {
            this.disposables.remove(oldSubscription);
        }
        details = subscribeDetails();
        disposables.add(details);
    }

    public void expand(final View view) {
        view.measure(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Height grows linearly with the interpolated time and switches to WRAP_CONTENT at
                // the end, so the view is not fixed at the measured height afterwards.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? LinearLayout.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration in milliseconds equals the height in dp; for example, a 300 px view at
        // density 2.0 animates for 150 ms.
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is returned to the caller whether the user leaves by back or by the toolbar
        // arrow.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BrandingHelper.getInstance(this);
        BrandingHelper.applySavedTheme(this);

        TrackerApplication.getInstance2().getAnalytics().trackEvent(ScreenEvent.ACHIEVEMENT_DETAILS_SCREEN_CREATED, TrackingState.of(getClass(), getClass()));

        setContentView(R.layout.activity_achievement_details);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();
        errorView = findViewById(R.id.dataError);

        View layoutRoot = findViewById(R.id.layout_root);
        earnedTimeView = findViewById(R.id.head).findViewById(R.id.userMoveTime);

        LinearLayout commentLayout = (LinearLayout) layoutRoot.findViewById(R.id.commentLayout);
        // The comments row is shown and clickable only when comments are enabled; otherwise it
        // keeps the layout's default visibility.
        if (AppSettings.isCommentsEnabled()) {
            commentLayout.setVisibility(View.VISIBLE);
            commentLayout.setOnClickListener(this::onCommentsToggleClicked);
        }
        // The share icon starts hidden; handleResult decides whether to show it for this post.
        layoutRoot.findViewById(R.id.shareIcon).setVisibility(View.GONE);
        findViewById(R.id.head).findViewById(R.id.feelingLabel).setVisibility(View.GONE);
        findViewById(R.id.coachResponse).setVisibility(View.GONE);

        commentCountView = layoutRoot.findViewById(R.id.commentCountView);

        avatarView = findViewById(R.id.head).findViewById(R.id.grouphitPullHolderIcon);
        displayNameView = findViewById(R.id.head).findViewById(R.id.grouphitPullHolderTitle);
        achievementTextView = findViewById(R.id.head).findViewById(R.id.userMoveText);
        contentLayout = findViewById(R.id.userMoveContent);

        likeButton = layoutRoot.findViewById(R.id.likeButton);

        likeButton.setVisibility(View.VISIBLE);
        likesView = layoutRoot.findViewById(R.id.likesCountView);
        likesView.setTextColor(BrandingHelper.getTaskColor(likesView.getContext()));
        likesView.setOnClickListener(this::onLikesClicked);
        LinearLayout defaultResponse = (LinearLayout) findViewById(R.id.first_coach_response);
        defaultResponse.setVisibility(View.GONE);
        // Binds mShareIcon, which must happen after setContentView and before the ShareHelper
        // below is constructed.
        ButterKnife.bind(this);
        disposables = new CompositeDisposable();

        // The href extra takes priority: when it is non-null the post is fetched by href,
        // otherwise by achievement id; createAchievementIntent leaves the href null so the id path
        // is taken.
        String achievementHref = getIntent().getStringExtra(KEY_HREF_BUNDLE);
        String achievementId = getIntent().getStringExtra(KEY_ACHIEVEMENT_ID_BUNDLE);

        Observable loader = achievementHref != null
                ? ApiClient.getInstance().getUserServiceDefault()
                .getUserAchievement(achievementHref)
                : HealthDataService2.getInstance().fetchPostObject(achievementId);

        // Each loaded post goes through loadPostWithReactions, which stores its reactions and
        // still emits the post when reactions are empty or fail.
        Observable postObservable = loader
                .flatMap(costPost -> loadPostWithReactions((PostObject) costPost));

        // createIntent always puts the user id key, even when its value is null, so intents built
        // here take the zip branch; only intents without the key wrap the post with a null
        // profile.
        if (!getIntent().hasExtra(KEY_USER_ID_BUNDLE)) {
            mHolderObservable = postObservable.map(post -> wrapPost((PostObject) post));
        } else {
            String userId = getIntent().getStringExtra(KEY_USER_ID_BUNDLE);
            // zip pairs one profile result with one post, so the holder waits for both requests
            // and fails if either source fails.
            mHolderObservable = Observable.zip(
                    HealthDataService2.getInstance().fetchRootByIds(userId),
                    postObservable,
                    (profiles, post) -> new ProfilePostPair((UserProfilesResult) profiles, (PostObject) post));
        }
        mShareHelper = new ShareHelper(mShareIcon);
        mContext = this;
        // First load; later loads come from the refresh menu item, RefreshEvent and error retry.
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.achievement_details, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // clear disposes all running loads and reaction refreshes; after dispose, any later add
        // disposes its argument immediately.
        disposables.clear();
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because onResume can run again without an onStop in between, and registering the
        // same subscriber twice throws.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events are only received between onResume and onStop, so an upload that finishes while
        // stopped does not refresh the like views.
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RefreshEvent event) {
        refresh();
    }

    /**
     * Requires mCoachPost to be set; it is called only from handleResult after the post is stored.
     */
    private void bindAchievementDetails(final String meId,
                                        DBUserProfile meProfile,
                                        UserProfileResult userProfile) {
        // The achievement text is set only when both profiles are present; on the path with no
        // profile it keeps the layout default.
        if (userProfile != null && meProfile != null) {
            // When the shown user is the stored current user the name argument is null; otherwise
            // it is the display name, with the you string used when that name is empty.
            if (meId != null && meId.equals(meProfile.getFenveriaId())) {
                MarkdownUtils.setMarkdownText(achievementTextView,
                        AppUtils.buildAchievementText(achievementTextView.getContext(),
                                mCoachPost.getAchievement(),
                                mCoachPost.getTier(),
                                null).toString());
            } else {
                MarkdownUtils.setMarkdownText(achievementTextView,
                        AppUtils.buildAchievementText(achievementTextView.getContext(),
                                mCoachPost.getAchievement(),
                                mCoachPost.getTier(),
                                CommonUtils.isNullOrEmptyText(userProfile.getDisplayName())
                                        ? getString(R.string.you)
                                        : userProfile.getDisplayName()).toString());
            }
        }

        try {

            // Any formatting failure hides the time row and is logged, so the rest of the bind
            // still runs.
            earnedTimeView.setText(DateUtils2.formatIsoWithPatternString(getString(R.string.achievement_post_date_time_format),
                    mCoachPost.getEarnedTime()));

        } catch (Exception e) {
            earnedTimeView.setVisibility(View.GONE);
            Logger2.logException(e);
        }

        if (AppSettings.isCommentsEnabled()) {
            // A null comment count is shown as 0.
            String commentCount = Integer.toString(
                    CommonUtils.firstNonNull(mCoachPost.getCommentCount(), 0));
            commentCountView.setText(commentCount);

            // The fragment is created once, on the first bind, and shown straight away; later
            // refreshes reuse it and only set the listener again.
            if (commentsFragment == null) {
                commentsFragment = CommentsFragment.newLocalInstance(
                        LinkUtils.findHref(mCoachPost.getLinks(), "http://fenveria.com/rels#comments"),
                        meId,
                        meProfile != null ? meProfile.getMediaAvatarHref() : "",
                        null,
                        CommonUtils.firstNonNull(mCoachPost.getCommentCount(), 0),
                        getClass(), false);
                // Since commentsShown starts false, this always shows the panel; the intent extra
                // only decides whether the input gets focus.
                toggleComments(getIntent().getBooleanExtra(KEY_FOCUS_COMMENT_INPUT_BUNDLE, false));
            }
            commentsFragment.setCountListener(this);
        }

        // The lookup for an unsynced reaction on this post is passed in along with the loaded
        // state.
        if (reactions != null) {
            TagHelper.updateViews(likeButton, likesView, reactions,
                    TagHelper.findUnsyncedReaction(mCoachPost.getId(), ObjectKind.ACHIEVEMENT.getKind()));
        }
    }

    /**
     * All three extras are always stored, even null ones; onCreate checks the href first.
     */
    public static Intent createIntent(Context context, String url, String userUuid, boolean focusComment) {
        Intent intent = new Intent(context, AchievementDetailsActivity.class);
        intent.putExtra(KEY_HREF_BUNDLE, url);
        intent.putExtra(KEY_USER_ID_BUNDLE, userUuid);
        intent.putExtra(KEY_FOCUS_COMMENT_INPUT_BUNDLE, focusComment);
        return intent;
    }

    public static void start(Context context, String url, String userUuid, boolean focusComment) {
        context.startActivity(createIntent(context, url, userUuid, focusComment));
    }

    /**
     * Passes a null href so that onCreate loads the post by id.
     */
    public static Intent createAchievementIntent(Context context, String achievementId, String userUuid, boolean focusComment) {
        return createIntent(context, null, userUuid, focusComment)
                .putExtra(KEY_ACHIEVEMENT_ID_BUNDLE, achievementId);
    }

    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.achievementTitle));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onToolbarNavigate);
    }

    private void toggleLike(final PostObject post, final View v) {
        TagHelper.toggleReaction(post.getId(), ObjectKind.ACHIEVEMENT.getKind(), false,
                reactions, likeButton, likesView);
    }

    /**
     * Click handler installed after a failed upload; it repeats the toggle using mCoachPost's id.
     */
    private void onLikeTagUploaded(final View v) {
        TagHelper.toggleReaction(mCoachPost != null ? mCoachPost.getId() : null,
                ObjectKind.ACHIEVEMENT.getKind(), false,
                reactions, likeButton, likesView);
    }

    // Reloads the like state once a like of this achievement has been uploaded.
    public void onEventMainThread(TagUploadedEvent event) {
        DbTag tag = event.getDbTag();
        // Null until the post has loaded, and in that case every event is ignored.
        String achievementId = CommonUtils.mapOrDefault(mCoachPost, p -> p.getId(), null);
        // Only events for an achievement with this post's id are handled; uploads for other
        // entities return here.
        if (!ObjectKind.ACHIEVEMENT.getKind().equals(tag.getEntityKind())
                || achievementId == null || !achievementId.equals(tag.getEntityId())) {
            return;
        }
        Throwable error = event.getError();
        // On failure the error view is shown and the like button is rewired to repeat the toggle.
        if (error != null) {
            ErrorUtils.handleGenericError(error, errorView, null);
            likeButton.setOnClickListener(this::onLikeTagUploaded);
            return;
        }

        // On success, reactions are reloaded; doFinally rewires the like button whether the reload
        // succeeds or fails, and reload errors are only logged.
        disposables.add(TagHelper
                .refreshReactions(this, achievementId, ObjectKind.ACHIEVEMENT.getKind())
                .compose(PaginatedRequests.asyncTransformer())
                .doFinally(this::rebindLikeClick)
                .subscribe(tagState -> {
                    bindReactionsFor(achievementId, (TagState) tagState);
                }, throwable -> {
                    Logger2.logException((Throwable) throwable);

                }));
    }

    /**
     * Does nothing until a post has loaded.
     */
    private void openLikes() {
        String achievementId = CommonUtils.mapOrDefault(mCoachPost, p -> p.getId(), null);
        if (achievementId != null) {
            LikesActivity.startForReactions(this, achievementId, ObjectKind.ACHIEVEMENT.getKind());
        }
    }

    private void onLikeRetry(final View v) {
        TagHelper.toggleReaction(mCoachPost != null ? mCoachPost.getId() : null,
                ObjectKind.ACHIEVEMENT.getKind(), false,
                reactions, likeButton, likesView);
    }

    /**
     * Runs after each post-upload reaction reload and replaces the handler that bindPost
     * installed.
     */
    private void rebindLikeClick() {
        likeButton.setOnClickListener(this::onLikeRetry);
    }

    private void bindReactionsFor(String achievementId, TagState state) {
        reactions = state;
        TagHelper.updateViews(likeButton, likesView, state, TagHelper.findUnsyncedReaction(achievementId, ObjectKind.ACHIEVEMENT.getKind()));
    }

    /**
     * Stores the reaction state and wires the like click to this post, then emits the post again
     * so the chain continues with it.
     */
    private ObservableSource bindPost(final PostObject post,
                                      TagState tagState) {
        reactions = tagState;
        likeButton.setOnClickListener(v -> toggleLike(post, v));
        return Observable.just(post);
    }

    /**
     * Leaves with RESULT_OK, the same as onBackPressed.
     */
    private void onToolbarNavigate(final View v) {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Ignored before the first bind, because the fragment is created there.
     */
    private void onCommentsToggleClicked(final View v) {
        if (commentsFragment == null) {
            return;
        }
        // Passing true means the input gets focus whenever this row opens the panel.
        toggleComments(true);
    }

    /**
     * Showing replaces the content of commentsContainer with the fragment; hiding removes it and
     * also hides the soft keyboard. The flag flips after either commit.
     */
    private void toggleComments(boolean focusInput) {
        if (!commentsShown) {
            commentsFragment.setFocusInputFlag(focusInput);
            FragmentTransactions.commitSafely(getSupportFragmentManager().beginTransaction()
                    .replace(R.id.commentsContainer, commentsFragment));
        } else {
            FragmentTransactions.commitSafely(getSupportFragmentManager().beginTransaction().remove(commentsFragment));
            ViewUtils.hideSoftKeyboard(getCurrentFocus());
        }
        commentsShown = !commentsShown;
    }

    private void onLikesClicked(final View v) {
        openLikes();
    }

    /**
     * Logs the reaction failure and falls back to the bare post so the details still load.
     */
    private static PostObject keepPostOnError(PostObject post, Throwable error) {
        Logger2.logException(error);
        return post;
    }

    private Observable loadReactions(PostObject post) {

        // Reactions are fetched using the post's own id and kind.
        return TagHelper
                .refreshReactions(this, post.getId(), post.getKind())
                .flatMap(s -> bindPost(post, (TagState) s));
    }

    private ObservableSource loadPostWithReactions(PostObject post) {
        // defaultIfEmpty covers a reaction source that completes without a value; in that case
        // bindPost never runs and the like click stays unset.
        return loadReactions(post)
                .defaultIfEmpty(post)
                .onErrorReturn(e -> keepPostOnError(post, (Throwable) e));
    }

    /**
     * Subscribes on the API scheduler, adds the comment count to each holder, then delivers
     * results on the main thread.
     */
    private Disposable subscribeDetails() {
        return (Disposable)
                mHolderObservable.subscribeOn(ApiClient.createScheduler())
                        .flatMap(post -> CommentRepository.addHolderCommentCount((ProfilePostPair) post))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new DisposableObserver() {
                            @Override
                            public void onNext(Object data) {
                                handleResult((ProfilePostPair) data);
                            }

                            @Override
                            public void onComplete() {
                                // Content becomes visible only on completion, after onNext has
                                // bound every result.
                                DialogHelper.getInstance().dismissProgress();
                                contentLayout.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                contentLayout.setVisibility(View.GONE);
                                DialogHelper.getInstance().dismissProgress();
                                // Retry calls refresh, which subscribes to the same holder
                                // pipeline again.
                                ErrorUtils.handleGenericError(e, errorView, v -> retry(v));
                            }

                            private void retry(View v) {
                                refresh();
                            }

                            private void handleResult(ProfilePostPair stuff) {

                                UserProfilesResult me = stuff.getProfile();
                                // The signed-in user's profile is read from the local database, on
                                // the main thread here, and is null when no row matches.
                                DBUserProfile dbUserProfile = new Select()
                                        .from(DBUserProfile.class)
                                        .where("CurrentUser = ?", true)
                                        .executeSingle();

                                String userId = null;
                                UserProfileResult userProfile = null;
                                // Only the first profile of the result is used; with none, the
                                // header falls back to the you string and an empty avatar.
                                if (me != null && CommonUtils.isNotEmptyCollection(me.getData())) {
                                    userProfile = me.getData().get(0);
                                    userId = userProfile.getId();
                                    ImageUtils.loadProfileImage(userProfile.getMedia(),
                                            avatarView);
                                    displayNameView.setText(userProfile.getDisplayName());
                                } else {
                                    displayNameView.setText(getString(R.string.you));
                                    ImageUtils.loadProfileImage(Collections.emptyList(),
                                            avatarView);
                                }

                                try {
                                    // The icon is shown when sharing is enabled and the post has
                                    // no profile or belongs to the stored current user; a null
                                    // stored profile throws here, the exception is logged, and the
                                    // icon stays as it was.
                                    if (AppSettings.isSharingEnabled() && (userProfile == null
                                            || userProfile.getId().equals(dbUserProfile.getFenveriaId()))) {
                                        //share icon is visible only to the users own achievements
                                        mShareHelper.bindMoveShare(mContext, true, stuff.getPost());
                                        mShareIcon.setVisibility(View.VISIBLE);
                                    } else {
                                        mShareIcon.setVisibility(View.GONE);
                                    }
                                } catch (NullPointerException e) {
                                    Logger2.logException(e);
                                }

                                PostObject post = stuff.getPost();
                                // A null post leaves the previous mCoachPost and the views
                                // unchanged.
                                if (post != null) {
                                    mCoachPost = post;
                                    bindAchievementDetails(userId, dbUserProfile, userProfile);
                                }
                            }
                        });
    }

    /**
     * Holder for the path without a user id; its null profile makes handleResult treat the post as
     * the viewer's own.
     */
    private static ProfilePostPair wrapPost(PostObject post) {
        return new ProfilePostPair(null, post);
    }

    /**
     * Extra keys shared by the intent builders and onCreate.
     */
    private static final String KEY_HREF_BUNDLE = "href_bundle_key";
    private static final String KEY_USER_ID_BUNDLE = "user_id_bundle_key";
    private static final String KEY_ACHIEVEMENT_ID_BUNDLE = "achievement_id_bundle_key";
    private static final String KEY_FOCUS_COMMENT_INPUT_BUNDLE = "focus_comment_input_bundle_key";
}
