/*
 * Loads, stores and displays like tags for entities identified by an id and a kind. Single-entity
 * loaders chain TagsService calls on one shared TagState: first the like count, then the current
 * user's likes to set valid and the self link, then the latest like to find a liker and build the
 * label text. Batch loaders join ids and kinds into one request and report the filled TagState
 * list through a ListCallback. Toggling saves a DbTag row marked unsynced, schedules an upload
 * task and starts TagSyncer. updateViews then shows pending rows dimmed, with their target count.
 */
package app.tags;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.sync.TagSyncer;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.factory.ParamFactory;
import app.network3.ResourceLink;
import app.scheduling.TaskScheduler;

import analytics.events.UserActionEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import kotlin.Unit;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.features.analytics.TrackingState;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.db.DbTag;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.TagsService;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class TagHelper
{
	/**
	 * Looks up the entry stored under joinKey(entityId, entityKind) and returns null when the map
	 * has none.
	 */
	public static TagState findState(final Map<String, TagState> stateList, final String entityId, final String entityKind)
	{
		return stateList.get(joinKey(entityId, entityKind));
	}

	/**
	 * Starts from count 0 and valid false. It copies valid from the local REACTION row with
	 * LocalEntity true when one exists, and makes no network request.
	 */
	public static TagState buildState(final String entityId, final String entityKind)
	{
		final TagState state = new TagState(entityId, entityKind);
		final DbTag tag = findLocalReaction(entityId, entityKind);
		if (tag != null) {
			state.valid = tag.getValid();
		}
		return state;
	}

	public static Observable<TagState> observeState(final String entityId, final String entityKind)
	{
		// Runs buildState on subscription. A thrown error goes to onError, and the early return
		// keeps onComplete from following it.
		return Observable.create(e -> {
			try {
				e.onNext(buildState(entityId, entityKind));
			}
			catch (final Throwable t) {
				e.onError(t);
				return;
			}
			e.onComplete();
		});
	}

	public static Observable<TagState> loadReactions(final Context context, final String entityId, final String entityKind)
	{
		return loadTagsFor(context, entityId, entityKind, Tag.REACTION);
	}

	public static Observable<TagState> loadTagsFor(final Context context, final String entityId, final String entityKind, final String tagType)
	{
		// Every stage mutates this one object. When takeWhile meets a missing or non-positive
		// count it ends the stream, so the later requests are skipped and last emits a fresh
		// TagState holding only id and kind. Otherwise the count is stored, the current user's
		// likes set valid and selfLink, and the latest like supplies the liker for the label.
		final TagState state = new TagState(entityId, entityKind);
		return TagsService.getInstance()
				.getLikeCounts(entityId, entityKind, tagType)
				.takeWhile(resultCount -> hasPositiveCount(resultCount))
				.flatMap(resultCount -> setReactionCount(state, entityId, entityKind, tagType, resultCount))
				.flatMap(resultTags -> applyReactionResult(state, entityId, entityKind, tagType, resultTags))
				.flatMap(result -> resolveUserLabel(state, context, result))
				.map(result -> applyLabel(context, state, result))
				.last(new TagState(entityId, entityKind))
				.toObservable();
	}

	public static Observable<TagState> refreshReactions(final Context context, final String entityId, final String entityKind)
	{
		// The cache entry for this entity and REACTION is cleared before loadReactions builds its
		// request chain.
		TagsService.getInstance().clearCache(entityId, entityKind, Tag.REACTION);
		return loadReactions(context, entityId, entityKind);
	}

	private static DbTag findLocalReaction(final String entityId, final String entityKind)
	{
		return findLocalTag(entityId, entityKind, Tag.REACTION);
	}

	/**
	 * A null id or kind returns null without querying. Only rows created for local entities match,
	 * and executeSingle gives one match or null.
	 */
	private static DbTag findLocalTag(final String entityId, final String entityKind, final String tagGroup)
	{
		if (entityId == null || entityKind == null) {
			return null;
		}

		return new Select()
				.from(DbTag.class)
				.where("EntityId = ?", entityId)
				.and("EntityKind = ?", entityKind)
				.and("TagGroup = ?", tagGroup)
				.and("LocalEntity = ?", true)
				.executeSingle();
	}

	/**
	 * Uses the same count, likes and latest-like chain as loadTagsFor, but takes only userId from
	 * the latest like and builds no label. When takeWhile stops at a non-positive count, last
	 * emits this state unchanged, with count 0.
	 */
	public static Observable<TagState> loadSocialState(final String entityId, final String entityKind, final String tagGroup)
	{
		final TagState state = new TagState(entityId, entityKind);
		return TagsService.getInstance()
				.getLikeCounts(entityId, entityKind, tagGroup)
				.takeWhile(resultCount -> isCountPositive(resultCount))
				.flatMap(resultCount -> setSocialCount(state, entityId, entityKind, tagGroup, resultCount))
				.flatMap(resultTags -> applySocialResult(state, entityId, entityKind, tagGroup, resultTags))
				.flatMap(resultTags -> applyUserIdFromResult(state, resultTags))
				.last(state)
				.toObservable();
	}

	public static DbTag findUnsyncedReaction(final String entityId, final String entityKind)
	{
		return findUnsyncedTag(entityId, entityKind, Tag.REACTION);
	}

	/**
	 * Matches a pending row (Synced false) for the entity and group, whether or not it belongs to
	 * a local entity. A null id or kind returns null.
	 */
	public static DbTag findUnsyncedTag(final String entityId, final String entityKind, final String tagGroup)
	{
		if (entityId == null || entityKind == null) {
			return null;
		}
		return new Select()
				.from(DbTag.class)
				.where("EntityId = ?", entityId)
				.and("EntityKind = ?", entityKind)
				.and("TagGroup = ?", tagGroup)
				.and("Synced = ?", false)
				.executeSingle();
	}

	/**
	 * An empty id or kind drops that filter and widens the search, and an empty tagGroup falls
	 * back to REACTION. For example, ("42", "", "") is true when any pending REACTION like exists
	 * for id 42 of any kind.
	 */
	private static boolean hasUnsyncedTags(final String entityId, final String entityKind, final String tagGroup)
	{
		final From query = new Select()
				.from(DbTag.class)
				.where("Synced = ?", false)
				.and("TagValue = ?", Tag.LIKE_VALUE);
		if (!TextUtils.isEmpty(entityId)) {
			query.and("EntityId = ?", entityId);
		}
		if (!TextUtils.isEmpty(entityKind)) {
			query.and("EntityKind = ?", entityKind);
		}
		if (!TextUtils.isEmpty(tagGroup)) {
			query.and("TagGroup = ?", tagGroup);
		}
		else {
			query.and("TagGroup = ?", Tag.REACTION);
		}
		return query
				.executeSingle() != null;
	}

	/**
	 * True only for a LIKE_VALUE tag in the REACTION or SOCIAL radioset.
	 */
	public static boolean isLikeTag(final Tag tag)
	{
		return (Tag.REACTION.equals(tag.getRadioset()) || Tag.SOCIAL.equals(tag.getRadioset()))
				&& Tag.LIKE_VALUE.equals(tag.getValue());
	}

	/**
	 * Plain concatenation with no separator, so "42" and "run" give "42run". Keys in maps passed
	 * to findState must be built the same way.
	 */
	public static String joinKey(final String entityId, final String entityKind)
	{
		return entityId + entityKind;
	}

	/**
	 * For each returned tag, the first status whose entityId equals the tag's entity id takes the
	 * subject's id as userId. Later statuses with the same id are not touched by that tag.
	 */
	private static void assignUserIds(final List<TagState> statuses, final TagResult result)
	{
		if (result.getData() != null) {
			for (final Tag userTag : result.getData()) {
				for (final TagState status : statuses) {
					if (status.entityId.equals(userTag.getEntity().getId())) {
						status.userId = userTag.getSubject().getId();
						break;
					}
				}
			}
		}
	}

	/**
	 * The previous result is not read here; getLikes is sent the same joined ids, kinds and types.
	 */
	private static ObservableSource<TagResult> fetchUserTags(final String id, final String kind, final String tagGroup, final TagResult nothing)
	{
		return TagsService.getInstance().getLikes(id, kind, tagGroup);
	}

	/**
	 * For each valid tag that has an entity, marks the first status with that entity id as valid
	 * and stores its decoded self link. Unlike applyValidTag, this does not compare the subject
	 * with the current user.
	 */
	private static void markValidTags(final List<TagState> statuses, final TagResult result)
	{
		if (!CommonUtils.isNullOrEmptyCollection(result.getData())) {
			for (final Tag userTag : result.getData()) {
				for (final TagState status : statuses) {
					final Tag.Entity entity = userTag.getEntity();
					if (CommonUtils.firstNonNullBoolean(userTag.getValid(), false) && entity != null && status.entityId.equals(entity.getId()))
					{
						status.valid = true;
						status.selfLink = ResourceLink.findDecodedServerPath(userTag.getLinks(), "self");
						break;
					}
				}
			}
		}
	}

	/**
	 * Passes the statuses list filled by the earlier doOnNext steps and re-emits the callback.
	 */
	private static ListCallback invokeCallback(final ListCallback callback, final List<TagState> statuses, final TagResult unused)
	{
		callback.onResult(statuses);
		return callback;
	}

	/**
	 * Logs the error and returns the callback so the stream ends with a value instead of failing.
	 * onResult is not called here.
	 */
	private static ListCallback logAndReturnCallback(final ListCallback callback, final Throwable e)
	{
		Logger2.logException(e);
		return callback;
	}

	/**
	 * Filter used by resolveCountedTags to drop entities that have no likes.
	 */
	private static boolean hasCount(final TagState state)
	{
		return state.count > 0;
	}

	private static ObservableSource<TagState> toSource(final Observable<TagState> o)
	{
		return o;
	}

	private static ListCallback notifyCallback(final ListCallback callback, final List<TagState> valid)
	{
		callback.onResult(valid);
		return callback;
	}

	/**
	 * A null or zero batch count emits the listener without calling onResult, so the per-entity
	 * chains are never subscribed. Otherwise each chain is subscribed, and the states with a count
	 * above zero are collected into one list for notifyCallback. flatMap merges the chains, so the
	 * list may not follow input order.
	 */
	private static ObservableSource<ListCallback> resolveCountedTags(final ListCallback listener, final List<Observable<TagState>> statuses, final Count resultCount)
	{
		final int countValue = resultCount != null ? CommonUtils.intOrDefault(resultCount.getCount(), 0) : 0;
		if (countValue == 0) {
			return Observable.just(listener);
		}
		return Observable.fromIterable(statuses)
				.flatMap(TagHelper::toSource)
				.filter(TagHelper::hasCount)
				.toList().toObservable()
				.map(valid -> notifyCallback(listener, valid))
				.defaultIfEmpty(listener);
	}

	private static ListCallback logErrorAndReturn(final ListCallback listener, final Throwable e)
	{
		Logger2.logException(e);
		return listener;
	}

	/**
	 * A null count or a count of zero or less ends the loadTagsFor chain at takeWhile.
	 */
	private static boolean hasPositiveCount(final Count count)
	{
		return count != null && CommonUtils.intOrDefault(count.getCount(), 0) > 0;
	}

	/**
	 * Stores the count before the likes request because the label formatting later in the chain
	 * reads state.count.
	 */
	private static ObservableSource<TagResult> setReactionCount(final TagState state, final String entityId, final String entityKind, final String tagType, final Count count)
	{
		state.count = CommonUtils.intOrDefault(count.getCount(), 0);
		return TagsService.getInstance().getLikes(entityId, entityKind, tagType);
	}

	/**
	 * A null likes result skips marking, but the latest-like request is still made.
	 */
	private static ObservableSource<TagResult> applyReactionResult(final TagState state, final String entityId, final String entityKind, final String tagType, final TagResult resultTags)
	{
		if (resultTags != null) {
			applyValidTag(state, resultTags);
		}
		return TagsService.getInstance().getLatestLike(entityId, entityKind, tagType);
	}

	/**
	 * Plays the same role as hasPositiveCount, for the loadSocialState chain.
	 */
	private static boolean isCountPositive(final Count count)
	{
		return count != null && CommonUtils.intOrDefault(count.getCount(), 0) > 0;
	}

	/**
	 * Stores the count for loadSocialState before its likes request.
	 */
	private static ObservableSource<TagResult> setSocialCount(final TagState state, final String entityId, final String entityKind, final String tagGroup, final Count resultCount)
	{
		state.count = CommonUtils.intOrDefault(resultCount.getCount(), 0);
		return TagsService.getInstance().getLikes(entityId, entityKind, tagGroup);
	}

	private static ObservableSource<TagResult> applySocialResult(final TagState state, final String entityId, final String entityKind, final String tagGroup, final TagResult resultTags)
	{
		if (resultTags != null) {
			applyValidTag(state, resultTags);
		}
		return TagsService.getInstance().getLatestLike(entityId, entityKind, tagGroup);
	}

	/**
	 * Sets userId from the first tag's subject only when that subject is a USER with an id.
	 * Otherwise the state is emitted unchanged.
	 */
	private static ObservableSource<TagState> applyUserIdFromResult(final TagState state, final TagResult resultTags)
	{
		final Tag firstTag = CommonUtils.firstOrDefault(resultTags.getData(), null);
		if (firstTag != null)
		{
			final Subject subject = firstTag.getSubject();
			if (subject != null)
			{
				final String userId = subject.getId();
				if (userId != null && Subject.Kind.USER.getKind().equals(subject.getKind()))
				{
					state.userId = userId;
				}
			}
		}
		return Observable.just(state);
	}

	/**
	 * The returned OptionalValue is empty when there is no tag, the subject is not a USER, or the
	 * liker is the current user. Only another user's id leads to a profile request. For the
	 * current user the label is set here, and applyLabel keeps it because it is no longer empty.
	 */
	private static ObservableSource<OptionalValue<UserProfileResult>> resolveUserLabel(final TagState state, final Context context, final TagResult result)
	{
		final Tag firstTag = CommonUtils.firstOrDefault(result.getData(), null);
		if (firstTag != null) {
			final Subject subject = firstTag.getSubject();
			if (subject != null) {
				final String userId = subject.getId();
				final String currentId = DataRepository.getCurrentUserId();

				if (userId != null && Subject.Kind.USER.getKind().equals(subject.getKind())) {
					state.userId = userId;
					if (!userId.equals(currentId)) {
						// Fall back to a placeholder name when the profile can't be loaded
						return HealthDataService2.getInstance()
								.fetchTenantsWithId(userId)
								.map(r -> new OptionalValue<>(r))
								.onErrorResumeNext(Observable.just(new UserProfileResult.UserProfileResultBuilder()
										.name(new Name.Builder()
												.firstName(context.getString(ResourceIds.defaultUserName))
												.build())
										.build())
										.map(r -> new OptionalValue<>(r)));
					}
					state.label = formatLabel(context, state.count);
				}
			}
		}
		return Observable.just(new OptionalValue<>());
	}

	/**
	 * When a profile is present, the label uses its display name, or the default name if that is
	 * empty. With no profile, an existing label is kept and an empty one gets the default name;
	 * for example, count 3 gives likedByNameAndOthers with the default name and 2.
	 */
	private static TagState applyLabel(final Context context, final TagState state, final OptionalValue<UserProfileResult> profileHolder)
	{
		if (profileHolder.value != null) {
			final String name = CommonUtils.isNullOrEmptyText(profileHolder.value.getDisplayName())
					? context.getString(ResourceIds.defaultUserName)
					: profileHolder.value.getDisplayName();

			state.label = formatLikeCount(context, state.count, name);
		}
		else if (TextUtils.isEmpty(state.label)) {
			state.label = formatLikeCount(context, state.count, context.getString(ResourceIds.defaultUserName));
		}
		return state;
	}

	/**
	 * The clicked view is not used, and each tap goes to toggleLocal.
	 */
	private static void toggleOnClick(final String entityId, final String entityKind, final TagState state, final View container, final TextView label, final String tagType, final View view)
	{
		toggleLocal(entityId, entityKind, state, container, label, tagType);
	}

	/**
	 * Returns true when local storage changed. For a local entity, an unlike deletes its local row
	 * when one exists and returns without syncing. An unlike with no self link stores nothing and
	 * returns false.
	 */
	private static boolean persistTagAndSync(final Context context, final String entityId, final String entityKind, final boolean valid, final TagState state, final boolean localEntity, final String tagType)
	{
		if (TextUtils.isEmpty(entityId)) {
			return false;
		}
		if (localEntity && !valid) {
			final DbTag existing = findLocalTag(entityId, entityKind, tagType);
			if (existing != null) {
				existing.delete();
				return true;
			}
		}

		if (TextUtils.isEmpty(state.selfLink) && !valid) {
			return false;
		}

		// Saves an unsynced row whose targetCount is max(0, count ± 1). For example, liking at
		// count 4 gives 5, and unliking at count 0 gives 0.
		new DbTag.Builder()
				.entityId(entityId)
				.entityKind(entityKind)
				.localEntity(localEntity)
				.value(Tag.LIKE_VALUE)
				.self(state.selfLink)
				.valid(valid)
				.group(tagType)
				.targetCount(Math.max(0, state.count + (valid ? 1 : -1)))
				.synced(false)
				.build()
				.save();

		// Schedule the upload task and also try to sync right away
		TaskScheduler.schedule(context, ParamFactory.create("UPLOAD_TAGS_TASK"));
		// This sync runs asynchronously: its result is discarded and errors are only logged, so
		// the true returned below does not depend on whether it succeeds.
		new TagSyncer()
				.sync()
				.compose(PaginatedRequests.asyncTransformer())
				.subscribe(
						result -> noop(result),
						error -> Logger2.logException(error));

		return true;
	}

	/**
	 * Success consumer for the TagSyncer subscription; it has nothing to do.
	 */
	private static void noop(final Unit ignored)
	{
	}

	/**
	 * A null id does nothing. For a remote entity that already has a pending unsynced like, the
	 * tap goes to toggleLocal, which acts only offline. Otherwise the inverted valid flag is
	 * persisted, and the views are refreshed only if storage changed.
	 */
	public static void toggleLike(final String entityId, final String entityKind, final String tagType, final boolean localEntity, final TagState state, final View container, final TextView label)
	{
		if (entityId == null) {
			return;
		}
		boolean unsyncedTags = hasUnsyncedTags(entityId, entityKind, tagType);
		if (!localEntity && unsyncedTags) {
			toggleLocal(entityId, entityKind, state, container, label, tagType);
			return;
		}

		final boolean valid = !state.valid;
		if (!persistTagAndSync(container.getContext(), entityId, entityKind, valid, state, localEntity, tagType))
		{
			return;
		}

		// A local entity re-reads valid from its local REACTION row through buildState, so a
		// deleted row shows as unliked. A remote entity keeps state.valid as it is: the pending
		// row drives the active icon and target count in updateViews, and later taps are routed to
		// toggleLocal.
		if (localEntity) {
			state.valid = buildState(entityId, entityKind).valid;
		}
		else {
			container.setOnClickListener(c -> toggleOnClick(entityId, entityKind, state, container, label, tagType, c));
		}

		updateViews(container, label, state, findUnsyncedTag(entityId, entityKind, tagType));
	}

	public static void toggleReaction(final String entityId, final String entityKind, final boolean localEntity, final TagState state, final View container, final TextView label)
	{
		toggleLike(entityId, entityKind, Tag.REACTION, localEntity, state, container, label);
	}

	public static void toggleReactionTracked(final String entityId, final String entityKind, final boolean localEntity, final TagState state, final View container, final TextView label, final TrackingState ts)
	{
		// Captured first because toggleReaction can overwrite state.valid for a local entity.
		final boolean wasValid = state.valid;
		toggleReaction(entityId, entityKind, localEntity, state, container, label);

		// The event is chosen from state.valid before the toggle and is tracked only when the
		// referrer is WorkoutDetailsActivity.
		if (WorkoutDetailsActivity.class.getCanonicalName().equals(ts.getRefer())) {
			final UserActionEvent ua = wasValid ? UserActionEvent.CANCEL_LIKE_WORKOUT : UserActionEvent.LIKE_WORKOUT;
			TrackerApplication.getInstance().getAnalytics().trackEvent(ua, ts);
		}
	}

	// Drops a pending unsynced tag, or stores a new one, while there is no network
	private static void toggleLocal(final String entityId, final String entityKind, final TagState state, final View container, final TextView label, final String tagGroup)
	{
		// Online, nothing happens. A second tap while offline deletes the pending row and undoes
		// the first tap; otherwise a new row is saved as a remote entity.
		if (!ConnectivityChecker.isNetworkAvailable()) {
			final DbTag existing = findUnsyncedTag(entityId, entityKind, tagGroup);
			if (existing != null) {
				existing.delete();
			}
			else {
				persistTagAndSync(container.getContext(), entityId, entityKind, !state.valid, state, false, tagGroup);
			}
			updateViews(container, label, state, findUnsyncedTag(entityId, entityKind, tagGroup));
		}
	}

	/**
	 * Indexes profiles by id, with the last one winning for a repeated id, then labels each state.
	 * A null data list leaves the map empty, so every user other than the current one gets the
	 * default name.
	 */
	public static void applyProfiles(final Context context, final UserProfilesResult profilesResult, final Collection<TagState> tagStates)
	{
		final Collection<UserProfileResult> profiles = CommonUtils.nullToEmptyCollection(profilesResult.getData());
		final Map<String, UserProfileResult> profileMap = new HashMap<>();
		for (final UserProfileResult p : profiles) {
			profileMap.put(p.getId(), p);
		}
		for (final TagState state : tagStates) {
			applyProfile(context, profileMap, state);
		}
	}

	/**
	 * The current user gets the "liked by you" form. Any other userId gets the name form, using
	 * the profile's display name, or the default name when there is no profile or its display name
	 * is empty.
	 */
	public static void applyProfile(final Context context, final Map<String, UserProfileResult> profileMap, final TagState state)
	{
		final String currentId = DataRepository.getCurrentUserId();
		if (currentId != null && currentId.equals(state.userId)) {
			state.label = formatLabel(context, state.count);
		}
		else {
			final UserProfileResult profile = profileMap.get(state.userId);
			if (profile == null || CommonUtils.isNullOrEmptyText(profile.getDisplayName())) {
				state.label = formatLikeCount(context, state.count, context.getString(ResourceIds.defaultUserName));
			}
			else {
				state.label = formatLikeCount(context, state.count, profile.getDisplayName());
			}

		}
	}

	/**
	 * Matches only a valid tag whose subject id equals currentId. On a match it sets valid and the
	 * decoded self link.
	 */
	private static boolean matchValidTag(final TagState state, final Tag userTag, final String currentId)
	{
		final Subject subject = userTag.getSubject();
		if (CommonUtils.firstNonNullBoolean(userTag.getValid(), false)
				&& subject != null
				&& currentId.equals(subject.getId()))
		{
			state.valid = true;
			state.selfLink = ResourceLink.findDecodedServerPath(userTag.getLinks(), "self");
			return true;
		}
		return false;
	}

	/**
	 * No data, or no current user id, leaves state untouched. The loop stops at the first match,
	 * so selfLink comes from that tag.
	 */
	private static void applyValidTag(final TagState state, final TagResult result)
	{
		if (!CommonUtils.isNullOrEmptyCollection(result.getData())) {
			final String currentId = DataRepository.getCurrentUserId();
			if (currentId != null) {
				for (final Tag userTag : result.getData()) {
					if (matchValidTag(state, userTag, currentId)) {
						break;
					}
				}
			}
		}
	}

	/**
	 * The count includes the named liker, so count - 1 others are passed. For example, 1 gives
	 * likedByName(name), 2 gives likedByNameAndOne(name, 1) and 5 gives likedByNameAndOthers(name,
	 * 4). Any other count, including 0, also uses the others form.
	 */
	private static String formatLikeCount(final Context context, final int count, final String name)
	{
		if (count == 1) {
			return CommonUtils.getFormattedString(context, ResourceIds.likedByName, name);
		}
		else if (count == 2) {
			return CommonUtils.getFormattedString(context, ResourceIds.likedByNameAndOne, name, count - 1);
		}
		else {
			return CommonUtils.getFormattedString(context, ResourceIds.likedByNameAndOthers, name, count - 1);
		}
	}

	/**
	 * Uses the same count split for the current user: 1 uses likedByYou, 2 passes 1 and 6 passes 5
	 * to likedByYouAndOthers.
	 */
	private static String formatLabel(final Context context, final int count)
	{
		if (count == 1) {
			return context.getString(ResourceIds.likedByYou);
		}
		else if (count == 2) {
			return CommonUtils.getFormattedString(context, ResourceIds.likedByYouAndOne, count - 1);
		}
		else {
			return CommonUtils.getFormattedString(context, ResourceIds.likedByYouAndOthers, count - 1);
		}
	}

	/**
	 * Expects the container to hold likeIcon and likeCount views. A row counts as pending only
	 * when it exists and is not synced.
	 */
	public static void updateViews(final View container, final TextView label, final TagState state, final DbTag unsyncedTag)
	{
		final ImageView iconImageView = (ImageView) container.findViewById(ResourceIds2.likeIcon);
		final TextView countTextView = (TextView) container.findViewById(ResourceIds2.likeCount);

		// The alphas are reset first so that dimming from an earlier call does not carry over.
		iconImageView.setAlpha(1f);
		countTextView.setAlpha(1f);

		final boolean unsynced = unsyncedTag != null && !unsyncedTag.isSynced();

		try {
			// The icon is active when the state is valid or a row is pending. A failure to set the
			// drawable is logged, and the rest still runs.
			iconImageView.setBackgroundResource(!state.valid && !unsynced ? DrawableIds.likeInactive : DrawableIds.likeActive);
		}
		catch (final Exception e) {
			Logger2.logException(e);
		}

		final int textColor = BrandingHelper.getColorForAttr(iconImageView.getContext(), AttrIds.likeIconTint);
		ViewUtils.tintDrawableSimple(iconImageView.getBackground(), textColor);

		// Pending changes are shown dimmed
		iconImageView.setAlpha(unsynced ? 0.3f : 1.0f);
		label.setAlpha(unsynced ? 0.3f : 1.0f);

		// A pending row shows its targetCount instead of the last loaded count.
		countTextView.setText(String.valueOf(unsynced ? unsyncedTag.getTargetCount() : state.count));
		// A valid state always shows the "liked by you" form, but visibility still follows
		// state.label, so an empty label hides the view even then.
		label.setText(state.valid ? formatLabel(container.getContext(), state.count) : state.label);
		label.setVisibility(TextUtils.isEmpty(state.label) ? View.GONE : View.VISIBLE);
	}

	public static Observable<ListCallback> loadAllMoveTags(final ListCallback listCallback, final List<UserMove> moves)
	{
		// Requests REACTION and SOCIAL tags in one joined types string.
		return loadTagsForMoves(listCallback, moves, PaginatedRequests.joinIds(Arrays.asList(Tag.REACTION, Tag.SOCIAL)));
	}

	/**
	 * Only moves whose first tag has a positive count are sent, and that count is copied into the
	 * state. If no move qualifies, the callback is emitted without calling onResult. Otherwise the
	 * like tags set each userId, the likes request marks valid states, and onResult receives the
	 * whole list; on error the callback is logged and emitted instead.
	 */
	public static Observable<ListCallback> loadTagsForMoves(final ListCallback callback, final List<UserMove> moves, final String types) {
		final List<TagState> statuses = new ArrayList<>();
		final List<String> ids = new ArrayList<>();
		final List<String> kinds = new ArrayList<>();
		for (final UserMove m : moves) {
			final Tag tag = CommonUtils.firstOrDefault(m.getTags(), null);
			if (tag != null && tag.getCount() > 0) {
				final TagState s = new TagState(m.getId(), m.getKind());
				s.count = tag.getCount();
				statuses.add(s);
				ids.add(m.getId());
				kinds.add(m.getKind());
			}
		}
		final String joinedIds = PaginatedRequests.joinIds(ids);
		final String joinedKinds = PaginatedRequests.joinIds(kinds);
		if (CommonUtils.isNullOrEmptyText(joinedIds) || CommonUtils.isNullOrEmptyText(joinedKinds)) {
			return Observable.just(callback);
		}

		return TagsService.getInstance()
				.getLikeTags(joinedIds, joinedKinds, types)
				.doOnNext(result -> assignUserIds(statuses, result))
				.flatMap(result -> fetchUserTags(joinedIds, joinedKinds, types, result))
				.doOnNext(result -> markValidTags(statuses, result))
				.map(result -> invokeCallback(callback, statuses, result))
				.onErrorReturn(e -> logAndReturnCallback(callback, e));
	}

	/**
	 * Builds one loadSocialState chain per pair, but those chains are subscribed only inside
	 * resolveCountedTags, after the joined count request.
	 */
	public static Observable<ListCallback> loadSocialStates(final ListCallback listener, final List<Pair<String, String>> pairs, final String tagGroup)
	{
		final List<Observable<TagState>> statuses = new ArrayList<>();
		final List<String> ids = new ArrayList<>();
		final List<String> kinds = new ArrayList<>();
		for (final Pair<String, String> pair : pairs) {
			statuses.add(loadSocialState(pair.first, pair.second, tagGroup));
			ids.add(pair.first);
			kinds.add(pair.second);
		}
		final String joinedIds = PaginatedRequests.joinIds(ids);
		final String joinedKinds = PaginatedRequests.joinIds(kinds);
		if (CommonUtils.isNullOrEmptyText(joinedIds) || CommonUtils.isNullOrEmptyText(joinedKinds)) {
			return Observable.just(listener);
		}
		// An empty count stream is replaced by a Count with empty data, so resolveCountedTags
		// still runs and a listener is emitted. Errors are logged and also end with the listener.
		return TagsService.getInstance()
				.getLikeCounts(joinedIds, joinedKinds, tagGroup)
				.defaultIfEmpty(new Count.Builder().data(Collections.emptyList()).build())
				.flatMap(resultCount -> resolveCountedTags(listener, statuses, resultCount))
				.onErrorReturn(e -> logErrorAndReturn(listener, e));
	}

	/**
	 * Skips media with a null id or kind and keeps the order of the rest.
	 */
	public static List<Pair<String, String>> toPairs(final List<Medium> media)
	{
		final List<Pair<String, String>> pairs = new ArrayList<>();
		for (final Medium m : media) {
			final String id = m.getId();
			final String type = m.getKind();
			if (id != null && type != null) {
				pairs.add(new Pair<>(id, type));
			}
		}
		return pairs;
	}
}
