/*
 * Turns a list of social feed posts into RecyclerView rows, with three fixed header rows ahead of
 * the post cards: a notifications view, a row of navigation items and a status text row.
 * FooterListAdapter stores the posts and a footer progress row, and this class adds three header
 * positions in front of them. The caller fills side tables through the add and put methods:
 * challenges by id, comment lists, reaction summaries and user profiles. bindPost reads those
 * tables when a card is bound, finds the poster's profile, sets the shared card state and then
 * hands off by object kind to the move, achievement, challenge or medium binder, each of which
 * wires clicks to detail, comment or like screens. addItems drops posts that cannot be shown, and
 * clear5 empties the posts and the side tables together.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.activities.AchievementDetailsActivity;
import com.ralnoto.tracker.legacy.activities.NotificationsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.social_challenge.SocialChallengesDetailsActivity;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsActivity;
import com.ralnoto.tracker.legacy.features.likes.LikesActivity;
import com.ralnoto.tracker.legacy.holders.ProgressViewHolder;
import com.ralnoto.tracker.legacy.holders.WorkoutCardViewHolder;
import com.ralnoto.tracker.legacy.model.FullNotificationsResult;
import com.ralnoto.tracker.legacy.model.NotificationListItemDTO;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.events.MessageMarkEvent;
import com.ralnoto.tracker.legacy.social.SocialNotificationsView;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.BoldSpanHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.EnergyFormatUtils;
import com.ralnoto.tracker.legacy.utils.FeedPostsLoader;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.ActivityTypeIconView;
import com.ralnoto.tracker.legacy.view.FenveriaTextView;
import com.ralnoto.tracker.legacy.view.NavigationItemWithValue;
import com.ralnoto.tracker.legacy.view.NotificationsView;

import app.core.AppSettings;
import app.core.DialogFactory;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.factory.ParamFactory;
import app.network3.LinkUtils;
import app.network3.ResourceLink;
import app.scheduling.Task2;
import app.scheduling.TaskScheduler;
import app.tags.TagHelper;
import app.tags.TagState;
import app.workout.WorkoutHelper;

import markdown.HtmlRenderer;
import markdown.MarkdownType;
import markdown.MarkdownUtils;

import elvonor.ElvoNorUtils;

import io.reactivex.functions.Consumer;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Header positions 0, 1 and 2 double as view types, posts use -1, and the superclass's
 * Integer.MIN_VALUE type marks the progress row, so getHeaderCount, getItemViewType and
 * onCreateViewHolder must stay in step.
 */
public class SocialFeedAdapter extends FooterListAdapter {
    /**
     * Assigned only when a status row (view type 2) is created in onCreateViewHolder, so it is
     * null until then and points at the most recently created status row afterwards.
     */
    protected TextView statusText;
    /**
     * Fallback name from resources, used when a poster has no profile or, in some binders, a
     * profile without a display name.
     */
    private final String defaultName;
    /**
     * HTML text that bindChallengePost appends, after a line separator, below the subtitle of
     * posts whose kind is CHALLENGE.
     */
    private final String footerHtml;
    /**
     * Set to true by prefetchHolders and back to false by release; read through isPrefetched.
     */
    private boolean prefetched;
    /**
     * The very list passed to the constructor, not a copy, so clearFeed empties the caller's list
     * too. Its elements are NavigationItemWithValue views that onCreateViewHolder moves into the
     * navigation row.
     */
    private final List navigationItems;
    /**
     * Must be set through setNotificationsView before the notifications row (view type 0) is
     * created, because onCreateViewHolder uses it without a null check.
     */
    private SocialNotificationsView notificationsView;
    private final LayoutInflater inflater;
    /**
     * Challenge id mapped to SocialChallenge, filled by addChallenges. addItems and the medium and
     * challenge binders look challenges up here, so challenges should arrive before the posts that
     * refer to them, or those posts are filtered out or shown without challenge text.
     */
    private Map challengesById;
    /**
     * Comment lists keyed by the post object's id, or by the UserPost id for challenge and
     * participant posts (see bindCommentCount). The count shown on a card is the size of the list.
     */
    private Map commentsByPostId;
    /**
     * Reaction summaries read by post id and kind through FeedPostsLoader.FeedState;
     * getReactionSummaries hands out this same map object.
     */
    private Map reactionSummaries;
    /**
     * Profiles searched one by one by id in findUserProfile. Being a set, a profile equal to one
     * already held is not added twice.
     */
    private Set userProfiles;
    /**
     * Receives the six-element Object[] built in onChallengeCommentClick; an exception it throws
     * is logged there.
     */
    private Consumer commentAction;
    /**
     * Ids of move posts drawn with the highlight flag in bindMovePost. setHighlightedIds replaces
     * null with an empty list, so contains can be called on it at any time.
     */
    private List highlightedIds;
    private final Context context;
    /**
     * Notifications waiting for the next bind of the notifications row; bindNotifications applies
     * them once and then resets the field to null.
     */
    private FullNotificationsResult pendingNotifications;
    /**
     * Pre-inflated workout cards from prefetchHolders. onCreateViewHolder takes them from the
     * front before it inflates new ones.
     */
    private List recycledHolders;
    private final DialogFactory dialogFactory;
    /**
     * Read once at construction and never refreshed here; bindPost compares its id with the poster
     * id to decide whether a post is the user's own.
     */
    private DBUserProfile currentUser;

    /**
     * Loads the two strings and the current user profile once, so a change in either after
     * construction is not seen by this adapter.
     */
    public SocialFeedAdapter(final List list, final Context context, Consumer<Object[]> consumer, DialogFactory dialogFactory) {
        super();
        this.reactionSummaries = new HashMap();
        this.commentsByPostId = new HashMap();
        this.challengesById = new HashMap();
        this.userProfiles = (Set)new HashSet();
        this.highlightedIds = Collections.emptyList();
        this.recycledHolders = new ArrayList();
        this.defaultName = context.getString(ResourceIds.default_user_name);
        this.footerHtml = context.getString(ResourceIds.challenge_footer_html);
        this.inflater = LayoutInflater.from(context);
        this.currentUser = DataRepository.getCurrentUserProfile();
        this.navigationItems = list;
        this.commentAction = (Consumer)consumer;
        this.context = context;
        this.dialogFactory = dialogFactory;
    }

    /**
     * Sets up the reaction hint row and the likes text for any post kind except MEDIUM. The same
     * TagState instance is drawn into the views and captured by the like listener, so a toggle
     * works on the state that is shown.
     */
    private void bindSocialActions(WorkoutCardViewHolder workoutCardViewHolder, final PostObject postObject) {
        workoutCardViewHolder.hintRow.setVisibility(View.VISIBLE);
        workoutCardViewHolder.hintText.setVisibility(View.VISIBLE);
        workoutCardViewHolder.hintTitle.setVisibility(View.VISIBLE);
        // When no summary exists for this id and kind, a fresh TagState stands in, so the row
        // starts with no reactions and toggling begins from that empty state.
        final TagState tagState = (TagState)CommonUtils.firstNonNull(FeedPostsLoader.FeedState.getItem(this.reactionSummaries, postObject.getId(), postObject.getKind()), new TagState());
        TagHelper.updateViews(workoutCardViewHolder.hintRow, workoutCardViewHolder.hintText, tagState, TagHelper.findUnsyncedTag(postObject.getId(), postObject.getKind(), Tag.SOCIAL));
        // Tapping the text opens the list of who reacted, while tapping the row itself toggles the
        // user's own reaction.
        workoutCardViewHolder.hintText.setOnClickListener(view -> onLikesClick(postObject, workoutCardViewHolder, view));
        workoutCardViewHolder.hintRow.setOnClickListener(view -> onLikeClick(postObject, tagState, workoutCardViewHolder, view));
    }

