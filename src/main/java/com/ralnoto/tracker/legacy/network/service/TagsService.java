/*
 * A lazily created singleton that loads tags, mostly "like" tags, and like counts. Each public
 * method builds a query map, fetches either the API root or the current user's profile, then
 * flatMaps into a private loader. The loader resolves the tags URL by its relation in that
 * resource's links and issues the request. Most requests go through CacheManager under keys joined
 * from entityIds, entityKinds, radiosets and a fixed name. clearCache rebuilds those same keys, so
 * key names must stay in step between loaders and clearCache. getRecentLikes also pages through
 * tags and then loads the profiles of the users who tagged.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.RootResult;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.Tag;
import com.ralnoto.tracker.legacy.model.beans.TagResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import analytics.CacheManager;
import analytics.RequestType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import retrofit2.http.QueryMap;

public class TagsService {

    /**
     * Holder idiom: the class initializer creates the instance on the first getInstance call, and
     * JVM class-initialization rules make that thread-safe.
     */
    private static abstract class InstanceHolder {
        public static final TagsService instance = new TagsService();
    }

    public static TagsService getInstance() {
        return TagsService.InstanceHolder.instance;
    }


    /**
     * Static with a (url, queryMap) shape so it can be passed to fetchPages as a method reference.
     */
    private static Observable fetchTags(String url, Map<String, String> queryMap) {
        return ApiClient.getInstance().getUserServiceDefault().getTags(url, queryMap);
    }

    private ObservableSource loadUsersWhoLiked(Map<String, String> queryMap, RootResult root) {
        // Starts paging from the root's tags link with the shared query map, giving an empty
        // TagResult as the starting value.
        Observable<TagResult> tagsObs = PaginatedRequests.fetchPages(
                ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#tags"),
                TagsService::fetchTags,
                new TagResult(),
                queryMap);

        // The key comes from the query map's own values, so it matches the USERS_WHO_LIKED entry
        // clearCache expires only when the same strings are used. The cached tags then feed the
        // profile lookup.
        return CacheManager.INSTANCE.loadWithKey(
                tagsObs,
                RequestType.GET_TAGS,
                cacheKey(
                        queryMap.get("entityIds"),
                        queryMap.get("entityKinds"),
                        queryMap.get("radiosets"),
                        "USERS_WHO_LIKED_CACHE_KEY"),
                queryMap
        ).flatMap(tagResult -> fetchTaggedSubjects(root, (TagResult) tagResult));
    }

    /**
     * Fetch the profile data of all the user subjects that have tags
     */
    private static ObservableSource fetchTaggedSubjects(RootResult root, TagResult result) {
        // A set, so a user who tagged several times is looked up once.
        Set<String> taggedUserIds = new HashSet<>();
        // Null data is treated as an empty list, which leads to a lookup with no ids.
        for (Tag tag : (Collection<Tag>) CommonUtils.nullToEmptyCollection(result.getData())) {
            // Non-user subjects map to null via userSubjectId, and a null subject falls back to
            // the default, also null.
            String subjectId =
                    (String) CommonUtils.mapOrDefault(
                            tag.getSubject(),
                            subject -> userSubjectId((Subject) subject),
                            null);
            // isEmpty covers both null and "", so only real user ids are kept.
            if (!TextUtils.isEmpty(subjectId))
                taggedUserIds.add(subjectId);
        }

        // No extra query parameters are sent with the profile lookup.
        Map<String, String> queryParams = new HashMap<>();

        return HealthDataService2.getInstance().fetchUserProfilesByIds(
                root,
                new ArrayList<>(taggedUserIds),
                queryParams);
    }

    private static String userSubjectId(Subject subject) {
        // Compares against the USER kind string; any other kind yields null, which the caller
        // drops.
        if (Subject.Kind.USER.getKind().equals(subject.getKind()))
            return subject.getId();
        else
            return null;
    }

    /**
     * Not cached: each call hits the tags link from the profile directly.
     */
    private static ObservableSource loadTagsFromProfile(Map<String, String> queryMap, UserProfileResult userProfile) {
        return ApiClient.getInstance().getUserServiceDefault().getTags(
                ResourceLink.findDecodedServerPath(userProfile.getLinks(), "http://fenveria.com/rels#tags"), queryMap);
    }

    private ObservableSource loadLatestLikeTag(Map<String, String> queryMap, String entityIds, String entityKinds, String radiosets, RootResult root) {
        return getTagsWithCache(
                ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#tags")
                , queryMap
                , cacheKey(entityIds, entityKinds, radiosets, "LATEST_LIKE_CACHE_KEY")
        );
    }

    /**
     * Uses its own LIKE_TAGS_CACHE_KEY entry, separate from the LATEST_LIKE_CACHE_KEY entry that
     * loadLatestLikeTag writes.
     */
    private ObservableSource loadLatestLikeTagCached(Map<String, String> queryMap, String entityIds, String entityKinds, String radiosets, RootResult root) {
        // Uses the same URL and query shape as loadLatestLikeTag but caches under a separate key
        // name.
        return getTagsWithCache(
                ResourceLink.findDecodedServerPath(root.getLinks(), "http://fenveria.com/rels#tags")
                , queryMap
                , cacheKey(entityIds, entityKinds, radiosets, "LIKE_TAGS_CACHE_KEY")
        );
    }

    /**
     * Plain concatenation. For example, ("7", "post", "r1", "LIKE_TAGS_CACHE_KEY") gives
     * "7postr1LIKE_TAGS_CACHE_KEY", and a null argument contributes "null".
     */
    private String cacheKey(String entityIds, String entityKinds, String radiosets, String cacheKeyName) {
        return entityIds + entityKinds + radiosets + cacheKeyName;
    }

    private Observable<TagResult> getTagsWithCache(@NonNull String url, @QueryMap final Map<String, String> queryMap, String cacheKey) {
        Observable<TagResult> tagsObs = ApiClient.getInstance().getUserServiceDefault().getTags(url, queryMap);

        // CacheManager receives the uncached request, the request type, the key and the query map,
        // and returns the result it resolves.
        return CacheManager.INSTANCE.loadWithKey(
                tagsObs,
                RequestType.GET_TAGS,
                cacheKey, queryMap);
    }

    /**
     * The throwable is discarded, and an OptionalValue with no value signals that the profile
     * failed.
     */
    private static OptionalValue emptyOptional(Throwable t) {
        return new OptionalValue();
    }

    private ObservableSource<TagResult> loadUserLikes(boolean cached, Map<String, String> queryMap, String entityIds, String entityKinds, String radiosets,
                              OptionalValue optional) {
        // A failed profile emits nothing and completes, so getLikesPage yields an empty stream
        // rather than an error.
        if (optional.value == null)
            return Observable.empty();

        String path = ResourceLink.findDecodedServerPath(((UserProfileResult) optional.value).getLinks(), "http://fenveria.com/rels#tags");

        // Deleted and active likes go to separate entries: "true" in the deleted query picks
        // DELETED_USER_LIKES_CACHE_KEY, and anything else picks USER_LIKES_CACHE_KEY.
        if (cached) {
            return getTagsWithCache(path, queryMap, cacheKey(entityIds, entityKinds, radiosets,
                    "true".equals(queryMap.get("deleted")) ? "DELETED_USER_LIKES_CACHE_KEY" : "USER_LIKES_CACHE_KEY"));
        } else {
            return ApiClient.getInstance().getUserServiceDefault().getTags(path, queryMap);
        }

    }


    public void clearCache(String entityIds, String entityKinds, String radiosets) {
        // Expires the five key names used under GET_TAGS. The arguments must equal those used for
        // loading, or the keys will not match.
        CacheManager.INSTANCE.expire(
                RequestType.GET_TAGS,
                cacheKey(entityIds, entityKinds, radiosets, "LATEST_LIKE_CACHE_KEY"),
                cacheKey(entityIds, entityKinds, radiosets, "LIKE_TAGS_CACHE_KEY"),
                cacheKey(entityIds, entityKinds, radiosets, "USER_LIKES_CACHE_KEY"),
                cacheKey(entityIds, entityKinds, radiosets, "DELETED_USER_LIKES_CACHE_KEY"),
                cacheKey(entityIds, entityKinds, radiosets, "USERS_WHO_LIKED_CACHE_KEY"));
        // Counts are cached under GET_TAG_COUNTS with Tag.LIKE_VALUE as the key name, matching
        // getLikeCounts.
        CacheManager.INSTANCE.expire(
                RequestType.GET_TAG_COUNTS,
                cacheKey(entityIds, entityKinds, radiosets, Tag.LIKE_VALUE));
    }

    /**
     * Returns only the most recent like, because of limit 1.
     */
    public Observable getLatestLike(String entityIds, String entityKinds, String radiosets) {
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("radiosets", radiosets);
        queryMap.put("value", Tag.LIKE_VALUE);
        queryMap.put("entityIds", entityIds);
        queryMap.put("entityKinds", entityKinds);
        // Bounds results by modification time at tomorrow's date, as formatted by DateUtils2.
        queryMap.put("modifiedBefore", DateUtils2.formatTomorrowIso());
        queryMap.put("limit", "1");

        return HealthDataService2.getInstance().fetchRoot2()
                .flatMap(root -> loadLatestLikeTag(queryMap, entityIds, entityKinds, radiosets, (RootResult) root));
    }

    /**
     * entityKinds is not sent in the query but still forms part of the cache key.
     */
    public Observable<TagResult> getLikeTags(String entityIds, String entityKinds, String radiosets) {
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("entityIds", entityIds);
        queryMap.put("radiosets", radiosets);
        queryMap.put("value", Tag.LIKE_VALUE);

        return HealthDataService2.getInstance().fetchRoot2()
                .flatMap(root -> loadLatestLikeTagCached(queryMap, entityIds, entityKinds, radiosets, (RootResult) root));
    }

    public Observable<Count> getLikeCounts(String entityIds, String entityKinds, String radiosets) {

        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("radiosets", radiosets);
        queryMap.put("value", Tag.LIKE_VALUE);
        queryMap.put("entityIds", entityIds);
        queryMap.put("entityKinds", entityKinds);
        // "*" is sent as the counts parameter; the response is read as a Count.
        queryMap.put("counts", "*");

        return HealthDataService2.getInstance().fetchRoot2()
                .flatMap(root -> {
                    Observable<Count> countObs = ApiClient.getInstance().getUserServiceDefault().getCounts(
                            ResourceLink.findDecodedServerPath(((RootResult) root).getLinks(), "http://fenveria.com/rels#tags"), queryMap);

                    return CacheManager.INSTANCE.loadWithKey(
                            countObs,
                            RequestType.GET_TAG_COUNTS,
                            cacheKey(entityIds, entityKinds, radiosets, Tag.LIKE_VALUE),
                            queryMap);
                });
    }

    /**
     * Takes radiosets first, unlike the other public methods. It has no value filter, so it is not
     * limited to likes, and it is not cached.
     */
    public Observable getUserProfileTags(String radiosets, String entityIds, String entityKinds) {
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("radiosets", radiosets);
        queryMap.put("entityIds", entityIds);
        queryMap.put("entityKinds", entityKinds);

        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfile -> loadTagsFromProfile(queryMap, (UserProfileResult) userProfile));
    }

    /**
     * deleted is unboxed via toString, so it must be non-null. Each page holds at most 50 tags.
     */
    public Observable<TagResult> getLikesPage(String entityIds, String entityKinds, Boolean deleted, boolean cached, String radiosets) {
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("radiosets", radiosets);
        queryMap.put("value", Tag.LIKE_VALUE);
        queryMap.put("entityIds", entityIds);
        queryMap.put("entityKinds", entityKinds);
        queryMap.put("limit", String.valueOf(50));
        queryMap.put("deleted", deleted.toString());

        // A failing profile request yields an empty result instead of an error
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .map(OptionalValue::new)
                .onErrorReturn(TagsService::emptyOptional)
                .flatMap(optional -> loadUserLikes(cached, queryMap, entityIds, entityKinds, radiosets, (OptionalValue) optional));
    }

    public Observable<TagResult> getLikes(String entityIds, String entityKinds, String radiosets) {
        // Non-deleted likes, always through the cache.
        return getLikesPage(entityIds, entityKinds, Boolean.FALSE, true, radiosets);
    }

    public Observable<com.ralnoto.tracker.legacy.model.beans.UserProfilesResult> getRecentLikes(String entityIds, String entityKinds, String radiosets) {
        Map<String, String> queryMap = new HashMap<>();

        queryMap.put("radiosets", radiosets);
        queryMap.put("value", Tag.LIKE_VALUE);
        queryMap.put("entityIds", entityIds);
        queryMap.put("entityKinds", entityKinds);
        // Each page requests up to 250 tags, and fetchPages keeps paging from the tags link.
        queryMap.put("limit", Integer.toString(250));
        queryMap.put("modifiedBefore", DateUtils2.formatTomorrowIso());
        queryMap.put("deleted", Boolean.FALSE.toString());

        return HealthDataService2.getInstance().fetchRoot2()
                .flatMap(root -> loadUsersWhoLiked(queryMap, (RootResult) root));
    }
}
