/*
 * Serves challenge data from the backend as RxJava Observables: challenge lists, joining and
 * leaving, teams, the owning group's permissions, media, per-user status and leaderboard rows.
 * Most calls first resolve a starting resource (the root document from fetchRoot2, the current
 * user's profile from fetchCurrentUserProfile, or a challenge's own links). They then pick a
 * relation link by key with ResourceLink.findDecodedServerPath and send the request through
 * ApiClient's user service. Multi-page lists go through PaginatedRequests, some wrapped by
 * CacheManager. Several steps change the returned beans in place, such as sorting their lists,
 * setting status or attaching media.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.ChallengeLeaderboardUser;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeam;
import com.ralnoto.tracker.legacy.model.beans.ChallengeTeamsResult;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Group;
import com.ralnoto.tracker.legacy.model.beans.MediaParameter;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Name;
import com.ralnoto.tracker.legacy.model.beans.Permission;
import com.ralnoto.tracker.legacy.model.beans.PermissionsResult;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Team;
import com.ralnoto.tracker.legacy.model.beans.UpdateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult;
import com.ralnoto.tracker.legacy.model.beans.custom.Tenant;
import com.ralnoto.tracker.legacy.model.beans.custom.TenantResult;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.utils.AppUtils;
import com.ralnoto.tracker.legacy.utils.BitmapUtils;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.CollectionUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.AppSettings;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import analytics.CacheManager;
import analytics.RequestType;

import app.async.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.network3.ApiClient;
import app.network3.MediaTypes;
import app.network3.ResourceLink;

import okhttp3.RequestBody;

import elvonor.ElvoNorUtils;

import io.reactivex.observers.DisposableObserver;

/**
 * Access point to challenge data
 */
public class ChallengeService extends BaseService {

	/**
	 * Lazily created single instance. It is volatile so that a thread reading it outside the lock
	 * in getInstance3 sees a fully constructed object.
	 */
	private static volatile ChallengeService instance2;
	
	/** This service's instance (hides BaseService.getInstance()): same as getInstance3(). */
	public static ChallengeService getInstance() {
	    return getInstance3();
	}
	
	/**
	 * Double-checked locking. The second null check inside the lock stops two threads that both
	 * passed the first check from each creating an instance.
	 */
	public static ChallengeService getInstance3() {
		if (instance2 == null) {
			synchronized (ChallengeService.class) {
				if (instance2 == null) {
					instance2 = new ChallengeService();
				}
			}
		}
		return instance2;
	}

	@Override
	public void clearCaches() {
		// Adds nothing to the base behaviour; the class declares no cache field of its own to
		// clear.
		super.clearCaches();
	}

	/**
	 * Merge two challenge results without duplicates and sort them
	 */
	private static ChallengesResult mergeChallenges(
		final Comparator comparator,
			ChallengesResult localChallenges,
			ChallengesResult serverChallenges
	) {
		// Deduplication relies on SocialChallenge equality. For example, local [A, B] and server
		// [B, C] give {A, B, C}. The set loses arrival order, so the list is re-sorted below; with
		// a null comparator the order is whatever the HashSet yields. Only the local result's
		// links are kept.
		Set challengeSet = new HashSet<>();
		ChallengesResult.Builder builder = new ChallengesResult.Builder();
		if (localChallenges != null && localChallenges.getData() != null) {
			challengeSet.addAll(localChallenges.getData());
			builder.links(localChallenges.getLinks());
		}
		if (serverChallenges != null && serverChallenges.getData() != null) {
			challengeSet.addAll(serverChallenges.getData());
		}
		List<SocialChallenge> challenges = new ArrayList(challengeSet);
		if (comparator != null && CommonUtils.isNotEmptyCollection(challenges)) {
			Collections.sort(challenges, comparator);
		}
		builder.data(challenges);
		return builder.build();
	}