    /**
     * Binds a post of kind MEDIUM, whose inner object points at a challenge. The challenge name
     * feeds both the subtitle and the comments screen title. Reactions are shown but disabled, and
     * location rows are hidden because this kind has none.
     */
    private void bindMediumPost(final RecyclerView.ViewHolder viewHolder, final WorkoutCardViewHolder workoutCardViewHolder, final UserPost userPost, final PostObject postObject, final UserProfileResult userProfileResult, final boolean isOwnPost) {
        workoutCardViewHolder.showPlaceholder();
        workoutCardViewHolder.setWarningVisible(false);
        final String id = postObject.getInnerObject().getId();
        String name;
        // addItems drops medium posts whose challenge is unknown, but a post that stays can still
        // find nothing here if challengesById was changed afterwards, so an empty name is the
        // fallback.
        if (this.challengesById.get(id) != null) {
            name = ((SocialChallenge)this.challengesById.get(id)).getName();
        }
        else {
            name = "";
        }
        final String challengeName = name;
        // Header and card open the comments screen; the comments row opens the same screen but
        // passes true instead of false as the last flag to createMediumIntent.
        final View.OnClickListener onClickListener = view -> openComments(challengeName, postObject, workoutCardViewHolder, view);
        workoutCardViewHolder.header.setOnClickListener(onClickListener);
        workoutCardViewHolder.card.setOnClickListener(onClickListener);
        if (AppSettings.isCommentsEnabled()) {
            workoutCardViewHolder.commentsRow.setOnClickListener(view -> openCommentsWithKeyboard(challengeName, postObject, workoutCardViewHolder, view));
        }
        // Shows the post's photo formats; addItems already removed medium posts for which
        // ElvoNorUtils.hasNoFormats is true.
        workoutCardViewHolder.bindPhoto(postObject.getFormats());
        // bindPost made the hint row visible and enabled just before, so here it stays visible but
        // cannot be used, and the icon is dimmed to 30 percent opacity.
        workoutCardViewHolder.hintRow.setEnabled(false);
        workoutCardViewHolder.hintIcon.setEnabled(false);
        workoutCardViewHolder.hintIcon.setAlpha(0.3f);
        workoutCardViewHolder.hintTitle.setVisibility(View.GONE);
        workoutCardViewHolder.hintText.setVisibility(View.GONE);
        // Only the poster sees the share button, and only while sharing is enabled. Passing null
        // as the name to buildPrefixedText builds the poster's own wording.
        if (isOwnPost) {
            if (AppSettings.isSharingEnabled()) {
                workoutCardViewHolder.actionButton.setVisibility(View.VISIBLE);
                workoutCardViewHolder.getFooterHolder().bindPostShare(viewHolder.itemView.getContext(), challengeName, postObject.getId(), userPost);
            }
            else {
                workoutCardViewHolder.actionButton.setVisibility(View.GONE);
            }
            MarkdownUtils.setMarkdownText(workoutCardViewHolder.subtitle, AppUtils.buildPrefixedText(viewHolder.itemView.getContext(), challengeName, null).toString());
        }
        else {
            workoutCardViewHolder.actionButton.setVisibility(View.GONE);
            String name2;
            // A profile with a null or empty display name is treated like a missing profile, so
            // the default name is used.
            if (userProfileResult != null && !CommonUtils.isNullOrEmptyText(userProfileResult.getDisplayName())) {
                name2 = userProfileResult.getDisplayName();
            }
            else {
                name2 = this.defaultName;
            }
            final String displayName = name2 == null ? this.defaultName : name2;
            MarkdownUtils.setMarkdownText(workoutCardViewHolder.subtitle, AppUtils.buildPrefixedText(viewHolder.itemView.getContext(), challengeName, displayName).toString());
        }
        // Only a null post time falls back to the UserPost time; an empty string is passed on to
        // setTime unchanged.
        String time;
        if ((time = postObject.getTime()) == null) {
            time = userPost.getTime();
        }
        workoutCardViewHolder.setTime(viewHolder.itemView.getContext(), time);
        // Cards are reused across kinds, so rows that bindMovePost may have filled with location
        // data are hidden again here.
        workoutCardViewHolder.hideLocationRows();
    }

    /**
     * Binds a MOVE post: thumbnails, energy, points, time and location and weather. The header and
     * card open workout details with ids read back from the card's tag. For someone else's post a
     * click area opens a dialog built by the DialogFactory.
     */
    private void bindMovePost(final RecyclerView.ViewHolder viewHolder, final WorkoutCardViewHolder workoutCardViewHolder, final UserPost userPost, final PostObject postObject, final UserProfileResult userProfileResult, final String posterId, final boolean isOwnPost) {
        // The highlight flag is true only for a MOVE post whose id is in highlightedIds; bindPost
        // only calls here for MOVE, so the kind check always holds on this path.
        workoutCardViewHolder.bindPost(postObject, ObjectKind.MOVE.getKind().equals(postObject.getKind()) && this.highlightedIds.contains(postObject.getId()));
        final View.OnClickListener onClickListener = view -> openWorkoutDetailsFromHeader(workoutCardViewHolder, postObject, view);
        workoutCardViewHolder.header.setOnClickListener(onClickListener);
        workoutCardViewHolder.card.setOnClickListener(onClickListener);
        workoutCardViewHolder.setWarningVisible(true);
        if (AppSettings.isCommentsEnabled()) {
            // The comments row's tag is set to the same text as the card's tag in bindPost, so
            // openWorkoutDetails reads the same post and user ids from it.
            workoutCardViewHolder.commentsRow.setOnClickListener(view -> openWorkoutDetails(postObject, view));
        }
        // userPost.getObject() is the same object bindPost passed in as postObject.
        workoutCardViewHolder.bindThumbnails(userPost.getObject().getThreeImages());
        // On the user's own post the click area is hidden and its listener removed, so a reused
        // card cannot keep the dialog listener from someone else's post.
        if (isOwnPost) {
            if (AppSettings.isSharingEnabled()) {
                workoutCardViewHolder.actionButton.setVisibility(View.VISIBLE);
                workoutCardViewHolder.bindShareButton(postObject);
            }
            else {
                workoutCardViewHolder.actionButton.setVisibility(View.GONE);
            }
            MarkdownUtils.setMarkdownText(workoutCardViewHolder.subtitle, WorkoutHelper.buildMoveDescription(viewHolder.itemView.getContext(), postObject, null).toString());
            workoutCardViewHolder.clickArea.setVisibility(View.GONE);
            workoutCardViewHolder.clickArea.setOnClickListener((View.OnClickListener)null);
        }
        else {
            workoutCardViewHolder.actionButton.setVisibility(View.GONE);
            String name;
            // Unlike the medium and achievement binders, an empty display name is passed on here;
            // only a null one becomes the default name.
            if (userProfileResult != null) {
                name = userProfileResult.getDisplayName();
            }
            else {
                name = this.defaultName;
            }
            MarkdownUtils.setMarkdownText(workoutCardViewHolder.subtitle, WorkoutHelper.buildMoveDescription(viewHolder.itemView.getContext(), postObject, name == null ? this.defaultName : name).toString());
            workoutCardViewHolder.clickArea.setVisibility(View.VISIBLE);
            workoutCardViewHolder.clickArea.setOnClickListener(view -> showFeedDialog(postObject, view));
        }
        // The energy text is formatted with the poster id as well as the post, so the same move
        // can read differently depending on who posted it.
        workoutCardViewHolder.energyText.setText(EnergyFormatUtils.formatMoveEnergy(viewHolder.itemView.getContext(), posterId, postObject));
        // The details text is shown only when WorkoutHelper.isOwnedByUser is true for the post and
        // no energy value is present; every other case hides it.
        if (WorkoutHelper.isOwnedByUser(postObject) && postObject.getEnergy() == null) {
            workoutCardViewHolder.detailsText.setVisibility(View.VISIBLE);
        }
        else {
            workoutCardViewHolder.detailsText.setVisibility(View.GONE);
        }
        // A null or empty post time falls back to the UserPost time, so a card is never given an
        // empty time string from the post itself.
        String time;
        if (!TextUtils.isEmpty((time = postObject.getTime()))) {
            time = postObject.getTime();
        }
        else {
            time = userPost.getTime();
        }
        workoutCardViewHolder.setTime(viewHolder.itemView.getContext(), time);
        workoutCardViewHolder.setHintVisible(isOwnPost);
        // doubleValue() is called on getPointsEarned whenever points are enabled, so the value
        // must be present then. The format "%1$.0f" rounds half up to a whole number: 12.6 is
        // shown as "13" and 12.4 as "12".
        if (AppSettings.isPointsEnabled() && postObject.getPointsEarned().doubleValue() != 0.0) {
            workoutCardViewHolder.pointsRow.setVisibility(View.VISIBLE);
            workoutCardViewHolder.pointsText.setText(String.format("%1$.0f", postObject.getPointsEarned()));
        }
        else {
            workoutCardViewHolder.pointsRow.setVisibility(View.GONE);
        }
        // Location and weather are bound only for moves; the other binders call hideLocationRows
        // instead.
        workoutCardViewHolder.bindLocationAndWeather(postObject, this.context);
    }

