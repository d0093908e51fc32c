/*
 * Builds the state behind a social feed in stages that each take and return a FeedState.
 * loadPostDetails wraps a posts result and adds the challenges its posts refer to. loadPostObjects
 * loads tags for the post objects, and FeedState, as a ListCallback, files TagState results into
 * itemsByKey. loadProfiles then fetches the profiles of post authors and of users found in those
 * tag items, so it sees tag users only once itemsByKey is filled. Each stage that fails logs the
 * error and passes the state on unchanged, so later stages still get a usable state.
 */
package com.ralnoto.tracker.legacy.utils;

import android.text.TextUtils;
import android.view.View;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.features.comments.CommentsView;
import com.ralnoto.tracker.legacy.model.beans.ChallengesResult;
import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectKind;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserPost;
import com.ralnoto.tracker.legacy.model.beans.UserPostsResult;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.ChallengeService;

import app.tags.ListCallback;
import app.tags.TagHelper;
import app.tags.TagState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.adapters.SocialFeedAdapter;

public abstract class FeedPostsLoader {
    /**
     * Thin forwarders used by the lambdas below; each returns the same FeedState instance it was
     * given.
     */
    private static FeedState mergeChallenges(FeedState state, ChallengesResult challengesResult, ChallengesResult challengesResult1) {
        return mergeChallengesInto(state, challengesResult, challengesResult1);
    }

    private static FeedState storeProfiles(FeedState state, UserProfilesResult profilesResult) {
        return setProfilesOn(state, profilesResult);
    }

    private static FeedState logProfilesError(FeedState state, Throwable throwable) {
        return logProfilesFailure(state, throwable);
    }

    private static FeedState logLoadError(FeedState state, Throwable throwable) {
        return logLoadFailure(state, throwable);
    }

    public static Observable<FeedState> loadPostDetails(UserPostsResult postsResult) {
        // Fetches challenges known only through participations, skipping ids whose challenges the
        // posts already carry, and pairs them with the challenges taken from the posts. zip merges
        // the pair into a new FeedState. If either source completes without an item, zip emits
        // nothing and defaultIfEmpty yields the bare state. On error, the error is logged and the
        // bare state is emitted.
        Set challengeIds = ChallengeUtils.getParticipantChallengeIds(postsResult);
        // Example: participant ids {a, b, c} minus post challenge ids {b} leave {a, c} to fetch.
        challengeIds.removeAll(ChallengeUtils.getChallengeIds(postsResult));
        Observable obs1 = ChallengeService.getInstance3().fetchChallengesByList(new ArrayList(challengeIds));
        Observable obs2 = ChallengeUtils.fromUserPosts(postsResult);
        final FeedState state = new FeedState(postsResult);

        return Observable.zip(obs1, obs2, (challengesResult, challengesResult2) ->
                mergeChallenges(state, (ChallengesResult) challengesResult, (ChallengesResult) challengesResult2))
        .defaultIfEmpty(state)
        .onErrorReturn(throwable -> logLoadError(state, (Throwable) throwable));
    }

    public static Observable<FeedState> loadPostObjects(FeedState state) {
        // Collects the non-null objects of all posts, treating null data as empty, and hands them
        // to TagHelper together with the state, whose onResult files TagState results into
        // itemsByKey.
        Collection posts = CommonUtils.nullToEmptyCollection(state.getPosts().getData());
        List objects = new ArrayList();
        UserPost post;
        PostObject obj;
        for (Iterator iterator1 = posts.iterator(); iterator1.hasNext(); ) {
            post = (UserPost) iterator1.next();
            obj = post.getObject();
            if (obj != null) {
                objects.add(obj);
            }
        }
        return TagHelper.loadAllMoveTags(state, objects);
    }

    public static Observable<FeedState> loadProfiles(FeedState state) {
        Collection posts = CommonUtils.nullToEmptyCollection(state.getPosts().getData());
        // Gathers the ids of users who are post subjects and of users named in loaded tag items. A
        // TreeSet requests each id once, in sorted order. The profiles are then fetched with the
        // option deleted=true and stored on the state.
        Set userIds = new TreeSet();
        Subject subject;
        UserPost post;
        Iterator iterator1 = posts.iterator();
        while (iterator1.hasNext()) {
            post = (UserPost) iterator1.next();
            subject = post.getSubject();
            // Only subjects of USER kind count; every post is expected to have a subject.
            if (Subject.Kind.USER.getKind().equals(subject.getKind())) {
                userIds.add(subject.getId());
            }
        }

        TagState value;
        for (Iterator iterator2 = state.getItemsByKey().entrySet().iterator(); iterator2.hasNext(); ) {
            Map.Entry entry = (Map.Entry) iterator2.next();
            value = ((TagState) entry.getValue());
            if (value != null && !CommonUtils.isNullOrEmptyText(value.userId)) {
                userIds.add(value.userId);
            }
        }

        Map queryOptions = new HashMap();
        queryOptions.put("deleted", String.valueOf(true));
        return HealthDataService2.getInstance().fetchLeaderUsers(new ArrayList(userIds), queryOptions)
                .map(profilesResult -> storeProfiles(state, (UserProfilesResult) profilesResult))
                .defaultIfEmpty(state)
                .onErrorReturn(throwable -> logProfilesError(state, (Throwable) throwable));
    }

