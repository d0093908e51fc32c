package com.ralnoto.tracker.legacy.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.DatumHealthScores;
import com.ralnoto.tracker.legacy.model.beans.FollowerBody;
import com.ralnoto.tracker.legacy.model.beans.FollowerBodyMappingWrapper;
import com.ralnoto.tracker.legacy.model.beans.MediumListResult;
import com.ralnoto.tracker.legacy.model.beans.RelationResult;
import com.ralnoto.tracker.legacy.model.beans.UserHealthScoreResult;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshSocialNotificationsCountersEvent;
import com.ralnoto.tracker.legacy.model.events.TagUploadedEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateFriendsListUnFriendEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendRequestListEvent;
import com.ralnoto.tracker.legacy.model.events.UpdatePendingFriendsRequestsEvent;
import com.ralnoto.tracker.legacy.network.service.BaseService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.EndlessScrollListener;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FeedPostsLoader;
import com.ralnoto.tracker.legacy.utils.FollowManager;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PostUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import app.adapters.HeaderAdapter;

import analytics.events.ScreenEvent;

import app.core.AppSettings;
import app.core.AttrIds;
import app.core.DialogFactory;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import core.StringResources;
import app.core.StyleableIds;
import app.core.TrackerApplication;

import analytics.CacheManager;
import analytics.RequestType;

import app.di.Session;

import app.filter.profanity.CommentRepository;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import app.screens2.BaseActivity;

import app.social.SocialLinkClickListener;

import app.tags.TagHelper;
import app.tags.TagState;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This activity displays the profile of a single user and, when both users are friends, that
 * user's posts. Depending on what type of relation exists between the current user and this
 * user an action can be taken by tapping on the action button.
 */
public class FriendActivity extends BaseActivity implements EndlessScrollListener.OnLoadMoreListener {
	/**
	 * The key used to get the userID as an extra in the launching intent.
	 */
	public static final String EXTRA_USER_ID = FriendActivity.class.getSimpleName() + "KEY_INTENT_EXTRA_USER_ID";

	/**
	 * Read with getInt, so a launch without this extra gives position 0. The value is echoed back
	 * unchanged under RESULT_EXTRA_USER_ADAPTER_POSITION.
	 */
	public static final String EXTRA_USER_ADAPTER_POSITION = FriendActivity.class.getSimpleName() + "KEY_INTENT_EXTRA_USER_ADAPTER_POSITION";

	/**
	 * Optional Parcels-wrapped FollowerBodyMappingWrapper. When it is absent, relationWrapper
	 * keeps its previous value, which is null on first launch.
	 */
	public static final String EXTRA_USER_INITIAL_RELATION = FriendActivity.class.getSimpleName() + "KEY_INTENT_EXTRA_USER_INITIAL_RELATION";

	/**
	 * The RESULT_EXTRA_* keys are filled only by the success paths of the action callbacks. Error
	 * paths never call setResult.
	 */
	public static final String RESULT_EXTRA_USER_ID = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_USER_ID";

	public static final String RESULT_EXTRA_USER_ADAPTER_POSITION = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_USER_ADAPTER_POSITION";

	public static final String RESULT_EXTRA_INITIAL_RELATION_INSTANCE = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_INITIAL_RELATION_INSTANCE";

	/**
	 * Set by blockCallback, and by followCallback only when the launch relation has a status.
	 * unfriendCallback wraps null here.
	 */
	public static final String RESULT_EXTRA_NEW_RELATION_INSTANCE = FriendActivity.class.getSimpleName() + "KEY_RESULT_INTENT_EXTRA_NEW_RELATION_INSTANCE";

	/**
	 * Handed to HeaderAdapter in onCreate after the repository inject call. Nothing in this class
	 * assigns it.
	 */
	DialogFactory adapterCallbacks;

	/**
	 * The id of the currently logged in user.
	 */
	String currentUserId;

	/**
	 * The id of the user that we are currently trying to display.
	 */
	private String userId;

	/**
	 * Whether both users have accepted relations to each other.
	 */
	boolean isFriend;

	/**
	 * Use for tinting icons.
	 */
	private int textColor;

	/**
	 * The LinearLayout that is the root layout of the activity.
	 */
	LinearLayout contentLayout;

	/**
	 * Header label that is hidden together with the about text when friend counts are not shown.
	 */
	private TextView followersLabel;

	/**
	 * The TextView that contains the display name.
	 */
	TextView displayNameView;

	/**
	 * The id of the leader of the current relation.
	 */
	String leaderId;

	/**
	 * TextView that contains the number of who you're connected with.
	 */
	TextView leadersCountView;

	/**
	 * The ImageView that contains the country flag of the user.
	 */
	ImageView countryFlagView;

	/**
	 * The TextView that contains the country name when no flag is available.
	 */
	TextView countryLabel;

	/**
	 * The TextView that contains the city name.
	 */
	TextView cityView;

	/**
	 * The TextView that contains the user's about info.
	 */
	TextView aboutView;
	/**
	 * Displays the current health score of the user.
	 */
	private TextView healthScoreView;

	/**
	 * The ImageView that contains the medium of the user.
	 */
	ImageView mediaImageView;

	/**
	 * The ImageView that shows the header image of the activity.
	 */
	private ImageView headerImageView;

	/**
	 * The LinearLayout containing the custom links.
	 */
	private LinearLayout customLinksLayout;

	/**
	 * The button that allows the user to execute different actions like following or unfollowing.
	 */
	TextView actionButton;