    /**
     * setPendingNotifications triggers a full rebind, and this hands the result to the view
     * exactly once; rebinding the header later leaves the view's current notifications untouched.
     */
    private void bindNotifications(final NotificationsViewHolder notificationsViewHolder) {
        if (this.pendingNotifications != null) {
            notificationsViewHolder.notificationsView.setNotifications(this.pendingNotifications);
            this.pendingNotifications = null;
        }
    }

    /**
     * position is the adapter position with the three header rows included; getItem subtracts them
     * to reach the post list.
     */
    private void bindPost(final RecyclerView.ViewHolder viewHolder, final int position) {
        final WorkoutCardViewHolder workoutCardViewHolder = (WorkoutCardViewHolder)viewHolder;
        final UserPost item = this.getItem(position);
        final PostObject object = item.getObject();
        String posterId;
        UserProfileResult userProfile;
        // The poster id is the last path segment of the subject's "self" link. A post without a
        // subject has no poster id and no profile, so it shows the default name and icon and can
        // never count as the user's own.
        if (object.hasSubject()) {
            posterId = LinkUtils.findLastPathSegment(object.getSubject().getLinks(), "self");
            userProfile = this.findUserProfile(posterId);
        }
        else {
            userProfile = null;
            posterId = null;
        }
        // The tag text is read back by parseTagIds. With a profile it holds the post id and user
        // id separated by a space, for example post "p1" and user "u9" give "p1 u9"; without one
        // it holds only the post id, so the user part becomes null.
        if (userProfile != null && !CommonUtils.isNullOrEmptyText(userProfile.getDisplayName())) {
            workoutCardViewHolder.card.setTag(object.getId() + " " + userProfile.getId());
            workoutCardViewHolder.commentsRow.setTag(object.getId() + " " + userProfile.getId());
            workoutCardViewHolder.loadIcon(userProfile.getMedia());
            workoutCardViewHolder.setDescription(userProfile.getDisplayName());
        }
        else {
            workoutCardViewHolder.card.setTag(object.getId());
            workoutCardViewHolder.commentsRow.setTag(object.getId());
            workoutCardViewHolder.loadIcon(null);
            workoutCardViewHolder.setDescription(this.defaultName);
        }
        // A post is the user's own only when both the poster id and the current user are present
        // and the poster id equals getFenveriaId().
        boolean isOwnPost = false;
        if (posterId != null && this.currentUser != null && posterId.equals(this.currentUser.getFenveriaId())) {
            isOwnPost = true;
        }
        // The hint row is reset to visible and enabled because a card last used for a MEDIUM post
        // was left disabled and dimmed.
        workoutCardViewHolder.hintRow.setVisibility(View.VISIBLE);
        workoutCardViewHolder.hintRow.setEnabled(true);
        workoutCardViewHolder.hintIcon.setEnabled(true);
        // MEDIUM posts get no reaction wiring; bindMediumPost disables the row instead.
        if (!ObjectKind.MEDIUM.getKind().equals(object.getKind())) {
            this.bindSocialActions(workoutCardViewHolder, object);
        }
        // The comment count is set before the kind-specific binder runs; the achievement and
        // challenge binders call hideAll first and then reveal only their own parts.
        if (AppSettings.isCommentsEnabled()) {
            this.bindCommentCount(workoutCardViewHolder, item);
        }
        else {
            workoutCardViewHolder.commentsRow.setVisibility(View.GONE);
        }
        // Hands off by kind: MOVE, ACHIEVEMENT, CHALLENGE or CHALLENGE_PARTICIPANT, then MEDIUM.
        // Any other kind keeps only the shared state set above.
        if (ObjectKind.MOVE.getKind().equals(object.getKind())) {
            this.bindMovePost(viewHolder, workoutCardViewHolder, item, object, userProfile, posterId, isOwnPost);
        }
        else if (ObjectKind.ACHIEVEMENT.getKind().equals(object.getKind())) {
            this.bindAchievementPost(viewHolder, workoutCardViewHolder, item, object, userProfile, isOwnPost);
        }
        else if (!ObjectKind.CHALLENGE.getKind().equals(object.getKind()) && !ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(object.getKind())) {
            if (ObjectKind.MEDIUM.getKind().equals(object.getKind())) {
                this.bindMediumPost(viewHolder, workoutCardViewHolder, item, object, userProfile, isOwnPost);
            }
        }
        else {
            this.bindChallengePost(workoutCardViewHolder, item, object, userProfile, isOwnPost);
        }
    }

    /**
     * Calls loadValue on each non-null navigation item; clear5 runs this after emptying the feed.
     * A null or empty list does nothing.
     */
    private void attachNavigationItems() {
        if (CommonUtils.isNullOrEmptyCollection(this.navigationItems)) {
            return;
        }
        for (final NavigationItemWithValue navigationItemWithValue : (List<NavigationItemWithValue>)this.navigationItems) {
            if (navigationItemWithValue != null) {
                navigationItemWithValue.loadValue();
            }
        }
    }

