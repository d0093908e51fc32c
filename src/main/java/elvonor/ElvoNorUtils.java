/*
 * Selects and orders a challenge's contest media: drops entries that are not valid, are blocked or
 * have no formats, keeps one entry per user subject and sorts newest first. Other helpers search
 * the contest media for the current user's entries in different ways. Blocking is decided by
 * isDecisionBlock from a decision string with a classification fallback. ChallengeState is a
 * mutable holder that the photo page pipeline fills with media, tag states by key, user profiles
 * and comments by object id.
 */
package elvonor;

import android.text.TextUtils;

import app.tags.ListCallback;
import app.tags.TagState;

import com.ralnoto.tracker.legacy.model.beans.Comment;
import com.ralnoto.tracker.legacy.model.beans.CommentsResult;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.Subject;
import com.ralnoto.tracker.legacy.model.beans.UserProfilesResult;
import com.ralnoto.tracker.legacy.model.beans.coach.PostObject;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ElvoNorUtils {

    // Keeps one medium per user subject and drops media without one
    private static List deduplicateBySubject(List all) {
        // A null or empty list is returned as it is.
        if (!CommonUtils.isNullOrEmptyCollection(all)) {
            Map results = new HashMap();

            for (Iterator iterator = all.iterator(); iterator.hasNext(); ) {
                Medium medium = (Medium) iterator.next();
                String subjectId = null;
                if (medium.getSubject() != null) {
                    if (TextUtils.equals(medium.getSubject().getKind(), Subject.Kind.USER.getKind()))
                        subjectId = medium.getSubject().getId();
                }
                if (TextUtils.isEmpty(subjectId)) {
                    // Removal goes through the iterator, so the list passed in also loses the
                    // media that have no user subject.
                    iterator.remove();
                } else {
                    if (!results.keySet().contains(subjectId)) {
                        results.put(subjectId, medium);
                    } else {
                        Medium storedMedium = (Medium) results.get(subjectId);
                        // For duplicates the entry with the smaller time string wins, and on equal
                        // times the smaller id wins; example: times equal and ids 7 and 3 keep id
                        // 3.
                        if (medium.getTime().compareTo(storedMedium.getTime()) == 0) {
                            if (medium.getId().compareTo(storedMedium.getId()) >= 0)
                                results.put(subjectId, storedMedium);
                            else
                                results.put(subjectId, medium);
                        } else if (medium.getTime().compareTo(storedMedium.getTime()) > 0) {
                            results.put(subjectId, storedMedium);
                        } else {
                            results.put(subjectId, medium);
                        }
                    }
                }
            }

            // The result follows HashMap order, so callers must sort it; filterContestMedia does.
            all = new ArrayList(results.values());
        }

        return all;
    }

    public static List filterContestMedia(List data) {
        // Only media of the contest type are examined; the others never reach the result.
        List contest = Format.filterMediasByType(data, "contest");
        if (!CommonUtils.isNullOrEmptyCollection(contest)) {
            Iterator i = contest.iterator();

            while (i.hasNext()) {
                Medium medium = (Medium) i.next();
                // An entry is dropped if any one check fails: not valid, blocked, or without
                // formats.
                if (!medium.getValid() || isBlocked(medium) || hasNoFormats(medium)) {
                    i.remove();
                }
            }
        }

        List filtered = deduplicateBySubject(contest);
        sortByTime(filtered);
        return filtered;
    }

    /**
     * Returns the first contest medium that is valid, blocked and owned by the current user, or
     * null when there is no challenge, no user id or no match.
     */
    public static Medium findBlockedMedium(SocialChallenge challenge) {
        if (challenge == null) {
            return null;
        } else {
            String userId = DataRepository.getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                return null;
            } else {
                List data1 = challenge.getMedia();
                List data2 = Format.filterMediasByType(data1, "contest");
                Iterator iterator = data2.iterator();

                while (true) {
                    Medium medium;
                    String id;
                    boolean blocked;
                    // Each nested loop moves to the next medium as soon as one check fails:
                    // validity first, then blocking, then ownership.
                    do {
                        do {
                            do {
                                if (!iterator.hasNext()) {
                                    return null;
                                }

                                medium = (Medium) iterator.next();
                                if (medium.getSubject() == null) {
                                    id = null;
                                } else {
                                    id = medium.getSubject().getId();
                                }

                                blocked = medium.getValid();
                            } while (!blocked);

                            blocked = isBlocked(medium);
                        } while (!blocked);

                        blocked = TextUtils.equals(id, userId);
                    } while (!blocked);

                    return medium;
                }
            }
        }
    }

    /**
     * Collects the current user's contest media that are valid, not blocked and have formats, and
     * returns the last one after sorting.
     */
    public static Medium findUserMedium(SocialChallenge challenge) {
        if (challenge == null) {
            return null;
        } else {
            String userId = DataRepository.getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                return null;
            } else {
                List data1 = challenge.getMedia();
                List data2 = Format.filterMediasByType(data1, "contest");
                List userMedia = new ArrayList();
                Iterator iterator = data2.iterator();

                while (true) {
                    Medium medium;
                    String id;
                    boolean valid;
                    boolean blocked;
                    boolean nofmt;
                    boolean isuser;
                    do {
                        if (!iterator.hasNext()) {
                            if (CommonUtils.isNullOrEmptyCollection(userMedia)) {
                                return null;
                            }

                            // sortByTime puts newest first and untimed last, so the last element
                            // is an untimed entry if one exists, otherwise the oldest.
                            sortByTime(userMedia);
                            return (Medium) userMedia.get(userMedia.size() - 1);
                        }

                        medium = (Medium) iterator.next();
                        if (medium.getSubject() == null) {
                            id = null;
                        } else {
                            id = medium.getSubject().getId();
                        }

                        valid = medium.getValid();
                        blocked = isBlocked(medium);
                        nofmt = hasNoFormats(medium);
                        isuser = TextUtils.equals(id, userId);
                    } while (!valid || blocked || nofmt || !isuser);

                    userMedia.add(medium);
                }
            }
        }
    }

    public static boolean isBlocked(Medium medium) {
        // A null medium counts as not blocked.
        return medium != null && isDecisionBlock(medium.getDecision(), medium.getClassification());
    }

    public static boolean isBlocked(PostObject media) {
        return media != null && isDecisionBlock(media.getDecision(), media.getClassification());
    }

    // The decision wins; the classification counts only when there is no decision
    private static boolean isDecisionBlock(String decision, String classification) {
        if (TextUtils.isEmpty(decision)) {
            // Example: decision "allow" with classification "block" is not blocked; an empty
            // decision with classification "block" is.
            return !TextUtils.isEmpty(classification) && TextUtils.equals(classification, "block");
        } else {
            return TextUtils.equals(decision, "block");
        }
    }


    private static boolean hasNoFormats(Medium medium) {
        // Null media count as having no formats, so filters drop them.
        return medium == null || CommonUtils.isNullOrEmptyCollection(medium.getFormats());
    }

    public static boolean hasNoFormats(PostObject media) {
        return media == null || CommonUtils.isNullOrEmptyCollection(media.getFormats());
    }

    // Newest first; media without a time go last
    private static int compareByTime(Medium a, Medium b) {
        if (b != null && !TextUtils.isEmpty(b.getTime())) {
            if (a != null && !TextUtils.isEmpty(a.getTime())) {
                // Times are compared as strings in reverse, so the larger string sorts first.
                return b.getTime().compareTo(a.getTime());
            } else {
                // Returning 1 places a, which has no time, after b.
                return 1;
            }
        } else {
            return a != null && !TextUtils.isEmpty(a.getTime()) ? -1 : 0;
        }
    }

    public static void logInfo(String text) {
        Logger2.logErrorWithTag("ElvoNor", text);
    }

    public static void logException(Throwable error) {
        Logger2.logThrowable("ElvoNor", error);
    }

    public static void sortByTime(List list) {
        // Sorts in place with compareByTime; the list must contain only Medium objects.
        Collections.sort(list, (a, b) -> compareByTime((Medium) a, (Medium) b));
    }

    /**
     * Returns true when any contest medium that is not blocked and has formats belongs to the
     * current user; validity is not checked here.
     */
    public static boolean hasOtherUserMedia(SocialChallenge challenge) {
        if (challenge == null) {
            return false;
        } else {
            String userId = DataRepository.getCurrentUserId();
            if (TextUtils.isEmpty(userId)) {
                return false;
            } else {
                List data = Format.filterMediasByType(challenge.getMedia(), "contest");
                Iterator iterator = data.iterator();

                Medium medium;
                String id;
                do {
                    do {
                        do {
                            if (!iterator.hasNext()) {
                                return false;
                            }

                            medium = (Medium) iterator.next();
                        } while (isBlocked(medium));
                    } while (hasNoFormats(medium));

                    id = medium.getSubject() == null ? null : medium.getSubject().getId();
                } while (!TextUtils.equals(id, userId));

                return true;
            }
        }
    }

    /**
     * One instance per page: loadPhotos creates it, and the tag, profile and comment steps fill it
     * for LoadPhotos to read.
     */
    public static class ChallengeState implements ListCallback {

        private Map itemsByKey = new HashMap();
        private List media = new ArrayList();
        private UserProfilesResult userProfiles;
        private Map commentsByObject = new HashMap();

        public ChallengeState() {
        }

        @Override
        public void onResult(List items) {
            Iterator iterator = items.iterator();

            while (iterator.hasNext()) {
                TagState item = (TagState) iterator.next();
                // The key joins entity id and kind with no separator; example: id "42" and kind
                // "photo" give "42photo", and a later state with the same key replaces the earlier
                // one.
                String mapKey = item.entityId + item.entityKind;
                itemsByKey.put(mapKey, item);
            }

        }

        public Map getCommentsByObject() {
            return this.commentsByObject;
        }

        public List getMedia() {
            return this.media;
        }

        public Map getItemsByKey() {
            return this.itemsByKey;
        }

        public UserProfilesResult getUserProfiles() {
            return this.userProfiles;
        }

        // Groups the comments by the id of the object they belong to
        public void addComments(CommentsResult data) {
            // Null or empty data adds nothing; each comment is appended to its object's list,
            // which is created on first use.
            if (!CommonUtils.isNullOrEmptyCollection(data.getData())) {
                Iterator iterator = data.getData().iterator();

                while (iterator.hasNext()) {
                    Comment comment = (Comment) iterator.next();
                    if (!this.commentsByObject.containsKey(comment.getObject().getId()))
                        this.commentsByObject.put(comment.getObject().getId(), new ArrayList());

                    ((List) this.commentsByObject.get(comment.getObject().getId())).add(comment);
                }
            }

        }

        public void setMedia(List media) {
            this.media = media;
        }

        public void setUserProfiles(UserProfilesResult result) {
            userProfiles = result;
        }
    }

}