	/**
	 * The link of the current relation, passed to the follow manager requests.
	 */
	String profileLink;

	/**
	 * Holds the UserProfileResult instance of the user we wish to display.
	 */
	UserProfileResult userProfile;

	/**
	 * Shows the profile header and, for friends, the social feed posts of the user.
	 */
	private RecyclerView recyclerView;

	/**
	 * Its key is set from the posts' "next" link. Its loading flag is reset on stop, on feed error
	 * and on feed completion.
	 */
	private EndlessScrollListener scrollHelper;

	/**
	 * Holds the profile header view. Feed items are added to it only while isFriend is true.
	 */
	private HeaderAdapter adapter;

	/**
	 * Every request this screen starts is added here with a(...). onStop calls e() on it.
	 */
	private final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

	/**
	 * Helper instance responsible for executing follow requests.
	 */
	private FollowManager friendHelper;

	/**
	 * Subscriptions of the running profile and relations requests.
	 */
	private io.reactivex.disposables.Disposable userSubscription, relationsSubscription;

	/**
	 * Handles taps on the action button.
	 */
	private View.OnClickListener actionClickListener = this::onActionClick;

	/**
	 * readIntentExtras resets isFriend and userProfile, then reloads both the profile and the
	 * relations.
	 */
	public void onEventMainThread(RefreshEvent event) {
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
		readIntentExtras();
	}

	public void onEventMainThread(TagUploadedEvent event) {
		DbTag dbTag = event.getDbTag();
		Throwable error = event.getError();
		// On success, GET_TAGS is marked dirty before the reactions are reloaded. On failure, an
		// error is shown with no retry and the adapter is redrawn.
		if (error == null) {
			CacheManager.INSTANCE.markAllDirty(RequestType.GET_TAGS);
			// doFinally redraws the adapter whether the reaction reload succeeds or fails.
			subscriptions.add(TagHelper.loadReactions(this, dbTag.getEntityId(), dbTag.getEntityKind())
									   .compose(PaginatedRequests.asyncTransformer())
									   .doFinally(this::refreshAdapter)
									   .subscribe(tagState -> bindComments((TagState) tagState),
									              throwable -> Logger2.logException((Throwable) throwable)));
		} else {
			ErrorUtils.handleGenericError(error, recyclerView, null);
			adapter.notifyDataSetChanged();
		}
		de.greenrobot.event.EventBus.getDefault().removeStickyEvent(event);
	}

	/**
	 * Starts this activity for the given user.
	 *
	 * @param context
	 *            The launching Context.
	 * @param userId
	 *            The id of the user that should be displayed.
	 * @param trackingState
	 *            The tracking state passed to the activity.
	 */
	public static void start(Context context, String userId, TrackingState trackingState) {
		context.startActivity(createIntent(context, userId, trackingState));
	}

	/**
	 * Sends a follow request to the displayed user.
	 */
	private void blockUser() {
		if (friendHelper != null && userId != null) {
			friendHelper.requestFollow(this, userId, blockCallback);
		}
	}

	/**
	 * This method adds tapable social icons that here open the users external links.
	 */
	final void addSocialLinks(UserProfileResult profile) {
		// Cleared first so a second profile load, from a retry or RefreshEvent, does not duplicate
		// icons.
		customLinksLayout.removeAllViews();
		Custom customFields = profile.getCustom();
		// The whole section is skipped when social links are disabled. Twitter is also gated by
		// its own setting.
		if (customFields != null && AppSettings.isSocialLinksEnabled()) {
			// add facebook icon
			if (!TextUtils.isEmpty(customFields.getFacebookUrl())) {
				ViewUtils.addIconView(StringResources.facebook, customFields.getFacebookUrl(), customLinksLayout,
				                      SocialLinkClickListener.SocialPlatform.FB, textColor);
			}
			// add twitter icon
			if (!AppSettings.isTwitterHidden() && !TextUtils.isEmpty(customFields.getTwitterUrl())) {
				ViewUtils.addIconView(StringResources.twitter, customFields.getTwitterUrl(), customLinksLayout,
				                      SocialLinkClickListener.SocialPlatform.TWITTER, textColor);
			}
			// add blog icon
			if (!TextUtils.isEmpty(customFields.getBlogUrl())) {
				ViewUtils.addIconView(StringResources.blog, customFields.getBlogUrl(), customLinksLayout,
				                      SocialLinkClickListener.SocialPlatform.BLOG, textColor);
			}
		}
	}

	/**
	 * Perform different actions based on the id of the button pressed. This is usually identified by
	 * the tag on that button.
	 *
	 * @param tag
	 *            The tag that determines the action depending on the button state.
	 */
	private void handleAction(int tag) {
		// Tags come from the callbacks and RelationsObserver: 10 add friend, 11 accept request, 12
		// unfriend, 13 request pending. Tag 13 opens a dialog whose confirm runs acceptRequest.
		switch (tag) {

			case 10: {
				blockUser();
				break;
			}
			case 11: {
				followUser();
				break;
			}
			case 12: {
				requestUnfriend();
				break;
			}
			case 13: {
				showAcceptRequestDialog();
				break;
			}

			default: {
				// Only 10 to 13 are ever set as tags. A null tag returns earlier, in
				// onActionClick.
				throw new RuntimeException();
			}
		}
	}