    /**
     * The challenge views are looked up inside the card's divider view on each bind. The icon and
     * its font depend on isElvoNor, and the image loads from the challenge media with the
     * placeholder drawable shown until it arrives.
     */
    private void bindChallengeHeader(final WorkoutCardViewHolder workoutCardViewHolder, final SocialChallenge socialChallenge) {
        final ImageView imageView = (ImageView)workoutCardViewHolder.divider.findViewById(ResourceIds2.challenge_image);
        final ActivityTypeIconView activityTypeIconView = (ActivityTypeIconView)workoutCardViewHolder.divider.findViewById(ResourceIds2.challenge_activity_icon);
        final FenveriaTextView fenveriaTextView = (FenveriaTextView)workoutCardViewHolder.divider.findViewById(ResourceIds2.challenge_name);
        final FenveriaTextView fenveriaTextView2 = (FenveriaTextView)workoutCardViewHolder.divider.findViewById(ResourceIds2.challenge_participants);
        fenveriaTextView.setText(socialChallenge.getName());
        // The participant count is turned into a string and placed into the
        // challenge_participants_format resource.
        fenveriaTextView2.setText(CommonUtils.getFormattedString(workoutCardViewHolder.itemView.getContext(), ResourceIds.challenge_participants_format, String.valueOf(socialChallenge.getParticipantCount())));
        final Context context = workoutCardViewHolder.itemView.getContext();
        if (socialChallenge.isElvoNor()) {
            activityTypeIconView.setTypeface(TrackerApplication.getInstance2().getBoldFont());
            activityTypeIconView.setFontIcon(ResourceIds.photo_challenge_icon);
        }
        else {
            activityTypeIconView.setTypeface(TrackerApplication.getInstance2().getRegularFont());
            activityTypeIconView.setIconCode(ChallengeUtils.getChallengeIcon(context, socialChallenge));
        }
        final String findImageHref = AppUtils.findImageHref(socialChallenge.getMedia());
        final Drawable challengeDrawable = this.getChallengeDrawable(context, socialChallenge);
        // With no image link the placeholder drawable becomes the final image, so a card reused
        // from another challenge does not keep that challenge's picture.
        if (!TextUtils.isEmpty(findImageHref)) {
            TrackerApplication.getInstance2().getPicasso().load(findImageHref).placeholder(challengeDrawable).into(imageView);
        }
        else {
            imageView.setImageDrawable(challengeDrawable);
        }
    }

    /**
     * Quiz is checked first, so a challenge that is both a quiz and isElvoNor gets the quiz
     * placeholder; a challenge that is neither gets the default background from ViewUtils.
     */
    private Drawable getChallengeDrawable(final Context context, final SocialChallenge socialChallenge) {
        if (socialChallenge.isQuizChallenge()) {
            return ContextCompat.getDrawable(context, DrawableIds.quiz_challenge_placeholder);
        }
        if (socialChallenge.isElvoNor()) {
            return ContextCompat.getDrawable(context, DrawableIds.photo_challenge_placeholder);
        }
        return ViewUtils.getDefaultBackground(context);
    }

    private NotificationsView.OnItemClickListener createNotificationItemListener() {
        // Each call builds a new listener that forwards to onNotificationItemClick;
        // onCreateViewHolder sets it on the notifications view.
        return (view, position, notificationListItemDTO) -> onNotificationItemClick(view, position, notificationListItemDTO);
    }

    // Tags hold "postId" or "postId userId".
    private Pair parseTagIds(final View view) {
        // A tag that is not a String gives a pair of two nulls, and the callers pass those on to
        // the detail screens.
        final Object tag = view.getTag();
        String first = null;
        String second = null;
        if (tag instanceof String) {
            final String tagText = (String)tag;
            // Only the first two space-separated parts are used, so "p1 u9 x" gives ("p1", "u9");
            // text with no space gives (text, null).
            if (tagText.contains(" ")) {
                final String[] split = tagText.split(" ");
                first = split.length > 0 ? split[0] : null;
                if (split.length > 1) {
                    second = split[1];
                }
            }
            else {
                first = tagText;
            }
        }
        return new Pair(first, second);
    }

    /**
     * Only an inner object of kind CHALLENGE gives an id; otherwise the map is asked for the null
     * key, which addChallenges would only fill for a challenge whose id is null.
     */
    private SocialChallenge findChallenge(final UserPost userPost) {
        final UserMove innerObject = userPost.getObject().getInnerObject();
        String id;
        if (innerObject != null && ObjectKind.CHALLENGE.getKind().equals(innerObject.getKind())) {
            id = innerObject.getId();
        }
        else {
            id = null;
        }
        return (SocialChallenge)this.challengesById.get(id);
    }

    /**
     * A linear scan that returns the first profile whose id equals userId. userId.equals is called
     * directly, so userId must not be null.
     */
    private UserProfileResult findUserProfile(final String userId) {
        for (final UserProfileResult userProfileResult : (Set<UserProfileResult>)this.userProfiles) {
            if (userId.equals(userProfileResult.getId())) {
                return userProfileResult;
            }
        }
        return null;
    }

    private void onNotificationClicked(int index, final View view, final SocialNotificationsView socialNotificationsView) {
        final List<NotificationDatum> notificationDatums = socialNotificationsView.getNotificationDatums();
        if (CommonUtils.isNotEmptyCollection((Collection)notificationDatums)) {
            // index points into the notifications held by the view, which is assumed to match the clicked
            // row. The message is marked as seen before any navigation.
            final NotificationDatum notificationDatum = notificationDatums.get(index);
            // A missing entry stops here before the message is marked as seen, so nothing is
            // scheduled for it.
            if (notificationDatum == null) {
                return;
            }
            this.markMessageAsSeen(this.notificationsView.getContext(), notificationDatum.getId());
            // When the message text is empty, the only effect of the click is marking the message
            // as seen.
            final String messageText = FeedPostsLoader.getMessageText(notificationDatum);
            if (!TextUtils.isEmpty(messageText)) {
                final HtmlRenderer resolveMarkdown = HtmlRenderer.resolveMarkdown(messageText);
                if (resolveMarkdown != null) {
                    // For challenge and challenge-list links the notification's message is set as
                    // the link label before the link is handled.
                    if (MarkdownType.RESOURCES_CHALLENGE.equals(resolveMarkdown.getMarkdownType()) || MarkdownType.RESOURCES_CHALLENGES.equals(resolveMarkdown.getMarkdownType())) {
                        resolveMarkdown.setLabel(notificationDatum.getMessage());
                    }
                    // The view's markdown link listener gets the first chance to handle the click;
                    // when it returns false, or the text holds no markdown link, the notifications
                    // screen opens instead.
                    if (!this.notificationsView.getMarkDownClickListener().onLinkClick(view, resolveMarkdown)) {
                        NotificationsActivity.start(view.getContext());
                    }
                }
                else {
                    NotificationsActivity.start(view.getContext());
                }
            }
        }
    }

    private void onNotificationItemClick(final View view, final int index, final NotificationListItemDTO notificationListItemDTO) {
        // The click is forwarded to onNotificationClicked together with the notifications view;
        // the row's DTO itself is not used on this path.
        CommonUtils.applyToView(this.notificationsView, o -> onNotificationClicked(index, view, (SocialNotificationsView)o));
    }

    private static void hideTextView(final TextView textView) {
        textView.setVisibility(View.GONE);
    }

    /**
     * Opens achievement details from the post's decoded "self" server path and the user id taken
     * from the tapped view's tag. It passes true where the header click passes false.
     */
    private void onAchievementClick(final UserPost userPost, final View view) {
        final Pair tagIds = this.parseTagIds(view);
        AchievementDetailsActivity.start(view.getContext(), ResourceLink.findDecodedServerPath(userPost.getObject().getLinks(), "self"), (String)tagIds.second, true);
    }

    /**
     * Reads the user id from the card's tag rather than the tapped view, since the header has no
     * tag of its own.
     */
    private void onAchievementHeaderClick(final WorkoutCardViewHolder workoutCardViewHolder, final UserPost userPost, final View view) {
        final Pair tagIds = this.parseTagIds(workoutCardViewHolder.card);
        AchievementDetailsActivity.start(view.getContext(), ResourceLink.findDecodedServerPath(userPost.getObject().getLinks(), "self"), (String)tagIds.second, false);
    }