    public static UserPostsResult filterVisiblePosts(UserPostsResult postsResult) {
        // Keeps a post only when its object has a non-empty kind that parses to a known
        // ObjectKind, and keeps MEDIUM objects only when their type is "contest"; a MEDIUM object
        // of type "photo" is dropped. The input's links are copied so paging still works on the
        // filtered result.
        ArrayList visiblePosts = new ArrayList();
        Iterator iterator = postsResult.getData().iterator();

        while (iterator.hasNext()) {
            UserPost post = (UserPost) iterator.next();
            UserMove object = post.getObject();
            if (object != null) {
                String kind = object.getKind();
                if (!CommonUtils.isNullOrEmptyText(kind) &&
                    !ObjectKind.fromString(kind).equals(ObjectKind.UNKNOWN) &&
                    (!ObjectKind.fromString(kind).equals(ObjectKind.MEDIUM) ||
                            ((UserMove)object).getType().equals("contest"))) {
                    visiblePosts.add(post);
                }
            }
        }
        return (new UserPostsResult.Builder()).data(visiblePosts).links(postsResult.getLinks()).build();
    }

    public static String getMessageText(NotificationDatum data) {
        // Joins lead and body with one space only when both are non-empty, and null parts count as
        // empty. Lead "Well done" and body "Keep going" give "Well done Keep going"; a missing
        // body gives just "Well done".
        String separator = !TextUtils.isEmpty(data.getLead()) && !TextUtils.isEmpty(data.getBody()) ? " " : "";
        return CommonUtils.nullToEmptyString(data.getLead()) + separator + CommonUtils.nullToEmptyString(data.getBody());
    }

    private static FeedState mergeChallengesInto(FeedState state, ChallengesResult challengesObject1, ChallengesResult challengesObject2) {
        // Concatenates both challenge lists, fetched ones first, treating a null list as empty and
        // keeping duplicates. It then replaces the state's challenges and returns the same state.
        ArrayList mergedChallenges = new ArrayList();
        mergedChallenges.addAll((Collection) CommonUtils.firstNonNull(challengesObject1.getData(), new ArrayList()));
        mergedChallenges.addAll((Collection) CommonUtils.firstNonNull(challengesObject2.getData(), new ArrayList()));
        state.setChallenges((new ChallengesResult.Builder()).data(mergedChallenges).build());
        return state;
    }

    private static FeedState logLoadFailure(FeedState state, Throwable throwable) {
        Logger2.logException(throwable);
        return state;
    }

    private static FeedState setProfilesOn(FeedState state, UserProfilesResult profilesResult) {
        state.setProfiles(profilesResult);
        return state;
    }

    private static FeedState logProfilesFailure(FeedState state, Throwable throwable) {
        Logger2.logException(throwable);
        return state;
    }

    public static void refreshComment(CommentsView commentsView, SocialFeedAdapter adapter, TagState item) {
        // The comments panel is refreshed only while visible, but the reaction is always stored in
        // the adapter and the whole list redrawn.
        if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
            commentsView.refreshActions(item);
        }
        adapter.putReaction(item);
        adapter.notifyDataSetChanged();
    }

    /**
     * Mutable holder shared by the loading stages: posts is fixed at creation and the rest is
     * filled in later. The getters return the live maps, so callers that change them change the
     * state.
     */
    public static class FeedState implements ListCallback {
        private final UserPostsResult posts;
        private UserProfilesResult profiles = new UserProfilesResult();
        private ChallengesResult challenges = new ChallengesResult();
        private Map itemsByKey = new HashMap();
        private Map commentsByObject = new HashMap();

        FeedState(UserPostsResult postsResult) {
            // A null result becomes an empty UserPostsResult, so getPosts never returns null.
            posts = postsResult != null ? postsResult : new UserPostsResult();
        }

        public static void putItem(Map itemsByKey, TagState item) {
            itemsByKey.put(itemKey(item.entityId, item.entityKind), item);
        }

        public static TagState getItem(Map itemsByKey, String entityId, String entityKind) {
            return (TagState) itemsByKey.get(itemKey(entityId, entityKind));
        }

        private static String itemKey(String entityId, String entityKind)  {
            // Key is the id followed by the kind with no separator: id "42" and kind "move" give
            // "42move". onResult builds keys the same way inline, and both must agree for getItem
            // to find items.
            return entityId + entityKind;
        }

        @Override
        public void onResult(List items)  {
            TagState obj;
            // Adds or replaces one entry per TagState; a later item with the same id and kind
            // overwrites the earlier one.
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                obj = (TagState) iterator.next();
                itemsByKey.put(obj.entityId + obj.entityKind, obj);
            }
        }

        public ChallengesResult getChallenges() {
            return challenges;
        }

        public Map getCommentsByObject() {
            return commentsByObject;
        }

        public Map getItemsByKey() {
            return itemsByKey;
        }

        public UserPostsResult getPosts() {
            return posts;
        }

        public UserProfilesResult getProfiles() {
            return profiles;
        }

        public void setChallenges(ChallengesResult challengesResult) {
            challenges = challengesResult;
        }

        public void addComments(CommentsResult commentsResult) {
            // Groups comments by their object's id, creating a list the first time an id appears
            // and appending in arrival order, so repeated calls accumulate. Null or empty data
            // leaves the map as it is. Each comment must have an object.
            if (CommonUtils.isNullOrEmptyCollection(commentsResult.getData())) {
                return;
            }
            Iterator iterator = commentsResult.getData().iterator();

            while (iterator.hasNext()) {
                Comment comment = (Comment) iterator.next();

                if (!commentsByObject.containsKey(comment.getObject().getId())) {
                    commentsByObject.put(comment.getObject().getId(), new ArrayList());
                }
                ((List) commentsByObject.get(comment.getObject().getId())).add(comment);
            }

        }

        public void setProfiles(UserProfilesResult profilesResult) {
            profiles = profilesResult;
        }
    }
}