	/**
	 * Accepts the relation behind the current relation link.
	 */
	private void followUser() {
		// profileLink comes only from relation links, so without a loaded relation this tap does
		// nothing.
		if (friendHelper != null && userId != null && profileLink != null) {
			friendHelper.acceptFollower(this, profileLink, followCallback);
		}
	}

	/**
	 * The callback responsible for applying the result of acceptRequest().
	 */
	private FollowManager.UnfollowCallback acceptRequestCallback = new FollowManager.UnfollowCallback() {

		@Override
		public void onSuccess() {
			// Returns the button to state 10. Unlike the other callbacks, no
			// RESULT_EXTRA_NEW_RELATION_INSTANCE is put.
			actionButton.setText(StringResources.add_friend);
			actionButton.setTag(10);
			actionButton.setOnClickListener(actionClickListener);
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdateFriendEvent());
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new RefreshSocialNotificationsCountersEvent());
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdatePendingFriendRequestListEvent(userId));
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdatePendingFriendsRequestsEvent());
			// Send a positive result back to the caller activity, so that it can update its
			// items. If an error occurs, don't send any result back to the caller.
			Intent resultIntent = new Intent();
			resultIntent.putExtra(RESULT_EXTRA_USER_ID, userId);
			resultIntent.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
			resultIntent.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(relationWrapper));

			setResult(RESULT_OK, resultIntent);

		}

		@Override
		public void onError(Throwable throwable) {
			// Every error path restores the listener removed in onActionClick, so the button can
			// be tapped again.
			actionButton.setOnClickListener(actionClickListener);
			Runnable retry = this::retry;
			ErrorUtils.handleGenericError(throwable, contentLayout, (view) -> retry.run());
		}

		private void retry() {
			acceptRequest();
		}
	};

	/**
	 * The callback responsible for applying the result of followUser().
	 */
	private FollowManager.AcceptCallback followCallback = new FollowManager.AcceptCallback() {

		@Override
		public void onSuccess(RelationResult request) {
			// With a null result, profileLink and leaderId keep their old values, but the button
			// still switches to unfriend.
			if (request != null) {
				if (CommonUtils.isNotEmptyCollection(request.getLinks()) && request.getLinks()
																				  .get(0) != null) {
					profileLink = request.getLinks()
										 .get(0)
										 .getHref();

				}

				if (request.getFollower() != null) {
					leaderId = request.getFollower()
									  .getId();
				}
			}

			// The button now triggers the unfriend dialog.
			actionButton.setText(StringResources.unfriend);
			actionButton.setTag(12);
			actionButton.setOnClickListener(actionClickListener);
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdateFriendEvent());
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdatePendingFriendRequestListEvent(userId));
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdatePendingFriendsRequestsEvent());

			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new RefreshSocialNotificationsCountersEvent());

			// Send a positive result back to the caller activity, so that it can update its
			// items. If an error occurs, don't send any result back to the caller.
			Intent resultIntent = new Intent();
			resultIntent.putExtra(RESULT_EXTRA_USER_ID, userId);
			resultIntent.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
			resultIntent.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(relationWrapper));
			// The new-relation extra is added only when the launch relation and its status exist.
			// The FollowerBody taken from relationWrapper is given the new status in place.
			if (relationWrapper != null && relationWrapper.getInnerObject() != null && relationWrapper.getInnerObject()
																									   .getStatus() != null) {
				FollowerBody follower = relationWrapper.getInnerObject();
				if (request != null) {
					follower.setStatus(request.getStatus());
				}
				FollowerBodyMappingWrapper relation = new FollowerBodyMappingWrapper(1, follower);
				resultIntent.putExtra(RESULT_EXTRA_NEW_RELATION_INSTANCE, Parcels.wrap(relation));
			}
			setResult(RESULT_OK, resultIntent);
		}

		@Override
		public void onError(Throwable throwable) {
			actionButton.setOnClickListener(actionClickListener);
			Runnable retry = this::retry;
			ErrorUtils.handleGenericError(throwable, contentLayout, (view) -> retry.run());
		}

		private void retry() {
			followUser();
		}
	};

	/**
	 * The callback responsible for applying the result of blockUser().
	 */
	private FollowManager.FollowRequestCallback blockCallback = new FollowManager.FollowRequestCallback() {

		@Override
		public void onSuccess(FollowerBody request) {
			actionButton.setText(StringResources.request_pending);
			actionButton.setTag(13);
			actionButton.setOnClickListener(actionClickListener);
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdateFriendEvent());
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdatePendingFriendRequestListEvent(userId));
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdatePendingFriendsRequestsEvent());
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new RefreshSocialNotificationsCountersEvent());
			profileLink = request.getLinks()
								 .get(0)
								 .getHref();

			// Send a positive result back to the caller activity, so that it can update its
			// items. If an error occurs, don't send any result back to the caller.
			Intent resultIntent = new Intent();
			resultIntent.putExtra(RESULT_EXTRA_USER_ID, userId);
			resultIntent.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
			resultIntent.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(relationWrapper));
			FollowerBodyMappingWrapper newRelationWrapper = new FollowerBodyMappingWrapper(1, request);
			resultIntent.putExtra(RESULT_EXTRA_NEW_RELATION_INSTANCE, Parcels.wrap(newRelationWrapper));

			setResult(RESULT_OK, resultIntent);

		}

		@Override
		public void onError(Throwable throwable) {
			actionButton.setOnClickListener(actionClickListener);
			// USER_BLOCKED is checked first, so it wins over a 400 status. Both of those cases
			// show a message with no retry; every other error offers a retry.
			if (ErrorUtils.hasErrorDescription(throwable, ErrorUtils.ErrorCode.USER_BLOCKED)) {
				DialogHelper.getInstance()
						  .showMessageWithListener(FriendActivity.this, getString(StringResources.follow_request_error_title),
				                                   getString(StringResources.user_blocked_message), null);
			} else if (ErrorUtils.hasHttpStatus(throwable, 400)) {
				DialogHelper.getInstance()
						  .showMessageWithListener(FriendActivity.this, getString(StringResources.follow_request_error_title),
				                                   getString(StringResources.follow_request_failed_message), null);
			} else {
				Runnable retry = this::retry;
				ErrorUtils.handleGenericError(throwable, contentLayout, (view) -> retry.run());
			}
		}

		private void retry() {
			blockUser();
		}
	};

	/**
	 * The callback responsible for applying the result of successfully removing someone from the
	 * friends list.
	 */
	private FollowManager.RemoveCallback unfriendCallback = new FollowManager.RemoveCallback() {

		@Override
		public void onSuccess() {
			// Returns to state 10. This path sends the singular
			// RefreshSocialNotificationCountersEvent and passes leaderId to the unfriend-list
			// event.
			actionButton.setText(StringResources.add_friend);
			actionButton.setTag(10);
			actionButton.setOnClickListener(actionClickListener);
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdateFriendEvent());
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new UpdateFriendsListUnFriendEvent(leaderId));
			de.greenrobot.event.EventBus.getDefault()
					.postSticky(new RefreshSocialNotificationsCountersEvent());
			// Send a positive result back to the caller activity, so that it can update its
			// items. If an error occurs, don't send any result back to the caller.
			Intent resultIntent = new Intent();
			resultIntent.putExtra(RESULT_EXTRA_USER_ID, userId);
			resultIntent.putExtra(RESULT_EXTRA_USER_ADAPTER_POSITION, adapterPosition);
			resultIntent.putExtra(RESULT_EXTRA_INITIAL_RELATION_INSTANCE, Parcels.wrap(relationWrapper));
			// A wrapped null tells the caller that no relation remains.
			resultIntent.putExtra(RESULT_EXTRA_NEW_RELATION_INSTANCE, Parcels.wrap(null));

			setResult(RESULT_OK, resultIntent);
		}

		@Override
		public void onError(Throwable throwable) {
			actionButton.setOnClickListener(actionClickListener);
			Runnable retry = this::retry;
			ErrorUtils.handleGenericError(throwable, contentLayout, (view) -> retry.run());
		}

		private void retry() {
			unfriend();
		}
	};

	/**
	 * Runs the follow manager's unfollow request for the current relation link.
	 */
	private void acceptRequest() {
		// Needs profileLink. leaderId is passed as it is and may be null.
		if (friendHelper != null && userId != null && profileLink != null) {
			friendHelper.unfollow(this, profileLink, leaderId, acceptRequestCallback);
		}
	}

	/**
	 * Remove the user from the friends list.
	 */
	private void unfriend() {
		// leaderId is set only by relation loading or by followCallback.
		if (friendHelper != null && leaderId != null) {
			friendHelper.removeFollower(this, leaderId, unfriendCallback);
		}
	}

	/**
	 * Show a dialog asking the user if he really wants to remove the other user from his friends
	 * list.
	 */
	private void requestUnfriend() {
		showUnfriendDialog();
	}

	/**
	 * This method returns an intent with a serialized users id as an extra. When the activity is
	 * launched using this intent it will use the extra to determine what user to display.
	 *
	 * @param context
	 *            The launching Context.
	 * @param userId
	 *            The id of the user that should be displayed by the target Activity.
	 * @return the intent that starts this activity
	 */
	public static Intent createIntent(Context context, String userId, TrackingState trackingState) {
		// Only the user id and tracking state are put here. A screen launched this way reports
		// adapter position 0 and a null initial relation.
		Intent intent = new Intent(context, FriendActivity.class);
		intent.putExtra(EXTRA_USER_ID, userId);
		// This literal key must match the one read in onCreate.
		intent.putExtra("tracking state", Parcels.wrap(trackingState));
		return intent;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: inject precedes adapter creation, which reads adapterCallbacks. bindViews
		// precedes applyTheme and readIntentExtras, which use the bound fields.
		super.onCreate(savedInstanceState);
		((Session) getApplicationContext()).getRepository()
										   .inject(this);
		BrandingHelper.getInstance(this);
		BrandingHelper.applySavedTheme(this);
		friendHelper = FollowManager.getInstance();
		setContentView(MiscResourceIds.activity_friend);
		setupToolbar();
		recyclerView = findViewById(ResourceIds2.recycler_view);
		// showComments expects six arguments in a fixed order.
		adapter = new HeaderAdapter(new ArrayList<>(), this, argsArray -> showComments((Object[]) argsArray), adapterCallbacks);
		scrollHelper = EndlessScrollListener.attachWithOptions(recyclerView, this, adapter.getHeaderCount(), true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(false);
		RecyclerView.LayoutManager lm = new LinearLayoutManager(this);
		lm.setAutoMeasureEnabled(true);
		recyclerView.setLayoutManager(lm);
		// The actual header content is inflated here and its contents
		// bound to the instance variables.
		final View view = LayoutInflater.from(this)
										.inflate(MiscResourceIds.friend_header, recyclerView, false);
		bindViews(view);
		adapter.setHeaderView(view);
		// The header alone is everything that we have now.
		recyclerView.setAdapter(adapter);
		applyTheme(view);
		// Absent when the intent was not built by createIntent, so a fresh state is made instead.
		TrackingState trackingState = Parcels.unwrap(getIntent().getParcelableExtra("tracking state"));
		if (trackingState == null) {
			trackingState = TrackingState.ofRootActivityName(getString(StringResources.friend_screen_name));
		} else {
			trackingState.setRootActivityName(getString(StringResources.friend_screen_name));
		}
		TrackerApplication.getInstance2()
				.getAnalytics()
				.track(ScreenEvent.SOCIAL_FRIENDS_VIEW_USER_SCREEN_CREATED, trackingState);
		// Must run last: it touches actionButton and starts loads that bind into the header views.
		readIntentExtras();
	}

	/**
	 * Apply the theme colours to the newly created activity.
	 */
	private void applyTheme(View view) {
		Context context = view.getContext();
		final int themeId = BrandingHelper.getAttrResId(context, AttrIds.brandTheme);
		// With no theme, nothing is tinted and textColor stays 0. addSocialLinks then uses that 0.
		if (themeId <= 0) {
			Logger2.logInfo("Cannot find style");
			return;
		}

		TypedArray arr = new ContextWrapper(context).getTheme()
													.obtainStyledAttributes(themeId, StyleableIds.BrandTheme);
		if (arr == null) {
			return;
		}

		// Get actual colours from resources
		int primaryId = arr.getResourceId(StyleableIds.BrandTheme_colorPrimary, -1);
		int accentId = arr.getResourceId(StyleableIds.BrandTheme_colorAccent, -1);
		int logoId = arr.getResourceId(StyleableIds.BrandTheme_logo, -1);
		final int primary = ContextCompat.getColor(context, primaryId);
		textColor = ContextCompat.getColor(context, accentId);
		arr.recycle();

		ViewUtils.tintCompoundDrawables(displayNameView, textColor);
		ViewUtils.tintCompoundDrawables(followersLabel, textColor);
		view.findViewById(ResourceIds2.header_background)
			.setBackgroundColor(primary);
		view.findViewById(ResourceIds2.header_panel)
			.setBackgroundColor(primary);
		followersLabel.setTextColor(textColor);
		displayNameView.setTextColor(textColor);
		((TextView) view.findViewById(ResourceIds2.profile_info_title)).setTextColor(textColor);
		((TextView) view.findViewById(ResourceIds2.custom_links_title)).setTextColor(textColor);
		final TextView customTitleLabel = view.findViewById(ResourceIds2.custom_links_title);
		customTitleLabel.setTextColor(textColor);
		// INVISIBLE rather than GONE, so the title keeps its space.
		customTitleLabel.setVisibility(AppSettings.isSocialLinksEnabled() ? View.VISIBLE : View.INVISIBLE);
		leadersCountView.setTextColor(textColor);
		aboutView.setTextColor(textColor);
		view.findViewById(ResourceIds2.divider)
			.setBackgroundColor(textColor);

		ImageView logoView = view.findViewById(ResourceIds2.logo);
		// -1 is the default given to getResourceId when the theme has no logo.
		if (logoId == -1) {
			logoView.setVisibility(View.GONE);
		} else {
			logoView.setImageResource(logoId);
		}
	}

	/**
	 * This method will be triggered when a comment needs to be shown.
	 */
	private void showComments(Object[] args) {
		// Argument order: anchor view, entity id, entity kind, post id, context id, show-liked
		// flag. A different order fails at these casts.
		View anchorView = (View) args[0];
		String entityId = (String) args[1];
		String entityKind = (String) args[2];
		String postId = (String) args[3];
		String contextId = (String) args[4];
		Boolean showLiked = (Boolean) args[5];

		CommentsView commentsView = findViewById(ResourceIds2.comments_view);
		if (commentsView != null) {
			// Falls back to an empty TagState when the entity is not among the adapter items.
			TagState state = CommonUtils.firstNonNull(FeedPostsLoader.FeedState.getItem(adapter.getReactionSummaries(), entityId, entityKind), new TagState());
			commentsView.showCommentsWithHeader(getSupportFragmentManager(), anchorView, contextId, entityId, entityKind, postId, state, showLiked);
		}
	}

	/**
	 * Bind the views to instance variables for easier use. This is executed only once, when the
	 * activity is created.
	 */
	private void bindViews(View view) {
		// Taken from the activity, not the header. It anchors the error messages with retry.
		contentLayout = findViewById(ResourceIds2.content_layout);
		followersLabel = view.findViewById(ResourceIds2.followers_label);
		aboutView = view.findViewById(ResourceIds2.about_text);
		// Only the followers label and the about text are hidden. leadersCountView stays visible.
		if (!AppSettings.isFriendCountVisible()) {
			followersLabel.setVisibility(View.GONE);
			aboutView.setVisibility(View.GONE);
		}
		displayNameView = view.findViewById(ResourceIds2.display_name);
		leadersCountView = view.findViewById(ResourceIds2.leaders_count);
		countryFlagView = view.findViewById(ResourceIds2.country_flag);
		countryLabel = view.findViewById(ResourceIds2.country_label);
		cityView = view.findViewById(ResourceIds2.city_text);
		healthScoreView = view.findViewById(ResourceIds2.health_score);
		mediaImageView = view.findViewById(ResourceIds2.profile_image);
		headerImageView = view.findViewById(ResourceIds2.header_image);
		customLinksLayout = view.findViewById(ResourceIds2.custom_links);
		actionButton = view.findViewById(ResourceIds2.action_button);
		actionButton.setOnClickListener(actionClickListener);

		// Hide header views that this screen does not use
		view.findViewById(ResourceIds2.header_hint)
			.setVisibility(View.INVISIBLE);
		view.findViewById(ResourceIds2.header_hint_divider)
			.setVisibility(View.INVISIBLE);
		view.findViewById(ResourceIds2.header_badge)
			.setVisibility(View.INVISIBLE);

		// The drawables are made fully transparent rather than removed, so the text keeps its
		// offset.
		for (Drawable drawable : displayNameView.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setAlpha(0);
			}
		}
		for (Drawable drawable : followersLabel.getCompoundDrawables()) {
			if (drawable != null) {
				drawable.setAlpha(0);
			}
		}

		if (headerImageView != null) {
			ViewUtils.setImageResourceSafe(headerImageView, DrawableIds.default_header);
		}
	}

	/**
	 * Configure the toolbar, change its title and the back button icon.
	 */
	private void setupToolbar() {
		Toolbar toolbar = findViewById(ResourceIds2.toolbar);
		toolbar.setTitle(getString(StringResources.friend_title));
		setSupportActionBar(toolbar);

		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(DrawableIds.ic_back);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
		}
	}

	/**
	 * Whenever the user taps on the button in the toolbar return to the calling activity.
	 *
	 * @param item
	 *            Identifies which button was tapped.
	 * @return true if the home button was handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Routed through onBackPressed, so an open comments view closes before the screen does.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();
		de.greenrobot.event.EventBus.getDefault()
				.unregister(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!de.greenrobot.event.EventBus.getDefault()
					 .isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault()
					.registerSticky(this);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// The footer is hidden and the loading flag reset, so a later onLoadMore is not blocked.
		subscriptions.clear();
		adapter.hideFooter();
		scrollHelper.resetLoading();
	}

	/**
	 * Load the details of the loaded profile and then show them.
	 */
	private void loadProfileDetails(final UserProfileResult profile) {
		// Runs from doOnNext, before ProfileObserver binds the header fields. For an invalid
		// profile it also runs before the screen finishes.
		if (profile != null) {
			loadHealthScore(profile);
			loadHeaderImage(profile);
			applyProfile(profile);
		}
	}

	/**
	 * This method will be called when the Action Button is clicked
	 * @param v the view that was clicked
	 */
	private void onActionClick(View v) {
		if (v.getId() == ResourceIds2.action_button) {
			// Removed to block repeated taps while a request or dialog is open. Each callback path
			// and each dialog dismiss restores it.
			actionButton.setOnClickListener(null);
			final Integer actionTag = (Integer) v.getTag();
			if (actionTag == null) {
				return;
			}
			handleAction(actionTag);
		}
	}

	/**
	 * Redraws the content of the adapter.
	 */
	private void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * This method will be called when a comment to be reloaded.
	 *
	 * @param tagState
	 *            the object containing tags.
	 */
	private void bindComments(TagState tagState) {
		CommentsView commentsView = findViewById(ResourceIds2.comments_view);
		FeedPostsLoader.refreshComment(commentsView, adapter, tagState);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onBackPressed() {
		View view = findViewById(ResourceIds2.comments_view);
		if (view != null && view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Called when the pending request dialog is confirmed.
	 */
	private void onAcceptConfirmed(DialogInterface dialog, int which) {
		// The listener is restored by acceptRequestCallback, not here.
		acceptRequest();
	}

	/**
	 * Called when the pending request dialog is dismissed.
	 */
	private void onAcceptDismissed(DialogInterface dialog, int which) {
		actionButton.setOnClickListener(actionClickListener);
		dialog.cancel();
	}

	/**
	 * Called after the user confirmed the remove friend dialog.
	 */
	private void onUnfriendConfirmed(DialogInterface dialog, int which) {
		unfriend();
	}

	/**
	 * Called when the user canceled the remove friend dialog.
	 */
	private void onUnfriendDismissed(DialogInterface dialog, int which) {
		actionButton.setOnClickListener(actionClickListener);
		dialog.cancel();
	}

	/**
	 * Download the users header image and apply it to the header image view if available.
	 */
	private void loadHeaderImage(UserProfileResult profile) {
		// When disabled, the default_header set in bindViews stays.
		if (AppSettings.isHeaderImageDisabled()) {
			return;
		}
		subscriptions.add((io.reactivex.disposables.Disposable) BaseService.getInstance()
									 .fetchMediaByType(profile, "header")
									 .compose(PaginatedRequests.asyncTransformer())
									 .subscribeWith(new io.reactivex.observers.DisposableObserver() {
										 @Override
										 public void onComplete() {

										 }

										 // Errors are ignored, so the default header image
										 // remains.
										 @Override
										 public void onError(Throwable error) {
										 }

										 @Override
										 public void onNext(Object object) {
											 showHeaderImage((MediumListResult) object);
										 }

										 private void showHeaderImage(MediumListResult mediumList) {
											 ImageUtils.setHeaderImageOrResource(mediumList.getData(), headerImageView, DrawableIds.default_header);
										 }

									 }));
	}

	/**
	 * Download and display the current health score of the user.
	 */
	private void loadHealthScore(final UserProfileResult profile) {
		// Asks for a single score between yesterday and tomorrow. With today as day D, from is D-1
		// and before is D+1.
		Map<String, String> options = new HashMap<>();
		options.put("limit", "1");
		options.put("before", DateUtils2.formatTomorrowYmd());
		options.put("from", DateUtils2.formatYesterdayYmd());
		subscriptions.add((io.reactivex.disposables.Disposable) BaseService.getInstance()
									 .fetchHealthScores(profile, options, false)
									 .subscribeOn(ApiClient.createScheduler())
									 .observeOn(app.async.AndroidSchedulers.mainThread())
									 .subscribeWith(new io.reactivex.observers.DisposableObserver() {
										 @Override
										 public void onComplete() {

										 }

										 @Override
										 public void onError(Throwable error) {
											 healthScoreView.setText("-");
										 }

										 @Override
										 public void onNext(Object object) {
											 showHealthScore((UserHealthScoreResult) object);
										 }

										 private void showHealthScore(UserHealthScoreResult healthScore) {
											 List<DatumHealthScores> healthScores = healthScore.getData();
											 // An empty list shows "-". Otherwise the first score
											 // is rounded to the nearest whole number: 72.5 shows
											 // 73 and 72.4 shows 72.
											 healthScoreView.setText(
													 healthScores.size() == 0 ? "-" : String.valueOf(Math.round(healthScores.get(0)
																														   .getScore()
																														   .floatValue())));

										 }

									 }));
	}

	/**
	 * Read the intent extras in order to determine the current user and the user that we want to
	 * display.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// createIntent always puts extras, so getExtras is non-null for intents it builds.
		String displayedUserId = extras.getString(EXTRA_USER_ID);

		adapterPosition = extras.getInt(EXTRA_USER_ADAPTER_POSITION);
		Parcelable relationWrapperParcel = extras.getParcelable(EXTRA_USER_INITIAL_RELATION);
		if (relationWrapperParcel != null) {
			relationWrapper = Parcels.unwrap(relationWrapperParcel);
		}
		// Display the data of the user with this identifier.
		userId = displayedUserId;
		// Reset here so posts load only after the relations confirm friendship again.
		isFriend = false;
		userProfile = null;

		DBUserProfile dbUserProfile = DataRepository.getCurrentUserProfile();
		if (dbUserProfile != null) {
			currentUserId = dbUserProfile.getFenveriaId();
			// On your own profile the button is hidden. Relations still load and may set its text
			// and tag.
			if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(userId)) {
				actionButton.setVisibility(View.GONE);
			}
		}

		// Load the profile and the relations between both users.
		loadUserProfile(displayedUserId);
		loadRelations(currentUserId, displayedUserId);
	}

	private int adapterPosition;
	/**
	 * Both are set only by readIntentExtras. relationWrapper is overwritten only when the extra is
	 * present.
	 */
	private FollowerBodyMappingWrapper relationWrapper;

	/**
	 * Loads the profile of the given user, replacing a request that is still running.
	 */
	final void loadUserProfile(String targetUserId) {
		if (userSubscription != null) {
			subscriptions.remove(userSubscription);
		}
		// doOnNext runs before ProfileObserver.onNext, so the details requests start before the
		// header fields are filled.
		userSubscription = (io.reactivex.disposables.Disposable) BaseService.getInstance()
									  .fetchTenantsWithId(targetUserId)
									  .subscribeOn(ApiClient.createScheduler())
									  .observeOn(app.async.AndroidSchedulers.mainThread())
									  .doOnNext(profile -> loadProfileDetails((UserProfileResult) profile))
									  .subscribeWith(new ProfileObserver(this, getString(StringResources.loading), "Loading user data...", targetUserId));
		subscriptions.add(userSubscription);
	}

	/**
	 * Loads the relations between the two users in both directions. Both ids go into followerIds
	 * and leaderIds: for ids a and b, each is "a,b". Only accepted and pending relations are asked
	 * for, up to 250. RelationsObserver derives the button state from the result.
	 */
	final void loadRelations(String currentId, String targetId) {
		if (relationsSubscription != null) {
			subscriptions.remove(relationsSubscription);
		}
		Map<String, String> options = new HashMap<>();
		StringBuilder userIds = new StringBuilder();
		userIds.append(currentId)
			   .append(",")
			   .append(targetId);
		options.put("limit", Integer.toString(250));
		options.put("statuses", "accepted,pending");
		options.put("followerIds", userIds.toString());
		options.put("leaderIds", userIds.toString());
		relationsSubscription = (io.reactivex.disposables.Disposable) BaseService.getInstance()
										   .fetchRelationsFor(options)
										   .subscribeOn(ApiClient.createScheduler())
										   .observeOn(app.async.AndroidSchedulers.mainThread())
										   .subscribeWith(
												   new RelationsObserver(this, getString(StringResources.loading), "", currentId, targetId));
		subscriptions.add(relationsSubscription);
	}

	/**
	 * Asks the user to confirm the action on the pending request.
	 */
	public void showAcceptRequestDialog() {
		DialogHelper.getInstance()
				  .showFullDialog(FriendActivity.this, getString(StringResources.pending_request_dialog_title), getString(StringResources.pending_request_dialog_message),
				                  this::onAcceptConfirmed, this::onAcceptDismissed, android.R.string.ok, android.R.string.no, false);
	}

	/**
	 * Ask the user whether he wants to remove that user from his friends list.
	 */
	public void showUnfriendDialog() {
		DialogHelper.getInstance()
				  .showFullDialog(this, getString(StringResources.unfriend_dialog_title), getString(StringResources.unfriend_dialog_message),
				                  this::onUnfriendConfirmed,
				                  this::onUnfriendDismissed, android.R.string.ok, android.R.string.no, false);
	}

	/**
	 * The first page uses key "". before is tomorrow, so posts dated today are included. Comment
	 * counts are added only when that setting is on.
	 */
	@Override
	public void onLoadMore(String key, int requestLimit) {
		adapter.showFooter();
		Map<String, String> options = new HashMap<>();
		options.put("limit", String.valueOf(requestLimit));
		options.put("before", DateUtils2.formatTomorrowIso());

		io.reactivex.Observable feedFlow = BaseService.getInstance()
									 .fetchPosts(userProfile, this, key, options)
									 .flatMap(newPosts -> PostUtils.preparePosts((UserPostsResult) newPosts))
									 .map(newPosts -> FeedPostsLoader.filterVisiblePosts((UserPostsResult) newPosts))
									 .flatMap(newPosts -> FeedPostsLoader.loadPostDetails((UserPostsResult) newPosts))
									 .flatMap(feedState -> FeedPostsLoader.loadPostObjects((FeedPostsLoader.FeedState) feedState))
									 .flatMap(feedState -> FeedPostsLoader.loadProfiles((FeedPostsLoader.FeedState) feedState));

		if (AppSettings.isCommentCountsEnabled()) {
			feedFlow = feedFlow.flatMap(feedState -> CommentRepository.addPostCommentCounts((FeedPostsLoader.FeedState) feedState));
		}

		subscriptions.add((io.reactivex.disposables.Disposable) feedFlow
								  .compose(PaginatedRequests.asyncTransformer())
								  .subscribeWith(new io.reactivex.observers.DisposableObserver() {
									  @Override
									  public void onNext(Object object) {
										  showFeed((FeedPostsLoader.FeedState) object);
									  }

									  private void showFeed(FeedPostsLoader.FeedState feedState) {
										  // isFriend is read when the page arrives, not when it
										  // was requested. An unfriend during loading clears the
										  // items instead.
										  if (isFriend) {
											  TagHelper.applyProfiles(FriendActivity.this, feedState.getProfiles(), feedState.getItemsByKey()
																																   .values());
											  adapter.addChallenges(feedState.getChallenges()
																			 .getData());
											  adapter.addItems(feedState.getPosts()
																		.getData());
											  adapter.addUserProfiles(feedState.getProfiles()
																			   .getData());
											  adapter.addReactionSummaries(feedState.getItemsByKey());
											  if (AppSettings.isCommentCountsEnabled()) {
												  adapter.addCommentCounts(feedState.getCommentsByObject());
											  }
											  adapter.notifyDataSetChanged();
											  adapter.hideFooter();
											  scrollHelper.setKey(ResourceLink.findServerPath(feedState.getPosts()
																									   .getLinks(), "next", false));
										  } else {
											  adapter.clear5();
										  }
									  }

									  @Override
									  public void onError(Throwable throwable) {
										  // Only the adapter header text is updated.
										  updateActionButton(userProfile);
										  adapter.hideFooter();
										  ErrorUtils.handleGenericError(throwable, recyclerView, null);
										  scrollHelper.resetLoading();
									  }

									  @Override
									  public void onComplete() {
										  updateActionButton(userProfile);
										  adapter.hideFooter();
										  scrollHelper.resetLoading();
									  }
								  }));
	}

	/**
	 * This method will be called when the profile has been loaded.
	 *
	 * @param profile
	 *            the relevant profile
	 */
	final void applyProfile(UserProfileResult profile) {
		// Called after both the profile load and the relations load. Whichever arrives second
		// starts the posts, because only then are both userProfile and isFriend known.
		userProfile = profile;
		// Items are cleared before the first page, so reapplying the same profile does not
		// duplicate posts.
		resetAdapter();
		// Don't load posts if we are no friends.
		if (isFriend && profile != null) {
			onLoadMore("", scrollHelper.getRequestLimit());
		}
	}

	/**
	 * Hide the footer, clear the content of the adapter and update its header text.
	 */
	private void resetAdapter() {
		adapter.hideFooter();
		adapter.clear5();
		updateActionButton(null);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Sets the adapter's header text depending on whether the feed is empty.
	 */
	public void updateActionButton(UserProfileResult profile) {
		// The header text is empty when the feed is empty. The profile argument is not used.
		if (adapter.isFeedEmpty()) {
			adapter.setHeaderText("");
		} else {
			adapter.setHeaderText(getString(StringResources.posts_header));
		}
	}

	/**
	 * Shows a progress dialog in onStart() and dismisses it on completion or error. Subclasses
	 * overriding onError must call super to dismiss it.
	 */
	abstract class ProgressObserver extends io.reactivex.observers.DisposableObserver {
		private ProgressDialog progressDialog;
		private String title, message;

		public ProgressObserver(String title, String message) {
			this.title = title;
			this.message = message;
		}

		@Override
		public void onStart() {
			progressDialog = ProgressDialog.show(FriendActivity.this, title, message);
		}

		@Override
		public void onComplete() {
			// The isShowing check and the null reset make repeated calls harmless, since onError
			// also lands here.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		@Override
		public void onError(Throwable error) {
			onComplete();
		}
	}
}