    /**
     * Does nothing when the challenge was not found. The title is the challenge name, or its
     * description when the name is null, and a comments link is looked up for the post.
     */
    private void onChallengeCommentClick(final SocialChallenge socialChallenge, final UserPost userPost, final PostObject postObject, final WorkoutCardViewHolder workoutCardViewHolder, final View view) {
        if (socialChallenge != null) {
            final String challengeName = (String)AppUtils.firstNonNull((Object[])new String[] { socialChallenge.getName(), socialChallenge.getDescription() });
            final String kind = userPost.getObject().getKind();
            String findHref;
            // Challenge and participant posts keep their comments link on the UserPost, other
            // posts on the post object; bindCommentCount splits its lookup key the same way.
            if (TextUtils.equals(kind, ObjectKind.CHALLENGE.getKind()) || TextUtils.equals(kind, ObjectKind.CHALLENGE_PARTICIPANT.getKind())) {
                findHref = LinkUtils.findHref(userPost.getLinks(), "http://fenveria.com/rels#comments");
            }
            else {
                findHref = LinkUtils.findHref(postObject.getLinks(), "http://fenveria.com/rels#comments");
            }
            try {
                // Hands the header view, post id, kind, comments link, title and TRUE to the
                // caller's consumer; any exception it throws is logged and not rethrown.
                this.commentAction.accept(new Object[] { workoutCardViewHolder.header, postObject.getId(), postObject.getKind(), findHref, challengeName, Boolean.TRUE });
            }
            catch (Exception ex) {
                Logger2.logException(ex);
            }
        }
    }

    /**
     * A null challenge, which happens when the post's challenge was not found, ignores the tap.
     */
    private static void openChallengeDetails(final SocialChallenge socialChallenge, final View view) {
        if (socialChallenge != null) {
            SocialChallengesDetailsActivity.startWithExtra(view.getContext(), socialChallenge.getId(), "ChallengeUtils:KEY_CHALLENGE_ID");
        }
    }

    /**
     * Move posts open the likes screen with a tracking state that carries the activity name. Other
     * kinds open it for Tag.SOCIAL when the kind is MEDIUM and for Tag.REACTION otherwise.
     */
    private void onLikesClick(final PostObject postObject, final WorkoutCardViewHolder workoutCardViewHolder, final View view) {
        if (ObjectKind.MOVE.getKind().equals(postObject.getKind())) {
            final TrackingState referer = TrackingState.ofRefer(this.getClass());
            referer.getParams().putString("activityName", postObject.getActivity());
            LikesActivity.startWithTracking(workoutCardViewHolder.hintText.getContext(), postObject.getId(), postObject.getKind(), referer);
        }
        else {
            LikesActivity.startForTag(workoutCardViewHolder.hintText.getContext(), postObject.getId(), postObject.getKind(), ObjectKind.MEDIUM.getKind().equals(postObject.getKind()) ? Tag.SOCIAL : Tag.REACTION);
        }
    }

    /**
     * Toggles the reaction with the TagState captured in bindSocialActions, and TagHelper updates
     * the hint row and text passed in.
     */
    private static void onLikeClick(final PostObject postObject, final TagState tagState, final WorkoutCardViewHolder workoutCardViewHolder, final View view) {
        TagHelper.toggleReaction(postObject.getId(), postObject.getKind(), false, tagState, workoutCardViewHolder.hintRow, workoutCardViewHolder.hintText);
    }