	/**
	 * Fetch the challenges the user participates in
	 */
	private Observable fetchChallengesForParticipants(
			final Map params,
			final Comparator comparator
	) {
		// Two hops: the current user's participation records matching params, then the challenges
		// those records point to. A null comparator leaves the fetched order unsorted.
		return loadParticipantsOfUser(params).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object response) {
						return fetchChallengesSorted(params, comparator, (ChallengeParticipantResult) response);
					}
				}
		);
	}

	/**
	 * Takes the object ids of the participations as challenge ids. With none, it short-circuits to
	 * an empty result without any challenge request.
	 */
	private ObservableSource fetchChallengesSorted(
			Map params,
			final Comparator comparator,
			final ChallengeParticipantResult participants
	) {
		final List objectIds = extractObjectIds(participants);
		if (CommonUtils.isNullOrEmptyCollection(objectIds)) {
			return ChallengesResult.emptyObservable();
		}
		// The pager gets a copy, so the map the caller passed in is not the one handed to
		// PaginatedRequests.
		HashMap params1 = new HashMap(params);
		return PaginatedRequests.fetchByIds(
				(url, urlParams) -> fetchAllChallengesPageByKey(url, urlParams),
				new ChallengesResult(),
				params1,
				objectIds
		).flatMap(new Function() {
			@Override
			public ObservableSource apply(Object response) {
				return sortChallengesLazily(comparator, (ChallengesResult) response);
			}
		});
	}

	private ObservableSource sortChallengesLazily(
			final Comparator comparator,
			final ChallengesResult response
	) {
		// Sorting runs at subscription time and reorders the response's own list in place before
		// it is emitted once.
		return Observable.create(new ObservableOnSubscribe() {

			@Override
			public void subscribe(ObservableEmitter emitter) {
				if (comparator != null) {
					List data = response.getData();
					if (CommonUtils.isNotEmptyCollection(data)) {
						Collections.sort(data, comparator);
					}
				}
				emitter.onNext(response);
				emitter.onComplete();
			}
		});
	}

	
	/**
	 * Page callback for fetchByIds. It uses only the params it is handed and routes every page
	 * through the root's challenges relation.
	 */
	private Observable fetchAllChallengesPageByKey(String url, Map params) {
		return fetchChallengesFromRoot(params);
	}

	/**
	 * Fetch the ongoing challenges the user participates in
	 */
	public Observable<ChallengesResult> fetchNewerChallenges(int limit, Comparator comparator) {
		// endFrom set to the start of today selects challenges whose end is today or later. The
		// limit is sent as a string because the params map holds string values.
		Map params = new HashMap();
		params.put("limit", Integer.toString(limit));
		params.put("endFrom", DateUtils2.formatStartOfTodayIso());
		params.put("deleted", "false");
		// showBefore is added only when the app setting asks for it; otherwise that filter is
		// absent from the request.
		if (AppSettings.shouldShowBefore()) {
			params.put("showBefore", DateUtils2.formatNow());
		}
		return fetchChallengesForParticipants(params, comparator);
	}

	private static boolean isSameUser(final UserProfileResult userProfile, ChallengeParticipant participant) {
		// True when the participant's subject id equals the profile id.
		return participant.getSubject().getId().equals(userProfile.getId());
	}

	private static String getDisplayNameOf(UserProfilesResult profiles) {
		// Reads only the first profile in the result. An empty or null result falls back to the
		// localized unknown-name string.
		if (profiles != null && CommonUtils.isNotEmptyCollection(profiles.getData())) {
			return ((UserProfileResult) profiles.getData().get(0)).getDisplayName();
		} else {
			return TrackerApplication.getInstance2().getString(ResourceIds.UNKNOWN_NAME);
		}
	}

	private static String getTenantNameOf(TenantResult tenants) {
		// Same first-item rule as getDisplayNameOf, falling back to the default creator name
		// resource.
		if (tenants != null && CommonUtils.isNotEmptyCollection(tenants.getData())) {
			return ((Tenant) tenants.getData().get(0)).getName();
		}
		return TrackerApplication.getInstance2().getString(ResourceIds.DEFAULT_CREATOR_NAME);
	}

	/**
	 * Fetch the ongoing challenges the user participates in together with the other ongoing challenges
	 */
	public Observable<ChallengesResult> fetchMergedChallenges(
			int limit,
			final Comparator comparator,
			String showBefore
	) {
		// Unlike fetchNewerChallenges, showBefore comes from the caller and no deleted filter is
		// sent. The same params map feeds both requests below.
		Map params = new HashMap();
		params.put("limit", Integer.toString(limit));
		params.put("endFrom", DateUtils2.formatStartOfTodayIso());
		if (AppSettings.shouldShowBefore()) {
			params.put("showBefore", showBefore);
		}
		// zip pairs the first emission of each source, so the merged result arrives only after
		// both the participation-based fetch and the root fetch emit. The participation fetch gets
		// a null comparator because sorting happens once, after overlap removal.
		return Observable
				.zip(
						fetchChallengesForParticipants(params, null),
						fetchChallengesFromRoot(params),
						(result1, result2) -> removeDuplicatesSorted(
								comparator,
								(ChallengesResult) result1,
								(ChallengesResult) result2
						)
				);
	}

	/**
	 * Removes the challenges of the first result from the second one and sorts the rest
	 */
	private static ChallengesResult removeDuplicatesSorted(
			final Comparator comparator,
			ChallengesResult participantChallenges,
			ChallengesResult otherChallenges
	) {
		// Works on otherChallenges' own list and returns that same object. For example, other [A,
		// B, C] and own [B] leave [A, C], then sorted. Removal uses SocialChallenge equality and
		// drops every equal entry.
		List challenges = otherChallenges.getData();
		if (CommonUtils.isNullOrEmptyCollection(challenges)) {
			return otherChallenges;
		}
		List<SocialChallenge> ownChallenges = participantChallenges.getData();
		// When the user participates in nothing, there is nothing to remove, but the list is still
		// sorted so callers get a consistent order.
		if (CommonUtils.isNullOrEmptyCollection(ownChallenges)) {
			if (comparator != null) {
				Collections.sort(challenges, comparator);
			}
			return otherChallenges;
		}
		challenges.removeAll(ownChallenges);
		if (comparator != null && !challenges.isEmpty()) {
			Collections.sort(challenges, comparator);
		}
		return otherChallenges;
	}

	public Observable<ChallengesResult> fetchChallengesBefore(int limit, final Comparator comparator) {
		Map params = new HashMap();
		params.put("limit", Integer.toString(limit));
		// endBefore set to the start of today selects challenges that ended before today, the
		// counterpart of endFrom in fetchNewerChallenges.
		params.put("endBefore", DateUtils2.formatStartOfTodayIso());
		if (AppSettings.shouldShowBefore()) {
			params.put("showBefore", DateUtils2.formatNow());
		}
		// Unions the challenges reached through the user's participations with those from the
		// user's own challenges relation. mergeChallenges drops overlaps and keeps the links of
		// the first, participation-based result.
		return Observable
				.zip(
						fetchChallengesForParticipants(params, null),
						loadUserParticipantsPage(params),
						(result1, result2) -> mergeChallenges(
								comparator,
								(ChallengesResult) result1,
								(ChallengesResult) result2
						)
				);
	}

	/**
	 * Load challenges on behalf of user
	 */
	public Observable loadUserParticipantsPage(final Map params) {
		// Goes from the current user's profile to the challenges relation in its links and
		// requests that with params; it makes one request and does not follow further pages.
		return fetchCurrentUserProfile().flatMap(
				new Function() {

					@Override
					public ObservableSource apply(final Object response) {
						return loadUserChallenges(params, (UserProfileResult) response);
					}
				}
		);
	}

	/**
	 * Static helper for loadUserParticipantsPage. It resolves the challenges relation from the
	 * profile's links.
	 */
	private static ObservableSource loadUserChallenges(
			final Map params,
			final UserProfileResult response
	) {
		return ApiClient.getInstance().getUserServiceDefault().getChallenges(
				ResourceLink.findDecodedServerPath(
						response.getLinks(),
						"http://fenveria.com/rels#challenges"
				),
				params
		);
	}

	
	/**
	 * Page callback for fetchChallengesWithIds; like fetchAllChallengesPageByKey, it routes each
	 * page through the root's challenges relation with the given params.
	 */
	private Observable fetchAllChallengesPage(String url, Map params) {
		return fetchChallengesFromRoot(params);
	}

	/**
	 * Fetch challenges from challenges link in root
	 */
	private Observable fetchChallengesFromRoot(final Map params) {
		// The root document is fetched first on every call so that the challenges link comes from
		// the server rather than being built locally.
		return fetchRoot2().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object response) {
						return fetchChallenges(params, (RootResult) response);
					}
				}
		);
	}

	private static ObservableSource fetchChallenges(
			final Map params,
			final RootResult response
	) {
		return ApiClient.getInstance().getUserServiceDefault().getChallenges(
				ResourceLink.findDecodedServerPath(
						response.getLinks(),
						"http://fenveria.com/rels#challenges"
				),
				params
		);
	}

	/**
	 * Fetch challenges by a list of ids
	 */
	public Observable fetchChallengesWithIds(List ids) {
		// With null or empty ids, it emits an empty result at once, with no request and no cache
		// lookup.
		if (CommonUtils.isNullOrEmptyCollection(ids)) {
			return Observable.just(new ChallengesResult());
		}
		HashMap params = new HashMap();
		Observable observable = PaginatedRequests.fetchByIds(
				(url, urlParams) -> fetchAllChallengesPage(url, urlParams),
				new ChallengesResult(),
				params,
				ids
		);
		// The cache entry is keyed by request type, the id list and the params. The same ids with
		// different params are a different entry.
		return CacheManager.INSTANCE.loadWithList(observable, RequestType.GET_CHALLENGES, ids, params);
	}

	/**
	 * Check if challenge is accepted and not finished
	 */
	public static boolean isOngoing(SocialChallenge.Status status) {
		// True only for ACCEPTED; a status equal to ACCEPTED cannot also equal FINISHED, and null
		// gives false.
		return status != null
				&& status.equals(SocialChallenge.Status.ACCEPTED)
				&& !status.equals(SocialChallenge.Status.FINISHED);
	}

	/**
	 * Counts the challenges the user does not participate in
	 */
	private ObservableSource countNewChallengesFor(final Map params, ChallengeParticipantResult result) {
		// A null id list from extractObjectIds becomes an empty collection, so removeAll below
		// removes nothing instead of failing.
		final Collection objectIds = CommonUtils.nullToEmptyCollection(extractObjectIds(result));
		return fetchChallengesFromRoot(params).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object challenges) {
						return countNewChallenges(objectIds, (ChallengesResult) challenges);
					}
				}
		);
	}

	private static ObservableSource countNewChallenges(
			final Collection objectIds,
			ChallengesResult response
	) {
		// Counts the challenge ids that the user has no participation in. For example, root ids
		// [c1, c2, c3, c4] with participations in [c2, c4] emit 2. Null data emits 0.
		List list = response.getData();
		if (list != null) {
			List ids = CollectionUtils.mapCollection(
					list,
					input -> ((SocialChallenge) input).getId()
			);
			// removeAll drops every occurrence, so a duplicated id the user already joined is not
			// counted at all.
			ids.removeAll(objectIds);
			return Observable.just(ids.size());
		} else {
			return Observable.just(0);
		}
	}

	/**
	 * Returns null, not an empty list, when there are no participations. Callers check for that
	 * with isNullOrEmptyCollection or nullToEmptyCollection.
	 */
	private static List extractObjectIds(ChallengeParticipantResult result) {
		List<ChallengeParticipant> participants = result.getData();
		if (participants != null && !participants.isEmpty()) {
			List objectIds = new ArrayList();
			for (ChallengeParticipant participant : participants) {
				objectIds.add(participant.getObject().getId());
			}
			return objectIds;
		}
		return null;
	}

	public Observable<Integer> fetchNewerChallengesSince(
			final String lastSeenTime
	) {
		final Map params = new HashMap();
		// A fixed limit of 250 caps both the participation request and the root challenge request,
		// since both are sent this same map.
		params.put("limit", String.valueOf(250));
		params.put("endFrom", DateUtils2.formatStartOfTodayIso());
		params.put("deleted", "false");
		if (AppSettings.shouldShowBefore()) {
			params.put("showBefore", DateUtils2.formatNow());
		}
		// showFrom narrows the results to those made visible since the last time the user looked.
		params.put("showFrom", lastSeenTime);
		// defaultIfEmpty makes sure a count of 0 is emitted if the chain completes without any
		// value.
		return loadParticipantsOfUser(params)
				.flatMap(
						new Function() {
							@Override
							public ObservableSource apply(final Object participants) {
								return countNewChallengesFor(
										params,
										(ChallengeParticipantResult) participants
								);
							}
						}
				).defaultIfEmpty(0);
	}

	public void refreshSeenTime(final String lastChallengeSeenTime) {
		// Fire-and-forget. Its own subscription runs on ApiClient's scheduler because
		// updateSeenChallengeTime makes blocking calls. The success value is discarded and
		// failures are only logged. The Disposable is not kept, so callers cannot cancel it.
		BaseService.getInstance().fetchRoot2().flatMap(
				new Function() {

					@Override
					public ObservableSource apply(final Object response) {
						return updateSeenChallengeTime(
								lastChallengeSeenTime,
								(RootResult) response
						);
					}
				}
		)
				.subscribeOn(ApiClient.createScheduler())
				.subscribe(
						new Consumer<UserProfileResult>() {
							@Override
							public void accept(UserProfileResult userProfileResult) {
								doNothing(userProfileResult);
							}
						},
						new Consumer<Throwable>() {
							@Override
							public void accept(Throwable throwable) {
								Logger2.logException(throwable);
							}
						}
				);
	}

	/**
	 * Success handler for refreshSeenTime, which needs no result.
	 */
	private static void doNothing(UserProfileResult x) {
	}

	private static ObservableSource updateSeenChallengeTime(
			final String lastChallengeSeenTime,
			RootResult response
	) {
		String userLink = ResourceLink.findDecodedServerPath(
				response.getLinks(),
				"http://fenveria.com/rels#user"
		);
		// Drops the cached entry for the user's absolute URL before the blocking read below, so
		// that the read does not reuse a cached copy of the profile.
		ApiClient.getInstance().removeCachedUrl(ResourceLink.join("https://api.tracker.example", userLink));
		final UserProfileResult userProfile = ApiClient.getInstance().getUserServiceDefault()
				.getUserWithoutObservable(userLink);

		// The custom data is wrapped for the update call. A missing inner Custom is created so the
		// seen time can be set on it.
		final UserProfileResult.UserProfileResultCustom custom = new UserProfileResult.UserProfileResultCustom(
				userProfile.getCustom()
		);
		if (custom.getCustom() == null) {
			custom.setCustom(new Custom());
		}
		Observable observable = ApiClient.getInstance().getUserServiceDefaultAlt().updateUserProfileCustom(
				ResourceLink.findDecodedServerPath(
						response.getLinks(),
						"http://fenveria.com/rels#user"
				),
				custom
		);
		// When the stored seen time already equals the new one, the update is replaced by just the
		// fetched profile, so no update request is subscribed. Otherwise the new time is written
		// into custom, the object given to the update call.
		if (lastChallengeSeenTime.equals(custom.getCustom().getChallengeSeenTime())) {
			observable = Observable.just(userProfile);
		} else {
			custom.getCustom().setChallengeSeenTime(lastChallengeSeenTime);
		}
		// Runs in both branches once the chosen observable completes, so the local setting ends up
		// matching the value sent or found.
		return observable.doOnComplete(
				() -> persistSeenTime(lastChallengeSeenTime)
		);
	}

	private static void persistSeenTime(String seenTime) {
		// The application instance can be null, for example outside a running app, so the local
		// write is skipped then.
		TrackerApplication application = TrackerApplication.getInstance2();
		if (application != null) {
			application.getSettings().setChallengeSeenTime(seenTime);
		}
	}

	public Observable fetchParticipants(final SocialChallenge challenge) {
		// An empty map is passed; fetchParticipantsForChallenge adds the objectIds and limit
		// filters to its own copy.
		return fetchParticipantsForChallenge(challenge, Collections.emptyMap());
	}

	private static ObservableSource emitParticipants(ChallengeParticipantResult response) {
		// Flattens the participants into single emissions. A missing or empty list becomes an
		// error rather than an empty stream, so downstream filters never run on nothing.
		return CommonUtils.isNullOrEmptyCollection(response.getData()) ?
				Observable.error(new Throwable("Challenge does not have any participants")) :
				Observable.fromIterable(response.getData());
	}

	private Permission findPermission(final String userId, PermissionsResult input) {
		return findPermissionForSubject(userId, input);
	}

	private Permission findPermissionForUser(final String userId, PermissionsResult input) {
		return findPermissionForSubject(userId, input);
	}

	/**
	 * Returns the first permission that ChallengeUtils.hasEditAccess accepts for the user. It
	 * never returns null: Permission.empty() stands for no match and for null input.
	 */
	private Permission findPermissionForSubject(final String userId, PermissionsResult input) {
		if (input != null && input.getData() != null) {
			for (final Permission permission : input.getData()) {
				if (ChallengeUtils.hasEditAccess(userId, permission)) {
					return permission;
				}
			}
		}
		return Permission.empty();
	}

	public Observable<Permission> fetchGroupPermissionForChallengeUser(final SocialChallenge challenge, final String userId) {
		// Both checks fail through the Observable, not by throwing, so callers see the error in
		// onError.
		if (TextUtils.isEmpty(userId)) {
			return Observable.error(new IllegalArgumentException("User id cannot be null"));
		}
		if (challenge == null || !ChallengeUtils.hasGroupSharing(challenge)) {
			return Observable.error(new IllegalArgumentException("Challenge should be created by group"));
		}
		return fetchGroupOfChallengeOwner(challenge).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object groupResponse)
							throws Exception {
						return fetchGroupPermissionsForUser(userId, (Group) groupResponse);
					}
				}
		);
	}

	private static ObservableSource fetchGroupPermissionsForUser(
			final String userId,
			Group group
	) {
		// The recipientIds filter narrows the group's permissions to the user on the server side.
		// Only one page is requested.
		String groupLink = ResourceLink.findDecodedServerPath(
				group.getLinks(),
				"http://fenveria.com/rels#permissions"
		);
		Map params = new HashMap<>();
		params.put("recipientIds", userId);
		return ApiClient.getInstance().getUserServiceDefault().getUserPermissionForGroup(
				groupLink,
				params
		).map(
				new Function() {
					@Override
					public Permission apply(Object response)
					{
						return findPermissionForRecipient(
								userId,
								(PermissionsResult) response
						);
					}
				}
		);
	}

	private static Permission findPermissionForRecipient(
			final String recipientId,
			PermissionsResult permissionsResult
	) {
		// Returns the permission whose recipient id equals the given id. Permissions without a
		// recipient are skipped, and a missing match gives Permission.empty().
		List<Permission> permissions = permissionsResult.getData();
		if (CommonUtils.isNullOrEmptyCollection(permissions)) {
			return Permission.empty();
		}
		for (Permission permission : permissions) {
			if (permission.getRecipient() != null && permission.getRecipient().getId().equals(recipientId)) {
				return permission;
			}
		}
		return Permission.empty();
	}

	/**
	 * Fetch list of permissions
	 */
	public Observable fetchUserPermissions(final String userId) {
		// The user id is only checked for emptiness; the request built below does not include it.
		if (TextUtils.isEmpty(userId)) {
			return Observable.error(new IllegalArgumentException("User id cannot be null"));
		}
		return fetchRoot2().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return fetchPermissionsList((RootResult) response);
					}
				}
		);
	}

	private static ObservableSource fetchPermissionsList(final RootResult response) {
		// Collects every page of the root's permissions relation, 250 per page, into one
		// PermissionsResult.
		String key = "http://fenveria.com/rels#permissions";
		String permissionLink = ResourceLink.findDecodedServerPath(response.getLinks(), key);
		Map params = new HashMap();
		params.put("limit", String.valueOf(250));
		return PaginatedRequests.fetchPages(
				permissionLink,
				(url, urlParams) -> fetchGroupPermissions(url, urlParams),
				new PermissionsResult(),
				params
		);
	}

	private static Observable fetchGroupPermissions(
			String permissionLink,
			Map params
	) {
		return ApiClient.getInstance().getUserServiceDefault().getUserPermissionForGroup(permissionLink, params);
	}

	/**
	 * Fetch the permissions of the group that created the challenge
	 */
	public Observable fetchGroupPermissionsForChallenge(final SocialChallenge challenge, final String userId) {
		// Same validation as fetchGroupPermissionForChallengeUser. It fails through onError for an
		// empty user id or for a challenge without group sharing.
		if (TextUtils.isEmpty(userId)) {
			return Observable.error(new IllegalArgumentException("User id cannot be null"));
		}
		if (challenge == null || !ChallengeUtils.hasGroupSharing(challenge)) {
			return Observable.error(new IllegalArgumentException("Challenge should be created by group"));
		}
		final Map params = new HashMap();
		params.put("limit", String.valueOf(250));
		return fetchGroupOfChallengeOwner(challenge).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object groupResponse) {
						return fetchGroupPermissionList(params, (Group) groupResponse);
					}
				}
		);
	}

	/**
	 * Finds the permission of the user in the group that created the challenge
	 */
	public Observable<Permission> fetchPermissionForUserOfChallenge(final SocialChallenge challenge, final String userId) {
		// Narrows the full permission list of the owning group to the first entry granting the
		// user edit access, or Permission.empty().
		return fetchGroupPermissionsForChallenge(challenge, userId).map(
				new Function() {
					@Override
					public Permission apply(Object response) {
						return findPermissionForUser(userId, (PermissionsResult) response);
					}
				}
		);
	}

	private static ObservableSource fetchGroupPermissionList(
			final Map params,
			Group group
	) {
		// Pages through the group's permissions relation. Each page call is sent the fixed params
		// map, limit 250, with the url the pager supplies.
		String permissionLink = ResourceLink.findDecodedServerPath(group.getLinks(), "http://fenveria.com/rels#permissions");
		return PaginatedRequests.fetchPages(permissionLink,
				(url, urlParams) -> fetchGroupPermissionsWithParams(
						params,
						url,
						urlParams
				), new PermissionsResult(), params);
	}

	private static Observable fetchGroupPermissionsWithParams(
			final Map params,
			String url,
			Map urlParams
	) {
		return ApiClient.getInstance().getUserServiceDefault().getUserPermissionForGroup(url, params);
	}

	/**
	 * Fetches a group object associated with a social challenge created by the group
	 */
	public Observable fetchGroupOfChallengeOwner(final SocialChallenge challenge) {
		// The challenge's subject is the creating group, so the subject's self link is the group
		// resource.
		return ApiClient.getInstance().getUserServiceDefault().getGroup(
				ResourceLink.findDecodedServerPath(
						challenge.getSubject().getLinks(),
						"self"
				)
		);
	}

	/**
	 * Finds the permission of the user in the group
	 */
	public Observable fetchGroupPermissionsMappedForGroup(final String userId, Group group) {
		final String link = ResourceLink.findDecodedServerPath(
				group.getLinks(),
				"http://fenveria.com/rels#permissions"
		);
		// 250 is the page size sent as the limit on each page request.
		final int maximumNumberOfPermissions = 250;
		final Map params = new HashMap();
		params.put("limit", String.valueOf(maximumNumberOfPermissions));
		return PaginatedRequests.fetchPages(
				link,
				(url, urlParams) -> fetchGroupPermissionsPage(params, url, urlParams),
				new PermissionsResult(),
				params
		).map(
				new Function() {

					@Override
					public Permission apply(Object response)
					{
						// Reduces all collected pages to the first permission with edit access for
						// the user, or Permission.empty().
						return findPermission(
								userId,
								(PermissionsResult) response
						);
					}
				}
		);
	}

	private static Observable fetchGroupPermissionsPage(
			final Map params,
			String url,
			Map urlParams
	) {
		return ApiClient.getInstance().getUserServiceDefault().getUserPermissionForGroup(url, params);
	}

	private ObservableSource rejoinParticipant(
			final SocialChallenge challenge,
			final ChallengeParticipant participant,
			ChallengeParticipantResult response
	) {
		// Recovery path after a 409 on join. Among the user's participations, including deleted
		// ones, it finds the one for this challenge and posts the new participant to that record's
		// self link to restore it.
		List<ChallengeParticipant> participants = response.getData();
		if (CommonUtils.isNullOrEmptyCollection(participants)) {
			return Observable.error(new IllegalArgumentException("List of participants is null"));
		}
		ChallengeParticipant foundParticipant = null;
		for (final ChallengeParticipant item : participants) {
			com.ralnoto.tracker.legacy.model.beans.Object objectId = item.getObject();
			if (objectId != null && objectId.getId() != null && objectId.getId().equals(challenge.getId())) {
				foundParticipant = item;
				break;
			}
		}
		if (foundParticipant != null) {
			String selfLink = ResourceLink.findDecodedServerPath(foundParticipant.getLinks(), "self");
			return postParticipant(selfLink, participant).onErrorResumeNext(
					new Function() {
						@Override
						public ObservableSource apply(Object x1) {
							// A 400 on this repost becomes a ChallengeException of type
							// JOIN_TO_ANOTHER_TEAM; other errors pass through unchanged.
							return mapJoinTeamError((Throwable) x1);
						}
					}
			);
		}
		return Observable.error(new IllegalArgumentException("Cannot find proper challenge participant"));
	}

	private Observable addParticipantByLink(
			SocialChallenge challenge,
			ChallengeParticipant participant
	) {
		// A new participation is created by posting to the challenge's participants relation.
		return postParticipant(
				ResourceLink.findDecodedServerPath(
						challenge.getLinks(),
						"http://fenveria.com/rels#challengeparticipants"
				),
				participant
		);
	}

	private Observable postParticipant(String link, ChallengeParticipant participant) {
		return ApiClient.getInstance().getUserServiceDefault().addChallengeParticipant(link, participant);
	}


	/**
	 * Join as user or team member
	 */
	private Observable joinTeamForChallenge(
			SocialChallenge challenge,
			ChallengeTeam team,
			boolean asTeamOwner
	) {
		// asTeamOwner chooses between the path that recovers from a 409 conflict and the path that
		// does not.
		if (asTeamOwner) {
			return joinTeamWithObject(challenge, team);
		} else {
			return joinTeamAsMember(challenge, team);
		}
	}

	/**
	 * Join a team with the supplied object as new participant
	 */
	public Observable joinTeamAsOwner(
			SocialChallenge challenge,
			ChallengeTeam team
	) {
		return joinTeamForChallenge(challenge, team, true);
	}

	private Observable joinTeamWithObject(
			final SocialChallenge challenge,
			final ChallengeTeam team
	) {
		// An empty challenge id fails fast, before the profile request.
		if (TextUtils.isEmpty(challenge.getId())) {
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return BaseService.getInstance().fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return addUserToTeam(team, challenge, (UserProfileResult) response);
					}
				}
		);
	}

	private Observable joinTeamAsMember(
			final SocialChallenge challenge,
			final ChallengeTeam team
	) {
		if (TextUtils.isEmpty(challenge.getId())) {
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return BaseService.getInstance().fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return addTeamMember(team, challenge, (UserProfileResult) response);
					}
				}
		);
	}

	private ObservableSource addUserToTeam(
			final ChallengeTeam team,
			final SocialChallenge challenge,
			UserProfileResult profile
	) {
		// Builds a participation that links the current user to the team. The Object is left
		// empty; the post target, the challenge's participants link, identifies the challenge.
		Subject subject = new Subject.SubjectBuilder().id(profile.getId()).kind("user").build();
		Team challengeTeam = new Team.TeamBuilder().id(team.getId()).kind("challengeteam").build();
		com.ralnoto.tracker.legacy.model.beans.Object object = new com.ralnoto.tracker.legacy.model.beans.Object();
		ChallengeParticipant participant = new ChallengeParticipant.Builder().subject(subject)
				.team(challengeTeam)
				.subject(subject)
				.object(object)
				.build();
		// A failed post is routed to onAddParticipantError, which retries through the deleted
		// participation on a 409 conflict.
		return addParticipantByLink(challenge, participant).onErrorResumeNext(onAddParticipantError(challenge, participant));
	}

	private ObservableSource addTeamMember(
			final ChallengeTeam team,
			final SocialChallenge challenge,
			UserProfileResult profile
	) {
		Subject subject = new Subject.SubjectBuilder().id(profile.getId()).kind("user").build();
		Team challengeTeam = new Team.TeamBuilder().id(team.getId()).kind("challengeteam").build();
		// Same participation shape as addUserToTeam, but errors from the post are not recovered.
		return addParticipantByLink(challenge,
				new ChallengeParticipant.Builder().subject(subject)
						.team(challengeTeam)
						.subject(subject)
						.object(new com.ralnoto.tracker.legacy.model.beans.Object())
						.build());
	}

	private Function onAddParticipantError(
			final SocialChallenge challenge,
			final ChallengeParticipant participant
	) {
		// Wraps handleConflictOnJoin as an onErrorResumeNext handler, capturing the challenge and
		// participant for the retry.
		return new Function() {
			@Override
			public Observable apply(Object x) {
				return handleConflictOnJoin(challenge, participant, (Throwable) x);
			}
		};
	}

	private Observable handleConflictOnJoin(
			final SocialChallenge challenge,
			final ChallengeParticipant participant,
			Throwable x
	) {
		// HTTP 409 on join is treated as an existing, deleted participation. The user's
		// participations are reloaded with deleted=true and the matching one is reposted. Any
		// other error is re-emitted as is.
		if (PaginatedRequests.isHttpError(x, 409)) {
			Map params = new HashMap(1);
			params.put("deleted", "true");
			return fetchParticipantsForChallenge(challenge, params).flatMap(
					new Function() {
						@Override
						public ObservableSource apply(Object response) {
							return rejoinParticipant(
									challenge,
									participant,
									(ChallengeParticipantResult) response
							);
						}
					}
			);
		} else {
			return Observable.error(x);
		}
	}

	public Observable<ChallengeParticipant> joinChallenge(SocialChallenge challenge) {
		// Joining directly takes the user path, which includes 409 recovery.
		return addSelfParticipation(challenge, true);
	}

	private Observable addSelfParticipation(
			SocialChallenge challenge,
			boolean asUser
	) {
		// false leads to joinChallengeAsMember, which posts the same participation but without
		// conflict recovery.
		if (asUser) {
			return joinChallengeAsUser(challenge);
		} else {
			return joinChallengeAsMember(challenge);
		}
	}

	private Observable joinChallengeAsMember(final SocialChallenge challenge) {
		if (TextUtils.isEmpty(challenge.getId())) {
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return BaseService.getInstance().fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object userProfile) {
						return addUserAsParticipant(challenge, (UserProfileResult) userProfile);
					}
				}
		);
	}

	private ObservableSource addUserAsParticipant(
			final SocialChallenge challenge,
			UserProfileResult user
	) {
		Subject subject = new Subject.SubjectBuilder().id(user.getId()).kind("user").build();
		ChallengeParticipant participant = new ChallengeParticipant.Builder().subject(subject)
				.object(new com.ralnoto.tracker.legacy.model.beans.Object())
				.build();
		return addParticipantByLink(challenge, participant);
	}

	private Observable joinChallengeAsUser(final SocialChallenge challenge) {
		if (TextUtils.isEmpty(challenge.getId())) {
			return Observable.error(new IllegalArgumentException("Challenge id cannot be null"));
		}
		return BaseService.getInstance().fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return addUserParticipant(challenge, (UserProfileResult) response);
					}
				}
		);
	}

	private ObservableSource addUserParticipant(
			final SocialChallenge challenge,
			UserProfileResult user
	) {
		// Participation with only the user as subject and no team.
		Subject subject = new Subject.SubjectBuilder().id(user.getId()).kind("user").build();
		ChallengeParticipant participant = new ChallengeParticipant.Builder().subject(subject)
				.object(new com.ralnoto.tracker.legacy.model.beans.Object())
				.build();
		return addParticipantByLink(challenge, participant)
				.onErrorResumeNext(onAddParticipantError(challenge, participant));
	}

	private static ObservableSource mapJoinTeamError(Throwable x) {
		// Maps HTTP 400 to the JOIN_TO_ANOTHER_TEAM error type; any other error is returned as it
		// is.
		if (PaginatedRequests.isHttpError(x, 400)) {
			return Observable.error(new ChallengeUtils.ChallengeException(
					ChallengeUtils.ChallengeErrorType.JOIN_TO_ANOTHER_TEAM));
		} else {
			return Observable.error(x);
		}
	}

	public Observable deleteTeam(final ChallengeTeam challengeTeam) {
		// Deletes through the team's self link.
		return ApiClient.getInstance().getUserServiceDefault().deleteItem(
				ResourceLink.findDecodedServerPath(challengeTeam.getLinks(), "self")
		);
	}

	/**
	 * Checks if the given user has a deleted participation.
	 */
	public Observable<Boolean> checkDeletedParticipationForSelf(final SocialChallenge challenge) {
		// Emits true when the current user's subject appears among the challenge's participants
		// fetched with deleted=true, and false otherwise, including for an empty list.
		return BaseService.getInstance().fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object userProfile) {
						return checkDeletedParticipation(
								challenge,
								(UserProfileResult) userProfile
						);
					}
				}
		);
	}

	private ObservableSource checkDeletedParticipation(
			final SocialChallenge challenge,
			final UserProfileResult user
	) {
		Map params = new HashMap();
		params.put("deleted", String.valueOf(true));
		// Goes through fetchChallengeParticipantsWithParams, which pages through the challenge's
		// own participants relation, so every participant is checked, not only the current user's.
		return fetchChallengeParticipantsWithParams(challenge, params).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return checkIsParticipant(
								user,
								(ChallengeParticipantResult) response
						);
					}
				}
		);
	}

	private static ObservableSource checkIsParticipant(
			final UserProfileResult userProfile,
			ChallengeParticipantResult response
	) {
		List<ChallengeParticipant> participants = response.getData();
		if (participants != null && !participants.isEmpty()) {
			for (ChallengeParticipant participant : participants) {
				if (participant.getSubject().getId().equals(userProfile.getId())) {
					return Observable.just(true);
				}
			}
			return Observable.just(false);
		} else {
			return Observable.just(false);
		}
	}

	/**
	 * Fetches users own team in challenge (if any)
	 * 
	 */
	public Observable<ChallengeTeam> fetchUserTeamParticipant(SocialChallenge challenge) {
		// Emits one team per participant of the challenge whose subject is the current user. It
		// completes empty when none matches, and errors when the challenge has no participants at
		// all.
		return fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object userProfile) {
						return findUserParticipation(challenge, (UserProfileResult) userProfile);
					}
				}
		).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return fetchTeamOfParticipant((ChallengeParticipant) response);
					}
				}
		);
	}

	private static ObservableSource fetchTeamOfParticipant(ChallengeParticipant userParticipant) {
		// Follows the self link of the participant's team and fetches that team.
		String link = ResourceLink.findDecodedServerPath(
				userParticipant.getTeam().getLinks(),
				"self"
		);
		return ApiClient.getInstance().getUserServiceDefault().getTeam(link);
	}

	/**
	 * Search for participant matching the id of the current user subject
	 * 
	 */
	private static ObservableSource findUserParticipation(
			final SocialChallenge challenge,
			final UserProfileResult user
	) {
		// Walks every page of the challenge's participants relation with no extra params, then
		// keeps only entries whose subject id matches the user.
		String link = ResourceLink.findDecodedServerPath(
				challenge.getLinks(),
				"http://fenveria.com/rels#challengeparticipants"
		);
		final Map params = new HashMap();
		return PaginatedRequests.fetchPages(
				link, (url, urlParams) -> fetchParticipantsPage(url, urlParams),
				new ChallengeParticipantResult(), params
		).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return emitParticipants((ChallengeParticipantResult) response);
					}
				}
		).filter(
				participant -> isSameUser(user, (ChallengeParticipant) participant)
		);
	}

	private static Observable fetchParticipantsPage(
			String link,
			Map params
	) {
		return ApiClient.getInstance().getUserServiceDefault().getChallengeParticipants(link, params);
	}

	public Observable fetchSortedTeams(final SocialChallenge challenge, final Comparator comparator) {
		// The teams arrive already in natural order from fetchTeamsOfChallenge and are then
		// re-sorted by the comparator.
		return fetchTeamsOfChallenge(challenge).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return sortTeams(comparator, (ChallengeTeamsResult) response);
					}
				}
		);
	}

	/**
	 * Fetches teams of challenge sorted in their natural order
	 */
	public Observable fetchTeamsOfChallenge(final SocialChallenge challenge) {
		String teamsLink = ResourceLink.findDecodedServerPath(
				challenge.getLinks(),
				"http://fenveria.com/rels#challengeteams"
		);
		// 250 is the page size. The cache key uses the challenge id and these params, so teams of
		// different challenges are cached apart.
		int maximumNumberOfTeams = 250;
		Map params = new HashMap(1);
		params.put("limit", Integer.toString(maximumNumberOfTeams));
		final Observable cached = PaginatedRequests.fetchPages(
				teamsLink,
				(url, urlParams) -> fetchChallengeTeamsPage(url, urlParams),
				new ChallengeTeamsResult(),
				params
		);
		return CacheManager.INSTANCE.loadWithKey(
				cached,
				RequestType.GET_CHALLENGE_TEAMS,
				challenge.getId(),
				params
		).flatMap(
				new Function() {

					@Override
					public ObservableSource apply(Object response) {
						// Sorting runs after the cache load, on each emission, and changes the
						// result's list in place.
						return sortTeamsNatural((ChallengeTeamsResult) response);
					}
				});
	}

	private static Observable fetchChallengeTeamsPage(String url, Map params) {
		return ApiClient.getInstance().getUserServiceDefault().getChallengeTeams(url, params);
	}

	/**
	 * Sorts teams in their natural order
	 */
	private static ObservableSource sortTeamsNatural(
			ChallengeTeamsResult result
	) {
		List<ChallengeTeam> list = result.getData();
		if (CommonUtils.isNotEmptyCollection(list)) {
			// Uses ChallengeTeam's own ordering, so it depends on that class being Comparable.
			Collections.sort(list);
		}
		return Observable.just(result);
	}

	/**
	 * Removes missing teams and sorts the rest with the given comparator
	 */
	private static ObservableSource sortTeams(
			final Comparator comparator,
			ChallengeTeamsResult result
	) {
		List<ChallengeTeam> list = result.getData();
		// With a null comparator, the list is returned as it is and null entries are not removed.
		if (CommonUtils.isNullOrEmptyCollection(list)) {
			return Observable.just(result);
		} else if (comparator != null) {
			CollectionUtils.removeMatching(
					list, challengeTeam -> isTeamNull((ChallengeTeam) challengeTeam));
			Collections.sort(list, comparator);
		}
		return Observable.just(result);
	}

	/**
	 * Fetch team by id
	 */
	public Observable<ChallengeTeam> fetchChallengeTeamById(final String teamId) {
		// Resolves the root's challenge teams relation, then requests the team by id under it.
		final Observable observable = fetchRoot2().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object rootResult) {
						return fetchChallengeTeamByKey(teamId, (RootResult) rootResult);
					}
				}
		);
		return observable;
	}

	private static ObservableSource fetchChallengeTeamByKey(
			final String teamId,
			RootResult root
	) {
		String teamsLink = ResourceLink.findDecodedServerPath(
				root.getLinks(),
				"http://fenveria.com/rels#challengeteams"
		);
		return ApiClient.getInstance()
				.getUserServiceDefault()
				.getChallengeTeam(teamsLink, teamId);
	}

	/**
	 * Update team name and profile data
	 *
	 * @return the resulting team
	 */
	public Observable updateTeam(final ChallengeTeam team) {
		// Sends the whole team object to its own self link and emits the server's resulting team.
		return ApiClient.getInstance().getUserServiceDefault().updateChallengeTeam(
				ResourceLink.findDecodedServerPath(team.getLinks(), "self"),
				team
		);
	}

	private static boolean isTeamNull(ChallengeTeam challengeTeam) {
		return (challengeTeam == null);
	}

	public Observable<ChallengeTeam> createChallengeTeam2(
			final String name,
			final SocialChallenge challenge
	) {
		// The team is created from a form with a single name field, posted to the challenge's
		// teams relation.
		Map<String, String> formData = new HashMap<>();
		formData.put("name", name);
		return ApiClient.getInstance().getUserServiceDefault().createChallengeTeamWithObservable(
				ResourceLink.findDecodedServerPath(
						challenge.getLinks(),
						"http://fenveria.com/rels#challengeteams"
				),
				formData
		);
	}

	private static ObservableSource deleteSelfParticipant(ChallengeParticipantResult participantResult) {
		List<ChallengeParticipant> participants = participantResult.getData();
		final ChallengeParticipant itemToDelete;
		String self;
		// The current user id comes from AppUtils, not from a profile request. An empty id fails
		// before anything else is checked.
		final String userId = AppUtils.getCurrentUserId();
		if (TextUtils.isEmpty(userId)) {
			return Observable.error(new IllegalArgumentException("User id is null"));
		}
		if (CommonUtils.isNotEmptyCollection(participants)) {
			ChallengeParticipant item = null;
			for (final ChallengeParticipant challengeParticipant : participants) {
				// The match ignores case. The first matching participation is deleted through its
				// self link.
				if (challengeParticipant.getSubject().getId().equalsIgnoreCase(userId)) {
					item = challengeParticipant;
					break;
				}
			}
			itemToDelete = item;
			if (itemToDelete == null) {
				return Observable.error(new IllegalArgumentException("Cannot find participant with proper id"));
			} else {
				self = ResourceLink.findDecodedServerPath(itemToDelete.getLinks(), "self");
			}
		} else {
			return Observable.error(new IllegalArgumentException("Participants is null"));
		}
		return ApiClient.getInstance().getUserServiceDefault().deleteItem(self);
	}

	public Observable<retrofit2.Response> deleteSelfParticipation(final SocialChallenge challenge) {
		// fetchParticipants returns only the user's participations filtered to this challenge,
		// which are then searched for the user's id.
		return fetchParticipants(challenge).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object participant) {
						return deleteSelfParticipant((ChallengeParticipantResult) participant);
					}
				}
		);
	}

	private Observable loadParticipantsOfUser(final Map params) {
		// One request to the current user's participations relation with params; further pages are
		// not followed.
		return fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object userProfile) {
						return loadUserParticipantList(
								params,
								(UserProfileResult) userProfile
						);
					}
				}
		);
	}

	private static ObservableSource loadUserParticipantList(
			Map params,
			UserProfileResult response
	) {
		return ApiClient.getInstance().getUserServiceDefault().getChallengeParticipants(
				ResourceLink.findDecodedServerPath(
						response.getLinks(),
						"http://fenveria.com/rels#challengeparticipants"
				),
				params
		);
	}

	/**
	 * Same request as loadUserParticipantList. It is used by fetchParticipantsByLinkOrUser when
	 * the pager has no page url yet.
	 */
	private static ObservableSource loadParticipantsOfProfile(
			Map params,
			UserProfileResult response
	) {
		return ApiClient.getInstance().getUserServiceDefault().getChallengeParticipants(
				ResourceLink.findDecodedServerPath(
						response.getLinks(),
						"http://fenveria.com/rels#challengeparticipants"
				),
				params
		);
	}

	public Observable<retrofit2.Response<okhttp3.ResponseBody>> deleteChallenge(final SocialChallenge challenge) {
		// Deletes the challenge through its self link and emits the raw Retrofit response.
		return ApiClient.getInstance().getUserServiceDefault().deleteItem(
				ResourceLink.findDecodedServerPath(challenge.getLinks(), "self")
		);
	}

	/**
	 * Update a given challenge with properties of challenge request and upload the image if one is given
	 */
	public Observable<SocialChallenge> updateChallenge2(
			final Context mContext,
			final UpdateChallengeRequest updateChallengeRequest,
			final Uri fileUri
	) {
		// The update goes to the request's own self link through the Gson-based client. The image
		// is uploaded only after the update succeeds, and the updated challenge is emitted.
		String challengesLink = ResourceLink.findDecodedServerPath(
				updateChallengeRequest.links,
				"self"
		);
		return ApiClient.getInstance().getGsonRetrofitAlt().create(RestUser.class).updateChallenge(
				challengesLink,
				updateChallengeRequest
		).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return uploadImageIfPresent(fileUri, mContext, updateChallengeRequest, (SocialChallenge) response);
					}
				}
		);
	}


	/**
	 * Fetches challenge by id string
	 */
	public Observable<SocialChallenge> fetchChallenge(final String challengeId) {
		return fetchChallengeWithOptionalMedia(challengeId, false);
	}

	public Observable<SocialChallenge> fetchChallengeWithOptionalMedia(final String challengeId, boolean withMedia) {
		// The ids param carries the single challenge id; the same map is part of the cache key in
		// fetchChallengeByIdWithMap.
		final Map params = new HashMap();
		params.put("ids", challengeId);
		Observable observable = fetchRoot2().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object rootResult) {
						return fetchChallengeByIdWithMap(
								params,
								challengeId,
								(RootResult) rootResult
						);
					}
				}
		);
		if (withMedia) {
			// loadChallengeMedia emits the challenge twice, before and after header media.
			// takeLast(1) keeps only the last, fully populated emission.
			observable = observable.flatMap(new Function() {
				@Override
				public Observable apply(Object response) {
					return loadChallengeMedia((SocialChallenge) response).takeLast(1);
				}
			});
		}
		return observable;
	}

	private static ObservableSource fetchChallengeByIdWithMap(
			Map params,
			final String challengeId,
			RootResult rootResult
	) {
		String challenges = ResourceLink.findDecodedServerPath(
				rootResult.getLinks(),
				"http://fenveria.com/rels#challenges"
		);
		Observable rest = ApiClient.getInstance().getUserServiceDefault().getChallenge(challenges, params);
		// Cached under the GET_CHALLENGE type and a one-element id list. The first challenge of
		// the result is then taken.
		return CacheManager.INSTANCE.loadWithList(
				rest,
				RequestType.GET_CHALLENGE,
				Collections.singletonList(challengeId),
				params
		).map(
				new Function() {

					@Override
					public SocialChallenge apply(Object response)
					{
						return firstChallengeOrThrow((ChallengesResult) response);
					}
				});
	}

	private static SocialChallenge firstChallengeOrThrow(ChallengesResult challengesResult) {
		// Exceptions thrown here, inside map, reach subscribers as onError for a null result, an
		// empty list or a null first entry.
		if (challengesResult == null) {
			throw new IllegalArgumentException("Cannot get challenge");
		} else {
			List<SocialChallenge> challenges = challengesResult.getData();
			if (CommonUtils.isNullOrEmptyCollection(challenges)) {
				throw new IllegalArgumentException("Cannot get challenge");
			} else {
				SocialChallenge challenge = challenges.get(0);
				if (challenge == null) {
					throw new IllegalArgumentException("Challenge is null");
				}
				return challenge;
			}
		}
	}

	/**
	 * Fetches the challenge again and sets its status for the current user
	 */
	public Observable<SocialChallenge> fetchChallengeAndStatus(final SocialChallenge challenge) {
		// Reloads the challenge from its self link, so status is computed on fresh data.
		return ApiClient.getInstance().getUserServiceDefault().getChallenge(
				ResourceLink.findDecodedServerPath(challenge.getLinks(), "self")
		).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return loadChallengeStatus((SocialChallenge) response);
					}
				}
		);
	}

	/**
	 * Fetches challenge by id and sets its status for the current user
	 */
	public Observable<SocialChallenge> fetchChallengeStatusById(final String challengeId) {
		return fetchChallenge(challengeId).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return loadChallengeStatus((SocialChallenge) response);
					}
				}
		);
	}

	private Observable loadChallengeStatus(final SocialChallenge challenge) {
		// The participations fetched here are the current user's, filtered to this challenge,
		// which is what computeChallengeStatus needs to decide the status.
		return fetchParticipants(challenge).flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object response) {
						return emitChallengeStatus(challenge, (ChallengeParticipantResult) response);
					}
				}
		);
	}

	private static ObservableSource emitChallengeStatus(
			final SocialChallenge challenge,
			final ChallengeParticipantResult participantResult
	) {
		// Defers computeChallengeStatus until subscription; it emits the same challenge object
		// after changing it.
		return Observable.create(emitter -> computeChallengeStatus(participantResult, challenge, emitter));
	}

	/**
	 * Fetch a shared challenge
	 */
	public Observable<ChallengesResult> fetchSharedChallenge(final String sharingKey) {
		final Observable observable = fetchRoot2().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object rootResult) {
						return fetchChallengeBySharingKey(sharingKey, (RootResult) rootResult);
					}
				}
		);
		return observable;
	}

	private static ObservableSource fetchChallengeBySharingKey(
			final String sharingKey,
			RootResult rootResult
	) {
		Map<String, String> params = new HashMap<>();
		// sharingSubjectIds filters the root's challenges to the one shared under the given key.
		params.put("sharingSubjectIds", sharingKey);
		String challenges = ResourceLink.findDecodedServerPath(
				rootResult.getLinks(),
				"http://fenveria.com/rels#challenges"
		);
		return ApiClient.getInstance().getUserServiceDefault().getChallenge(challenges, params);
	}

	private Observable fetchParticipantsForChallenge(
			final SocialChallenge challenge,
			final Map params
	) {
		// Copies the params because callers may pass an immutable map such as
		// Collections.emptyMap(), which would reject the puts. The objectIds filter limits results
		// to this challenge.
		final Map copy = new HashMap(params);
		copy.put("objectIds", challenge.getId());
		copy.put("limit", String.valueOf(250));
		// fetchAll is handed a per-url fetcher. For an empty url, the first page comes from the
		// current user's participations with these params; for a given url, later pages follow it
		// directly.
		return PaginatedRequests.fetchAll(
				url -> fetchParticipantsPageWith(copy, url),
				new ChallengeParticipantResult()
		);
	}

	private Observable fetchParticipantsPageWith(Map params, String url) {
		return fetchParticipantsByLinkOrUser(url, params);
	}

	/**
	 * Fetch participants of the given link, or of the current user if there is no link
	 */
	private Observable fetchParticipantsByLinkOrUser(String url, final Map params) {
		// An empty url means the first page. Only that request carries the params; requests with a
		// url use the url alone.
		if (TextUtils.isEmpty(url)) {
			return BaseService.getInstance().fetchCurrentUserProfile().flatMap(
					new Function() {
						@Override
						public ObservableSource apply(Object response) {
							return loadParticipantsOfProfile(params, (UserProfileResult) response);
						}
					}
			);
		}
		return ApiClient.getInstance().getUserServiceDefault().getChallengeParticipants(url);
	}

	/**
	 * Fetch all participants of challenge
	 */
	public Observable fetchChallengeParticipantsWithParams(
			final SocialChallenge challenge,
			final Map params
	) {
		// Unlike fetchParticipantsForChallenge, this pages through the challenge's own
		// participants relation, so it returns every participant, not only the current user.
		final Map copy = CommonUtils.copyMap(params);
		copy.put("limit", String.valueOf(250));
		return PaginatedRequests.fetchAll(
				url -> fetchParticipantsPageFor(copy, challenge, url),
				new ChallengeParticipantResult()
		);
	}

	private Observable fetchParticipantsPageFor(
			Map params,
			final SocialChallenge challenge,
			String url
	) {
		return fetchParticipantsByIdOrLink(url, params, challenge);
	}

	private Observable fetchParticipantsByIdOrLink(
			String url,
			Map params,
			final SocialChallenge challenge
	) {
		// First page: the challenge's participants relation with params. Later pages request the
		// url as it stands.
		if (TextUtils.isEmpty(url)) {
			return ApiClient.getInstance()
					.getUserServiceDefault()
					.getChallengeParticipants(ResourceLink.findDecodedServerPath(
							challenge.getLinks(),
							"http://fenveria.com/rels#challengeparticipants"
					), params);
		} else {
			return ApiClient.getInstance().getUserServiceDefault().getChallengeParticipants(url);
		}
	}

	/**
	 * Load status (Pending, Accepted, Finished) of the challenge using supplied user
	 * challenge participations
	 */
	private static void computeChallengeStatus(
			ChallengeParticipantResult participantResult,
			SocialChallenge challenge,
			ObservableEmitter emitter
	) {
		// Resets the status to PENDING and the participant flag to false, then sets ACCEPTED and
		// true when any participation's object id equals the challenge id. An ended challenge is
		// then marked FINISHED whether or not the user took part. For example, a matched
		// participation on an ended challenge gives FINISHED with the participant flag true.
		List<ChallengeParticipant> participants = participantResult.getData();
		challenge.setStatus(SocialChallenge.Status.PENDING);
		challenge.setUserParticipant(false);
		if (CommonUtils.isNotEmptyCollection(participants)) {
			for (final ChallengeParticipant participant : participants) {
				if (TextUtils.equals(participant.getObject().getId(), challenge.getId())) {
					challenge.setStatus(SocialChallenge.Status.ACCEPTED);
					challenge.setUserParticipant(true);
				}
			}
		}
		if (ChallengeUtils.hasEnded(challenge)) {
			challenge.setStatus(SocialChallenge.Status.FINISHED);
		}
		emitter.onNext(challenge);
		emitter.onComplete();
	}

	private static ObservableSource fetchChallengeParticipant(Map params, RootResult rootResponse) {
		// One request to the root's challenge participants relation with the given params,
		// emitting a single participant result.
		return ApiClient.getInstance()
				.getUserServiceDefault()
				.getChallengeParticipant(ResourceLink.findDecodedServerPath(rootResponse.getLinks(), "http://fenveria.com/rels#challengeparticipants"), params);
	}

	public Disposable subscribeChallenge(
			String challengeId,
			final Consumer<SocialChallenge> successCallback,
			final Consumer<Throwable> errorConsumer
	) {
		// Fetches without media on ApiClient's scheduler and delivers on the main thread. Either
		// callback may be null.
		return (Disposable) fetchChallengeWithOptionalMedia(challengeId, false).subscribeOn(ApiClient.createScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeWith(
						new DisposableObserver() {

							@Override
							public void onNext(Object t) {
								onNextChallenge((SocialChallenge) t);
							}

							private void onNextChallenge(SocialChallenge t) {
								if (successCallback != null) {
									// Exceptions from the callback are caught and logged, so a
									// failing callback does not turn into an error of the stream.
									try {
										successCallback.accept(t);
									} catch (Exception e) {
										Logger2.logException(e);
									}
								}
							}

							@Override
							public void onError(Throwable e) {
								if (errorConsumer != null) {
									try {
										errorConsumer.accept(e);
									} catch (Exception e2) {
										Logger2.logException(e2);
									}
								}
							}

							@Override
							public void onComplete() {
							}
						});
	}

	/**
	 * Fetches challenge participants by id string
	 *
	 * @param idsParameterValue comma separated list of ids
	 */
	public Observable<ChallengeParticipantResult> fetchChallengesByIds(final String idsParameterValue) {
		final Map params = new HashMap();
		params.put("ids", idsParameterValue);
		// The ids are sent as one comma-separated value to the root's challenge participants
		// relation, not to the challenges relation.
		return fetchRoot2().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object rootResult) {
						return fetchChallengeParticipant(params, (RootResult) rootResult);
					}
				}
		);
	}

	/**
	 * Sync media of supplied challenges - populate the medium property of the challenge object
	 */
	public Observable syncChallengeMedia(final ChallengesResult challengesResult) {
		// Each loadChallengeMedia call does its blocking requests during the call, so all media
		// are attached on the calling thread before the result is emitted. The Observables it
		// returns are not subscribed.
		if (CommonUtils.isNullOrEmptyCollection(challengesResult.getData())) {
			return Observable.just(challengesResult);
		} else {
			for (final SocialChallenge challenge : challengesResult.getData()) {
				loadChallengeMedia(challenge);
			}
		}
		return Observable.just(challengesResult);
	}

	/**
	 * Loads and attaches challenge media (header)
	 */
	public Observable loadChallengeMedia(SocialChallenge challenge) {
		// For challenges flagged by isElvoNor that lack a user medium, it loads the media list
		// including deleted entries and replaces the challenge's media with it. An empty result
		// leaves the media unchanged.
		if (challenge.isElvoNor() && ElvoNorUtils.findUserMedium(challenge) == null) {
			String link = ResourceLink.findDecodedServerPath(challenge.getLinks(), "http://fenveria.com/rels#media");
			Map<String, String> params = new HashMap<>();
			params.put("deleted", String.valueOf(true));
			BaseResult result = ApiClient.getInstance().getUserServiceDefault()
					.getChallengeMediaSync(link, params);
			if (result != null && !CommonUtils.isNullOrEmptyCollection(result.getData())) {
				challenge.setMedia(result.getData());
			}
		}
		// attachHeaderMedia is evaluated as an argument, so its blocking request runs now. The
		// stream emits the same challenge twice; callers that want one value take the last.
		return Observable.just(challenge).concatWith(attachHeaderMedia(challenge));
	}

	/**
	 * Attaches the header media to the challenge
	 */
	public Observable attachHeaderMedia(SocialChallenge challenge) {
		// Requests header media of the challenge and appends them to its existing media list,
		// which must already exist.
		String link = ResourceLink.findDecodedServerPath(challenge.getLinks(), "http://fenveria.com/rels#media");
		Map<String, String> params = new HashMap<>();
		params.put("types", "header");
		params.put("object", String.valueOf(true));
		BaseResult result = ApiClient.getInstance().getUserServiceDefault()
				.getChallengeMediaSync(link, params);
		if (result != null && !CommonUtils.isNullOrEmptyCollection(result.getData())) {
			challenge.getMedia().addAll(result.getData());
		}
		return Observable.just(challenge);
	}

	/**
	 * Fetches the name of the creator of the challenge
	 */
	public Observable<String> fetchChallengeOwnerName(SocialChallenge challenge) {
		// The creator kind picks the lookup: "user" gives a display name, "tenant" gives a tenant
		// name, and any other non-empty kind gives the default creator name. An empty kind is an
		// error.
		String kind = challenge.getSubject().getKind();
		if (TextUtils.isEmpty(kind)) {
			return Observable.error(new Exception("Challenge creator field(s) invalid"));
		}
		if (kind.equals("user")) {
			return fetchUserDisplayName(challenge.getSubject().getId());
		}
		if (kind.equals("tenant")) {
			return fetchTenantName(challenge.getSubject().getId());
		}
		return Observable.just(TrackerApplication.getInstance2().getString(ResourceIds.DEFAULT_CREATOR_NAME));
	}

	private Observable fetchUserDisplayName(String userId) {
		// Resolves the user by id; no match gives the unknown-name string.
		return BaseService.getInstance().fetchUsersByIds(userId).map(
				new Function() {
					@Override
					public String apply(Object response) {
						return getDisplayNameOf((UserProfilesResult) response);
					}
				}
		);
	}

	private Observable fetchTenantName(String tenantId) {
		// Resolves the tenant by id; no match gives the default creator name.
		return BaseService.getInstance().fetchTenants(tenantId).map(
				new Function() {
					@Override
					public String apply(Object response) {
						return getTenantNameOf((TenantResult) response);
					}
				}
		);
	}

	/**
	 * Page callback for fetchUserProfilesBatch; each chunk goes through the root's users relation
	 * with its params.
	 */
	private Observable fetchUserProfilesPage(String url, Map params) {
		return fetchUserProfilesForRoot(params);
	}

	/**
	 * Fetch user profiles from the users link in root
	 */
	public Observable fetchUserProfilesForRoot(final Map params) {
		return fetchRoot2().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(Object rootResult) {
						return fetchUserProfiles(params, (RootResult) rootResult);
					}
				}
		);
	}

	public static List getSubjectsIds(List participants) {
		// Collects every participant's subject id in order. Unlike extractSubjectIds, it does not
		// skip null participants or subjects.
		List result = new ArrayList();
		for (final ChallengeParticipant participant : (List<ChallengeParticipant>) participants) {
			result.add(participant.getSubject().getId());
		}
		return result;
	}

	private static ObservableSource fetchUserProfiles(Map params, RootResult root) {
		return ApiClient.getInstance().getUserServiceDefault().getUserProfiles(ResourceLink.findDecodedServerPath(
				root.getLinks(),
				"http://fenveria.com/rels#users"
		), params);
	}

	public Observable fetchUserProfilesBatch(
			final Map params,
			List objectIds,
			int batchSize
	) {
		// Splits objectIds into chunks of batchSize for the profile requests, merged into one
		// UserProfilesResult.
		return PaginatedRequests.fetchByIdsChunked(
				(url, urlParams) -> fetchUserProfilesPage(url, urlParams),
				new UserProfilesResult(), params, objectIds, batchSize);
	}

	/**
	 * Builds leaderboard entries for the participants, using a placeholder profile where none is found
	 */
	public List toLeaderboardUsers(List participants, List profiles) {
		// The LinkedHashSet keeps participant order and drops rows equal under
		// ChallengeLeaderboardUser's equality. For example, participants [u1, u2] with profiles
		// [p(u2)]: u1 matches nothing, reaches the last index and gets an unknown profile; u2 gets
		// p(u2).
		LinkedHashSet users = new LinkedHashSet();
		for (ChallengeParticipant participant : (List<ChallengeParticipant>) participants) {
			Subject subject = participant.getSubject();
			if (profiles.isEmpty()) {
				addLeaderboardUser(users, createUnknownProfile(subject.getId()), participant);
				continue;
			}
			for (int i = 0; i < profiles.size(); i++) {
				UserProfileResult profile = (UserProfileResult) profiles.get(i);
				if (subject.getId().equals(profile.getId())) {
					addLeaderboardUser(users, profile, participant);
					break;
				}
				// Reached only when no earlier profile matched, since a match breaks out of the
				// loop. The placeholder is added once, after the last profile is checked.
				if (i == profiles.size() - 1) {
					addLeaderboardUser(users, createUnknownProfile(subject.getId()), participant);
				}
			}
		}
		return new ArrayList(users);
	}

	private void addLeaderboardUser(
			Set users,
			UserProfileResult profile,
			ChallengeParticipant participant
	) {
		Object rank = participant.getRank();
		// A null rank becomes empty text instead of the word "null".
		String rankText = String.valueOf(rank == null ? "" : rank);
		String profileImage = AppUtils.getProfileImageHref(profile);
		String displayName = profile.getDisplayName() != null ? profile.getDisplayName() : null;
		List<Double> values = participant.getValues();
		// Only the first value of the participant is shown; with no values it is null.
		Double value = CommonUtils.isNotEmptyCollection(values) ? values.get(0) : null;
		String subjectId = participant.getSubject() != null ? participant.getSubject().getId() : "";
		Team team = participant.getTeam();
		// The row counts as invalid only when the profile's valid flag is exactly FALSE. A null
		// flag does not mark it invalid.
		boolean invalid = CommonUtils.isEqual(profile.getValid(), Boolean.FALSE);
		ChallengeLeaderboardUser user = new ChallengeLeaderboardUser(rankText, profileImage, displayName, value, subjectId, invalid);
		user.setTeam(team);
		users.add(user);
	}

	/**
	 * Placeholder profile carrying the participant's id and the localized unknown name as first
	 * name, so the leaderboard still shows a row.
	 */
	private UserProfileResult createUnknownProfile(String userId) {
		Name.Builder builder = new Name.Builder();
		builder.firstName(TrackerApplication.getInstance2().getString(ResourceIds.UNKNOWN_NAME));
		return new UserProfileResult.UserProfileResultBuilder().name(builder.build()).id(userId).build();
	}

	public Observable fetchSharedWith(
			final SocialChallenge challenge
	) {
		// With no sharing, the stream completes without emitting. Otherwise it looks up the groups
		// whose ids are the sharing subjects; null subjects become an empty id list.
		final Sharing sharing = challenge.getSharing();
		if (sharing != null) {
			List subjectIds = CollectionUtils.mapCollection(
					CommonUtils.nullToEmptyCollection(sharing.getSubjects()),
					input -> ((Subject) input).getId()
			);
			return new GroupService().fetchGroupsList(subjectIds);
		} else {
			return Observable.empty();
		}
	}

	public Observable fetchParticipantsByUserId(final String link) {
		// The profile is fetched first, but the request uses only the given link, without params.
		return fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object response) {
						return fetchParticipantsById(link, (UserProfileResult) response);
					}
				}
		);
	}

	public Observable fetchParticipantsByUserIdWithParams(
			final String link,
			final Map params
	) {
		// Same as fetchParticipantsByUserId, but the given params are sent with the link.
		return fetchCurrentUserProfile().flatMap(
				new Function() {
					@Override
					public ObservableSource apply(final Object response) {
						return fetchParticipantsWithParams(link, params, (UserProfileResult) response);
					}
				}
		);
	}

	private static ObservableSource fetchParticipantsWithParams(
			String link,
			Map params,
			UserProfileResult response
	) {
		return ApiClient.getInstance().getUserServiceDefault().getChallengeParticipants(link, params);
	}

	private static ObservableSource fetchParticipantsById(
			String link,
			UserProfileResult response
	) {
		return ApiClient.getInstance().getUserServiceDefault().getChallengeParticipants(link);
	}

	public Observable<SocialChallenge> fetchChallengeById(SocialChallenge challenge) {
		// Reloads the challenge from its self link without computing status or media.
		String link = ResourceLink.findDecodedServerPath(challenge.getLinks(), "self");
		return ApiClient.getInstance().getUserServiceDefault().getChallenge(link);
	}

	private ObservableSource uploadImageIfPresent(
			Uri imageUri,
			Context mContext,
			UpdateChallengeRequest updateChallengeRequest,
			SocialChallenge actualChallenge
	) {
		// The upload runs synchronously inside the flatMap, on the thread of the update response.
		// It uses the request's links, not those of the returned challenge, and a failure during
		// it ends the stream with an error.
		if (imageUri != null) {
			uploadChallengeImage(mContext, updateChallengeRequest.toSocialChallenge(), imageUri);
		}
		return Observable.just(actualChallenge);
	}

	public void uploadChallengeImage(
			Context context,
			SocialChallenge challenge,
			Uri imageUri
	) {
		// Two steps in order. First a header medium is created under the challenge's media
		// relation with the current UTC time; then the JPEG bytes are uploaded to that medium's
		// self link. Both calls block.
		String mediaLink = ResourceLink.findDecodedServerPath(
				challenge.getLinks(),
				"http://fenveria.com/rels#media"
		);
		String dateString = DateUtils2.toIsoUtcString(new Date(System.currentTimeMillis()));
		MediaParameter params = new MediaParameter(dateString, "header");
		Medium medium = ApiClient.getInstance().getUserServiceDefault().uploadImageWithoutObservable(
				mediaLink,
				params
		);

		String fileLocation = FileUtils.getRealPathFromUri(context, imageUri);
		// When the Uri has no file path, it returns after the medium record is already created,
		// without uploading any bytes.
		if (fileLocation == null) {
			return;
		}

		final File file = new File(fileLocation);
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The file is decoded to a Bitmap with default options and re-encoded to bytes by
		// BitmapUtils before upload.
		byte[] byteArray = BitmapUtils.toByteArray(BitmapFactory.decodeFile(file.getAbsolutePath(), bitmapOptions));
		RequestBody body = RequestBody.create(MediaTypes.JPEG, byteArray);
		String mediaUploadLink = ResourceLink.findDecodedServerPath(medium.getLinks(), "self");
		ApiClient.getInstance().getImageRetrofit2().create(RestUser.class).uploadImageWithoutObservable(mediaUploadLink, body);
	}

	public Observable<ChallengeParticipant> setChallengeNotifications(final SocialChallenge challenge, final boolean hideNotifications) {
		// The participations fetched are the current user's, filtered to this challenge; the first
		// one receives the flag.
		return fetchParticipants(challenge)
				.subscribeOn(ApiClient.createScheduler())
				.flatMap(
						new Function() {
							@Override
							public ObservableSource apply(Object response) {
								return setHideNotificationsOnParticipant(
										hideNotifications,
										(ChallengeParticipantResult) response
								);
							}
						}
				);
	}

	private static ObservableSource setHideNotificationsOnParticipant(
			boolean hideNotifications,
			ChallengeParticipantResult resultParticipant
	) {
		// With no participation, it logs and emits an empty participant without sending any
		// request.
		if (resultParticipant == null || resultParticipant.getData() == null || resultParticipant.getData().isEmpty()) {
			Logger2.logInfo("Challenge participant absent");
			return Observable.just(new ChallengeParticipant.Builder().build());
		}
		final ChallengeParticipant participant = (ChallengeParticipant) resultParticipant.getData().get(0);
		Custom participantCustom;
		// Keeps the other custom fields of the participation and only sets the notification flag.
		// A missing Custom is created.
		if (participant.getCustom() == null) {
			participantCustom = new Custom();
		} else {
			participantCustom = participant.getCustom();
		}
		participantCustom.setHideNotifications(hideNotifications);
		String link = ResourceLink.findDecodedServerPath(participant.getLinks(), "self");
		ChallengeParticipant.ChallengeParticipantCustom customParticipant = new ChallengeParticipant.ChallengeParticipantCustom(
				participantCustom
		);
		return ApiClient.getInstance().getUserServiceDefault().postHideChallengeNotifications(
				link,
				customParticipant
		);
	}

	public Observable<OptionalValue<Boolean>> fetchHideNotificationFlag(final SocialChallenge challenge) {
		// Emits an empty OptionalValue when the user has no participation in the challenge.
		// Otherwise it emits the flag, which is false when the participation has no custom data.
		return fetchParticipants(challenge)
				.subscribeOn(ApiClient.createScheduler())
				.flatMap(
						new Function() {
							@Override
							public ObservableSource apply(Object response) {
								return readHideNotifications((ChallengeParticipantResult) response);
							}
						}
				);
	}

	private static ObservableSource readHideNotifications(ChallengeParticipantResult resultParticipant) {
		if (resultParticipant == null || resultParticipant.getData() == null || resultParticipant.getData()
				.isEmpty()) {
			Logger2.logInfo("Challenge participant absent");
			return Observable.just(new OptionalValue());
		}

		final ChallengeParticipant participant = (ChallengeParticipant) resultParticipant.getData().get(0);
		return Observable.just(participant.getCustom() != null && participant.getCustom().isHideNotifications()).map(
				new Function() {
					@Override
					public OptionalValue apply(Object hideNotifications)
					{
						return new OptionalValue(hideNotifications);
					}
				}
		);
	}

	// ------------------------------------------------------------------ names the screens call




	/** The challenges of the ids; see fetchChallengesWithIds. */
	public Observable fetchChallengesByList(List ids) {
		return fetchChallengesWithIds(ids);
	}


	/** The user's permissions mapped for the group; see fetchGroupPermissionsMappedForGroup. */
	public Observable fetchGroupPermissionsMapped(final String userId, Group group) {
		return fetchGroupPermissionsMappedForGroup(userId, group);
	}



	/** Leaderboard rows of the participants with their profiles; see toLeaderboardUsers. */
	public List buildLeaderboard(List participants, List profiles) {
		return toLeaderboardUsers(participants, profiles);
	}

	/**
	 * The subject ids of the participants, in participant order; participants without a subject
	 * are skipped. Null when the list is null or empty.
	 */
	public static List extractSubjectIds(List participants) {
		if (participants == null || participants.isEmpty()) {
			return null;
		}
		List ids = new ArrayList();
		// For example, [p1 with subject s1, null, p3 without subject] gives [s1].
		for (Object item : participants) {
			ChallengeParticipant participant = (ChallengeParticipant) item;
			if (participant != null && participant.getSubject() != null) {
				ids.add(participant.getSubject().getId());
			}
		}
		return ids;
	}

	/**
	 * Loads the challenge of the id on the REST scheduler and delivers it on the main thread;
	 * dispose the result to drop the delivery.
	 */
	public Disposable getChallenge(final String challengeId, final Consumer<SocialChallenge> onLoaded,
			final Consumer<Throwable> onError) {
		// Unlike subscribeChallenge, the callbacks go straight to subscribe without a null check
		// or catch, so onLoaded must not be null.
		return fetchChallenge(challengeId)
				.subscribeOn(ApiClient.createScheduler())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(challenge -> onLoaded.accept((SocialChallenge) challenge), onError);
	}

	/**
	 * The medium of the given id among the current user's media; empty when the server has none
	 * of that id.
	 */
	public Observable<OptionalValue<Medium>> fetchMediumList(String mediumId) {
		Map<String, String> params = new HashMap<>();
		params.put("ids", mediumId);
		// Looks up the id in the current user's media relation and wraps the first match; no match
		// gives an OptionalValue holding null.
		return fetchCurrentUserProfile()
				.flatMap(profile -> users().getMedia(path(profile.getLinks(), rel("media")), params))
				.map(result -> new OptionalValue<Medium>(
						CommonUtils.isNullOrEmptyCollection(result.getData()) ? null : (Medium) result.getData().get(0)));
	}
}