    /**
     * The text goes into the statusText field while visibility is set on the passed view;
     * showStatusMessage passes that same field, so both refer to one view.
     */
    private void showStatusText(final String text, final TextView textView) {
        this.statusText.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Called through onLoadError so the notifications header is hidden after a failed load.
     */
    private static void hideNotificationsView(final SocialNotificationsView socialNotificationsView) {
        socialNotificationsView.setVisibility(View.GONE);
    }

    /**
     * Starts the comments screen for a medium post with the given title; this and
     * openCommentsWithKeyboard differ only in the last flag passed to createMediumIntent.
     */
    private static void openComments(final String title, final PostObject postObject, final WorkoutCardViewHolder workoutCardViewHolder, final View view) {
        workoutCardViewHolder.itemView.getContext().startActivity(CommentsActivity.createMediumIntent(view.getContext(), title, postObject.getId(), true, false));
    }

    private static void openCommentsWithKeyboard(final String title, final PostObject postObject, final WorkoutCardViewHolder workoutCardViewHolder, final View view) {
        workoutCardViewHolder.itemView.getContext().startActivity(CommentsActivity.createMediumIntent(view.getContext(), title, postObject.getId(), true, true));
    }

    /**
     * Post and user ids come from the tapped view's tag, the comments row here. The tracking state
     * stored in the intent under "tracking state" is unwrapped and given the activity name before
     * the intent is started.
     */
    private void openWorkoutDetails(final PostObject postObject, final View view) {
        final Pair tagIds = this.parseTagIds(view);
        final Intent intent = WorkoutDetailsActivity.createIntent(Boolean.FALSE, view.getContext(), (String)tagIds.first, (String)tagIds.second, true);
        ((TrackingState)Parcels.unwrap(intent.getParcelableExtra("tracking state"))).getParams().putString("activityName", postObject.getActivity());
        view.getContext().startActivity(intent);
    }

    /**
     * Casts the constructor's context to AppCompatActivity, so the adapter must be built with such
     * an activity for this dialog to show. The subject is dereferenced, and the click area is only
     * made visible on posts from other users.
     */
    private void showFeedDialog(final PostObject postObject, final View view) {
        final DialogFragment dialog = this.dialogFactory.createDialog(new DialogFactory.DialogRequest.MoveDialogRequest(postObject.getSubject().getId(), postObject.getId()));
        dialog.show(((AppCompatActivity)this.context).getSupportFragmentManager(), dialog.getClass().getSimpleName());
    }

    /**
     * Same as openWorkoutDetails, but the ids come from the card's tag and false is passed as the
     * last flag.
     */
    private void openWorkoutDetailsFromHeader(final WorkoutCardViewHolder workoutCardViewHolder, final PostObject postObject, final View view) {
        final Pair tagIds = this.parseTagIds(workoutCardViewHolder.card);
        final Intent intent = WorkoutDetailsActivity.createIntent(Boolean.FALSE, view.getContext(), (String)tagIds.first, (String)tagIds.second, false);
        ((TrackingState)Parcels.unwrap(intent.getParcelableExtra("tracking state"))).getParams().putString("activityName", postObject.getActivity());
        view.getContext().startActivity(intent);
    }

    /**
     * Builds a MARK_MESSAGE_AS_SEEN_TASK carrying the message id and the NEWS target and hands it
     * to TaskScheduler with the given context.
     */
    private void markMessageAsSeen(final Context context, final String messageId) {
        final Task2 task = ParamFactory.create("MARK_MESSAGE_AS_SEEN_TASK");
        task.getExtras().put("MESSAGE_ID", messageId);
        task.getExtras().put("MARKDOWN_TARGET", MessageMarkEvent.Target.NEWS.name());
        TaskScheduler.schedule(context, task);
    }

    /**
     * Binds an ACHIEVEMENT post. hideAll runs first, so only what follows is shown. The comments
     * row and the header or card both open achievement details, but read their ids from different
     * tags and pass different flags.
     */
    private void bindAchievementPost(final RecyclerView.ViewHolder viewHolder, final WorkoutCardViewHolder workoutCardViewHolder, final UserPost userPost, final PostObject postObject, final UserProfileResult userProfileResult, final boolean isOwnPost) {
        workoutCardViewHolder.hideAll();
        if (AppSettings.isCommentsEnabled()) {
            workoutCardViewHolder.commentsRow.setOnClickListener(view -> this.onAchievementClick(userPost, view));
        }
        final View detailsText = workoutCardViewHolder.detailsText;
        // detailsText is checked for null before use, so a card layout without that view is
        // accepted.
        if (detailsText != null) {
            detailsText.setVisibility(View.GONE);
        }
        final View.OnClickListener onClickListener = view -> this.onAchievementHeaderClick(workoutCardViewHolder, userPost, view);
        workoutCardViewHolder.header.setOnClickListener(onClickListener);
        workoutCardViewHolder.card.setOnClickListener(onClickListener);
        workoutCardViewHolder.setWarningVisible(true);
        if (isOwnPost) {
            if (AppSettings.isSharingEnabled()) {
                workoutCardViewHolder.actionButton.setVisibility(View.VISIBLE);
                // Sharing goes through bindMoveShare with true, the same footer binder used for
                // move-style sharing.
                workoutCardViewHolder.getFooterHolder().bindMoveShare(viewHolder.itemView.getContext(), true, postObject);
            }
            else {
                workoutCardViewHolder.actionButton.setVisibility(View.GONE);
            }
            // The subtitle text comes from the achievement and its tier; a null name gives the
            // poster's own wording.
            MarkdownUtils.setMarkdownText(workoutCardViewHolder.subtitle, AppUtils.buildAchievementText(viewHolder.itemView.getContext(), postObject.getAchievement(), postObject.getTier(), null).toString());
        }
        else {
            workoutCardViewHolder.actionButton.setVisibility(View.GONE);
            String name;
            if (userProfileResult != null) {
                name = userProfileResult.getDisplayName();
            }
            else {
                name = this.defaultName;
            }
            final String displayName = name == null ? this.defaultName : name;
            MarkdownUtils.setMarkdownText(workoutCardViewHolder.subtitle, AppUtils.buildAchievementText(viewHolder.itemView.getContext(), postObject.getAchievement(), postObject.getTier(), displayName).toString());
        }
        String earnedTime;
        // Only a null earned time falls back to the UserPost time.
        if ((earnedTime = postObject.getEarnedTime()) == null) {
            earnedTime = userPost.getTime();
        }
        workoutCardViewHolder.setTime(viewHolder.itemView.getContext(), earnedTime);
        workoutCardViewHolder.hideLocationRows();
    }

    /**
     * Binds CHALLENGE and CHALLENGE_PARTICIPANT posts. The headline format depends on the kind and
     * on whether the user posted it. The challenge is resolved from the post itself or from its
     * inner object. Subtitle and header image are filled only when that challenge is known.
     */
    private void bindChallengePost(final WorkoutCardViewHolder workoutCardViewHolder, final UserPost userPost, final PostObject postObject, final UserProfileResult userProfileResult, final boolean isOwnPost) {
        final ObjectKind challenge = ObjectKind.CHALLENGE;
        final boolean isChallengePost = challenge.getKind().equals(postObject.getKind());
        workoutCardViewHolder.hideAll();
        String posterName;
        if (isOwnPost) {
            // Another user without a display name gets an empty string here, not the default name,
            // so the headline begins with the format's own text.
            posterName = workoutCardViewHolder.itemView.getContext().getString(ResourceIds.self_name);
        }
        else if (userProfileResult != null && !CommonUtils.isNullOrEmptyText(userProfileResult.getDisplayName())) {
            posterName = userProfileResult.getDisplayName();
        }
        else {
            posterName = "";
        }
        String challengeFormat;
        if (isOwnPost) {
            challengeFormat = this.context.getString(ResourceIds.own_challenge_post_format);
        }
        else {
            challengeFormat = this.context.getString(ResourceIds.other_challenge_post_format);
        }
        String participationFormat;
        if (isOwnPost) {
            participationFormat = this.context.getString(ResourceIds.own_participation_post_format);
        }
        else {
            participationFormat = this.context.getString(ResourceIds.other_participation_post_format);
        }
        // A participation post uses the participation format. The poster name fills the format's
        // placeholder: with a format of "%s joined" and the name "Ann" the headline would be "Ann
        // joined".
        final String headline = String.format(!isChallengePost ? participationFormat : challengeFormat, new Object[] { posterName });
        String challengeId = null;
        // The labeled block picks the challenge id: the post's own id for a CHALLENGE post, the
        // inner object's id when that object is a CHALLENGE, and null otherwise. The break jumps
        // past the final null assignment.
        Label_0359: {
            if (isChallengePost) {
                challengeId = postObject.getId();
            }
            else {
                final UserMove innerObject = postObject.getInnerObject();
                if (innerObject != null && challenge.getKind().equals(innerObject.getKind())) {
                    challengeId = innerObject.getId();
                    break Label_0359;
                }
                challengeId = null;
            }
        }
        final SocialChallenge socialChallenge = (SocialChallenge)this.challengesById.get(challengeId);
        if (AppSettings.isCommentsEnabled()) {
            workoutCardViewHolder.commentsRow.setOnClickListener(view -> this.onChallengeCommentClick(socialChallenge, userPost, postObject, workoutCardViewHolder, view));
        }
        final View detailsText = workoutCardViewHolder.detailsText;
        if (detailsText != null) {
            detailsText.setVisibility(View.GONE);
        }
        final Sharing sharing = postObject.getSharing();
        // The share button needs sharing enabled, the user's own post, and sharing data that is
        // public and not group.
        if (AppSettings.isSharingEnabled() && isOwnPost && sharing != null && sharing.getThePublic() && !sharing.getGroup()) {
            workoutCardViewHolder.actionButton.setVisibility(View.VISIBLE);
            workoutCardViewHolder.getFooterHolder().bindChallengeShare(workoutCardViewHolder.itemView.getContext(), socialChallenge);
        }
        else {
            workoutCardViewHolder.actionButton.setVisibility(View.GONE);
        }
        // When the challenge is not in challengesById, the subtitle and challenge header keep
        // whatever hideAll left, and only time and the header click are set.
        if (socialChallenge != null) {
            this.bindChallengeHeader(workoutCardViewHolder, socialChallenge);
            // The two entries are the substrings to bold in the combined text: the poster name
            // and, once resolved, the challenge name.
            final String[] array = { posterName, null };
            // The trailing "" means the challenge name falls back to the description and then to
            // an empty string, never null.
            final String challengeName = (String)AppUtils.firstNonNull((Object[])new String[] { socialChallenge.getName(), socialChallenge.getDescription(), "" });
            final String text = headline + ViewUtils.getLineSeparator() + challengeName;
            array[1] = challengeName;
            final CharSequence boldSubstrings = BoldSpanHelper.boldSubstrings(text, array);
            if (isChallengePost) {
                // Only posts of kind CHALLENGE get the footer HTML after another line separator;
                // participation posts show just the bolded text.
                workoutCardViewHolder.subtitle.setText(TextUtils.concat(boldSubstrings, new SpannableString(ViewUtils.getLineSeparator()), Html.fromHtml(this.footerHtml)));
            }
            else {
                workoutCardViewHolder.subtitle.setText(boldSubstrings);
            }
        }
        String time;
        // A null or empty post time falls back to the UserPost time.
        if (!TextUtils.isEmpty((time = postObject.getTime()))) {
            time = postObject.getTime();
        }
        else {
            time = userPost.getTime();
        }
        workoutCardViewHolder.setTime(workoutCardViewHolder.itemView.getContext(), time);
        // The header opens the challenge's details screen; with an unknown challenge the listener
        // is still set but does nothing.
        workoutCardViewHolder.header.setOnClickListener(view -> openChallengeDetails(socialChallenge, view));
        workoutCardViewHolder.setWarningVisible(false);
        workoutCardViewHolder.hideLocationRows();
    }

    /**
     * Picks the key comment lists are stored under: the object id for most kinds, the UserPost id
     * for challenge and participant posts, and "" when the post has no object. A missing or empty
     * list shows 0; a post with object id "m1" and a list of four comments shows 4.
     */
    private void bindCommentCount(final WorkoutCardViewHolder workoutCardViewHolder, final UserPost userPost) {
        final UserMove object = userPost.getObject();
        String commentsKey;
        if (object != null) {
            final String kind = object.getKind();
            if (!TextUtils.equals(kind, ObjectKind.CHALLENGE.getKind()) && !TextUtils.equals(kind, ObjectKind.CHALLENGE_PARTICIPANT.getKind())) {
                commentsKey = object.getId();
            }
            else {
                commentsKey = userPost.getId();
            }
        }
        else {
            commentsKey = "";
        }
        if (!CommonUtils.isNullOrEmptyMap(this.commentsByPostId) && !CommonUtils.isNullOrEmptyCollection((Collection)this.commentsByPostId.get(commentsKey))) {
            workoutCardViewHolder.setCommentCount(((List)this.commentsByPostId.get(commentsKey)).size());
        }
        else {
            workoutCardViewHolder.setCommentCount(0);
        }
    }

    public void showStatusMessage(final String message) {
        // Routed through CommonUtils.applyToView with the status row's TextView.
        CommonUtils.applyToView(this.statusText, o -> showStatusText(message, (TextView)o));
    }

    public void onLoadError(final Throwable t) {
        // The error is logged and the notifications header is hidden; posts already in the list
        // stay as they are.
        Logger2.logException(t);
        CommonUtils.applyToView(this.notificationsView, o -> hideNotificationsView((SocialNotificationsView)o));
    }

    public void addChallenges(final List challenges) {
        // A null list is treated as empty, and a challenge with an id already present replaces the
        // earlier one.
        for (final SocialChallenge socialChallenge : (Collection<SocialChallenge>)CommonUtils.nullToEmptyCollection(challenges)) {
            this.challengesById.put(socialChallenge.getId(), socialChallenge);
        }
    }

    public void updateStatus(final String message) {
        // The message is shown only while no posts are present; otherwise the status row is
        // hidden.
        if (this.isFeedEmpty()) {
            this.showStatusMessage(message);
        }
        else {
            this.updateStatusVisibility();
        }
    }

    public void addCommentCounts(final Map commentCounts) {
        // Entries with keys already present are overwritten by the new lists.
        this.commentsByPostId.putAll(commentCounts);
    }

    public void addReactionSummaries(final Map summaries) {
        // Entries with keys already present are replaced.
        this.reactionSummaries.putAll(summaries);
    }

    public void setHighlightedIds(final ArrayList highlightedIds) {
        // null becomes an empty list so bindMovePost can call contains without a check.
        List emptyList = highlightedIds;
        if (highlightedIds == null) {
            emptyList = Collections.emptyList();
        }
        this.highlightedIds = emptyList;
    }

    public void putComments(final String key, final List value) {
        // Replaces any list already stored under this key; the key has to follow the rule in
        // bindCommentCount for the count to show.
        this.commentsByPostId.put(key, value);
    }

    public void addUserProfiles(final List profiles) {
        // A null list is treated as empty; profiles equal to ones already held are not added
        // again.
        this.userProfiles.addAll((Collection)CommonUtils.nullToEmptyCollection(profiles));
    }

    public void clearNotifications() {
        // Clears the notifications view through applyToView; clear5 calls this when the feed is
        // reset.
        CommonUtils.applyToView(this.notificationsView, o -> ((SocialNotificationsView)o).clear());
    }

    @Override
    public UserPost getItem(final int position) {
        // Removes the three header rows from the position: position 5 reads post index 2, and
        // positions 0 to 2 return null.
        final int index = position - this.getHeaderCount();
        if (index < 0) {
            return null;
        }
        return (UserPost)super.getItem(index);
    }

    public Map getReactionSummaries() {
        // Returns the live map, so changes by the caller affect what later binds show.
        return this.reactionSummaries;
    }

    // Notifications, navigation items and status rows precede the posts.
    public int getHeaderCount() {
        // Always 3, matching view types 0, 1 and 2 in getItemViewType and onCreateViewHolder;
        // changing it means changing those too.
        return 3;
    }

    public void updateStatusVisibility() {
        // Hides the status text; addItems and showFooter call this once content or loading is
        // under way.
        CommonUtils.applyToView(this.statusText, o -> hideTextView((TextView)o));
    }

    public boolean isFeedEmpty() {
        // The feed counts as empty when getItemCount is only the three header rows, or four while
        // the footer is visible. So no posts plus a visible footer gives 4 == 4 and true.
        int rowsWithoutPosts;
        if (super.footerVisible) {
            rowsWithoutPosts = this.getHeaderCount() + 1;
        }
        else {
            rowsWithoutPosts = this.getHeaderCount();
        }
        return rowsWithoutPosts == this.getItemCount();
    }

    public boolean isPrefetched() {
        return this.prefetched;
    }

    @Override
    public int getItemCount() {
        // Adds the three header rows to what the superclass counts.
        return super.getItemCount() + this.getHeaderCount();
    }

    @Override
    public int getItemViewType(final int position) {
        // The superclass is asked with the raw adapter position; its Integer.MIN_VALUE type, used
        // for the progress row, is passed through unchanged.
        final int itemViewType = super.getItemViewType(position);
        if (itemViewType == Integer.MIN_VALUE) {
            return itemViewType;
        }
        if (position < this.getHeaderCount()) {
            // Header rows use their own position as the view type: 0 notifications, 1 navigation,
            // 2 status. Every other row gets -1, which onCreateViewHolder turns into a workout
            // card.
            return position;
        }
        return -1;
    }

    @Override
    public void addItems(final Collection c) {
        // A null or empty collection changes nothing and leaves the status row as it is.
        if (CommonUtils.isNotEmptyCollection(c)) {
            final Iterator iterator = c.iterator();
            while (iterator.hasNext()) {
                final UserPost userPost = (UserPost)iterator.next();
                final SocialChallenge challenge = this.findChallenge(userPost);
                final PostObject object = userPost.getObject();
                String kind;
                if (object == null) {
                    kind = null;
                }
                else {
                    kind = object.getKind();
                }
                // Removes, from the caller's collection itself, participant posts whose challenge
                // is unknown, and medium posts whose challenge is unknown, that are blocked or
                // that have no formats. The challenges must therefore be added first. If every
                // post is removed, an empty collection is still passed on.
                if ((ObjectKind.CHALLENGE_PARTICIPANT.getKind().equals(kind) && challenge == null) || (ObjectKind.MEDIUM.getKind().equals(kind) && (challenge == null || ElvoNorUtils.isBlocked(object) || ElvoNorUtils.hasNoFormats(object)))) {
                    iterator.remove();
                }
            }
            super.addItems(c);
            // Once posts are appended the status row is hidden, even if filtering left nothing to
            // add.
            this.updateStatusVisibility();
        }
    }

    @Override
    public void clear5() {
        // Resets the posts, clears the notifications view, calls loadValue on the navigation items
        // and empties the four side tables. highlightedIds, the recycled cards and
        // pendingNotifications are kept.
        super.clear5();
        this.clearNotifications();
        this.attachNavigationItems();
        this.reactionSummaries.clear();
        this.commentsByPostId.clear();
        this.challengesById.clear();
        this.userProfiles.clear();
    }

    @Override
    public void hideFooter() {
        // Only delegates; unlike showFooter it does not touch the status row.
        super.hideFooter();
    }

    @Override
    public void showFooter() {
        super.showFooter();
        // Showing the progress footer hides the status text as well.
        this.updateStatusVisibility();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Only post cards and the notifications row are bound here; the navigation and status rows
        // get their content when they are created.
        if (viewHolder instanceof WorkoutCardViewHolder) {
            this.bindPost(viewHolder, position);
        }
        else if (viewHolder instanceof NotificationsViewHolder) {
            this.bindNotifications((NotificationsViewHolder)viewHolder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        // The superclass's Integer.MIN_VALUE type gets a progress row; any other type is one of
        // the three headers or a post card.
        if (viewType != Integer.MIN_VALUE) {
            if (viewType == 0) {
                // The one shared notificationsView is detached from any earlier parent, since a
                // view already in a parent cannot be added to another, and then wrapped in a new
                // holder with a fresh item listener.
                final ViewParent parent = this.notificationsView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup)parent).removeView((View)this.notificationsView);
                }
                final NotificationsViewHolder notificationsViewHolder = new NotificationsViewHolder(this.notificationsView);
                this.notificationsView.setNotificationItemListener(this.createNotificationItemListener());
                return notificationsViewHolder;
            }
            // Type -1, and any type other than 0 to 2, gets a workout card: a prefetched one from
            // the front of recycledHolders when available, otherwise a newly inflated card.
            if (viewType != 1) {
                if (viewType != 2) {
                    if (this.recycledHolders.isEmpty()) {
                        return new WorkoutCardViewHolder(this.inflater.inflate(MiscResourceIds.item_workout_card, viewGroup, false));
                    }
                    return (RecyclerView.ViewHolder)this.recycledHolders.remove(0);
                }
                else {
                    // Each new status row replaces the statusText field, so the status methods
                    // always act on the latest row created.
                    final View statusRow = LayoutInflater.from(viewGroup.getContext()).inflate(MiscResourceIds.item_status, viewGroup, false);
                    this.statusText = (TextView)statusRow.findViewById(ResourceIds2.status_text);
                    return new PlaceholderViewHolder(statusRow);
                }
            }
            else {
                // Each navigation item is moved from its earlier parent into this row's container.
                // If anything throws, it is logged and the row is returned with the items added so
                // far.
                final NavigationItemsViewHolder navigationItemsViewHolder = new NavigationItemsViewHolder(this.inflater.inflate(MiscResourceIds.item_navigation_items, viewGroup, false));
                try {
                    final ViewGroup container = navigationItemsViewHolder.container;
                    final Iterator iterator = this.navigationItems.iterator();
                    while (iterator.hasNext()) {
                        final NavigationItemWithValue navigationItemWithValue = (NavigationItemWithValue)iterator.next();
                        final ViewParent parent2 = navigationItemWithValue.getParent();
                        if (parent2 != null) {
                            ((ViewGroup)parent2).removeView((View)navigationItemWithValue);
                        }
                        container.addView((View)navigationItemWithValue);
                    }
                }
                catch (Exception ex) {
                    Logger2.logException(ex);
                }
                return navigationItemsViewHolder;
            }
        }
        return new ProgressViewHolder(this.inflater.inflate(MiscResourceIds.item_progress, viewGroup, false));
    }

    /**
     * The cards are inflated against the RecyclerView for layout parameters but are not attached
     * to it. prefetched becomes true even when nothing was added.
     */
    public void prefetchHolders(final RecyclerView recyclerView, final int count) {
        // Adds count holders whenever fewer than count are cached. For example, 2 cached and count = 5 leaves
        // 7 in the cache.
        if (this.recycledHolders.size() < count) {
            for (int i = 0; i < count; ++i) {
                this.recycledHolders.add(new WorkoutCardViewHolder(this.inflater.inflate(MiscResourceIds.item_workout_card, recyclerView, false)));
            }
        }
        this.prefetched = true;
    }

    public void clearFeed() {
        // clear5 runs first, so loadValue is called on the navigation items before the list, the
        // caller's own, is emptied.
        this.clear5();
        this.navigationItems.clear();
    }

    /**
     * Calls reloadValue on each non-null navigation item; a null or empty list does nothing.
     */
    public void detachNavigationItems() {
        if (CommonUtils.isNullOrEmptyCollection(this.navigationItems)) {
            return;
        }
        for (final NavigationItemWithValue navigationItemWithValue : (List<NavigationItemWithValue>)this.navigationItems) {
            if (navigationItemWithValue != null) {
                navigationItemWithValue.reloadValue();
            }
        }
    }

    /**
     * Removes only the first post whose object id matches, and no list change happens when none
     * matches. The list index is taken before the removal and shifted by the three header rows, so
     * index 2 is reported as adapter position 5.
     */
    public void removePostById(final String anObject) {
        final List items = this.getItems();
        final ListIterator listIterator = items.listIterator();
        while (listIterator.hasNext()) {
            final UserPost userPost = (UserPost)listIterator.next();
            if (TextUtils.equals(userPost.getObject().getId(), anObject)) {
                final int index = items.indexOf(userPost);
                listIterator.remove();
                this.notifyItemRemoved(index + this.getHeaderCount());
                break;
            }
        }
    }

    public void putReaction(final TagState tagState) {
        // Stores the state in the summaries map through FeedPostsLoader.FeedState; bound cards
        // change only when they are bound again.
        FeedPostsLoader.FeedState.putItem(this.reactionSummaries, tagState);
    }

    public void setPendingNotifications(final FullNotificationsResult pendingNotifications) {
        // A full refresh follows, so the notifications row is bound again and takes the pending
        // result.
        this.pendingNotifications = pendingNotifications;
        this.notifyDataSetChanged();
    }

    public void setNotificationsView(final SocialNotificationsView notificationsView) {
        // Must be called before the notifications row is created; onCreateViewHolder moves this
        // view into that row.
        this.notificationsView = notificationsView;
    }

    /**
     * The shared notifications view is the holder's itemView itself, cast back so
     * bindNotifications can reach it.
     */
    class NotificationsViewHolder extends RecyclerView.ViewHolder
    {
        public SocialNotificationsView notificationsView;

        public NotificationsViewHolder(final View view) {
            super(view);
            this.notificationsView = (SocialNotificationsView)view;
        }
    }

    class NavigationItemsViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * The layout's navigation_items_container, which onCreateViewHolder fills with the
         * navigation item views.
         */
        public final LinearLayout container;

        public NavigationItemsViewHolder(final View view) {
            super(view);
            this.container = (LinearLayout)view.findViewById(ResourceIds2.navigation_items_container);
        }
    }

    /**
     * Used for the status row, which needs no binding after creation.
     */
    class PlaceholderViewHolder extends RecyclerView.ViewHolder
    {
        public PlaceholderViewHolder(final View view) {
            super(view);
        }
    }

    /**
     * The posts of the feed, without the header rows.
     */
    @SuppressWarnings("unchecked")
    public List<UserPost> getPosts() {
        // An unchecked cast of the superclass's item list; its elements are the UserPost objects
        // that passed addItems.
        return (List<UserPost>) getItems();
    }

    /**
     * True while no post is shown (for example when filtering hid a whole page), so the caller
     * loads the next page at once.
     */
    public boolean needsMorePosts() {
        // Delegates to isFeedEmpty, so a visible footer with no posts still counts as needing
        // more.
        return isFeedEmpty();
    }

    /**
     * Drops the prefetched workout card holders when the screen goes away.
     */
    public void release() {
        // The cache size drops to zero, so the next prefetchHolders call adds its full count
        // again.
        this.recycledHolders.clear();
        this.prefetched = false;
    }
}
