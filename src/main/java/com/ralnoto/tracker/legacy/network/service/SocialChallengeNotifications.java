/*
 * Looks for a message with the text nutrition_quiz that reached the current user at the moment
 * they joined a given challenge. The chain fetches the profile, then the challenge participants,
 * finds the user's own join time, and runs a blocking message request limited to one second
 * starting at that time. An empty OptionalValue is emitted when there are no participants, the
 * user has not joined, or no matching message exists. As a side effect, the caller's Date object
 * is overwritten with the server's Date header.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipant;
import com.ralnoto.tracker.legacy.model.beans.ChallengeParticipantResult;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.NotificationsResult;
import com.ralnoto.tracker.legacy.model.beans.SocialChallenge;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.network3.ApiClient;
import app.network3.ResourceLink;

import retrofit2.Call;
import retrofit2.Response;

public abstract class SocialChallengeNotifications {
    /**
     * nowSaveStorage is changed in place when the message response carries a Date header, so
     * callers can read server time from it afterward.
     */
    public static Observable<OptionalValue> fetchNutritionQuiz(SocialChallenge challenge, Date nowSaveStorage) {
        return BaseService.getInstance().fetchCurrentUserProfile().flatMap(profile -> fetchParticipants(challenge, nowSaveStorage, profile));
    }

    private static ObservableSource fetchParticipants(SocialChallenge challenge, Date nowSaveStorage, UserProfileResult profile) {
        Map params = new HashMap();
        params.put("limit", String.valueOf(250));
        return ChallengeService.getInstance3().fetchChallengeParticipantsWithParams(challenge, params)
                .flatMap(participants -> findJoinTimeAndFetch(profile, nowSaveStorage, (ChallengeParticipantResult) participants));
    }

    private static ObservableSource findJoinTimeAndFetch(UserProfileResult profile, Date nowSaveStorage, ChallengeParticipantResult participants) {
        List<ChallengeParticipant> challengeParticipants = participants.getData();
        // A null or empty participant list emits an empty OptionalValue without requesting
        // messages.
        if (challengeParticipants == null || challengeParticipants.isEmpty()) {
            return Observable.just(new OptionalValue());
        }
        for (ChallengeParticipant participant : challengeParticipants) {
            // The current user is matched by comparing the participant's subject id with the
            // profile id, and the first match decides the join time.
            if (participant.getSubject().getId().equals(profile.getId())) {
                String joinTime = participant.getJoinTime();
                return fetchMessagesSince(profile, joinTime, nowSaveStorage);
            }
        }
        // The user is not among the returned participants, so there is no join time and an empty
        // value is emitted.
        return Observable.just(new OptionalValue());
    }

    private static Observable fetchMessagesSince(UserProfileResult profile, String sinceIso, Date nowSaveStorage) {
        HashMap params = new HashMap();
        params.put("limit", String.valueOf(250));
        params.put("categories", Category.ALL_COACH_CATEGORIES.getCategoryString());
        params.put("from", sinceIso);
        // The window runs from the join time to one second later; a join at 10:00:00 gives from
        // 10:00:00 and before 10:00:01, so only messages from that second are returned.
        params.put("before", DateUtils2.addSecondsToIsoString(sinceIso, 1));

        Call<NotificationsResult> call = ApiClient.getInstance().getUserServiceDefault()
                .getMessagesCall(ResourceLink.findDecodedServerPath(profile.getLinks(), "http://fenveria.com/rels#messages"), params);
        Response<NotificationsResult> response;
        try {
            // execute blocks the thread that subscribed to the chain until the HTTP call finishes.
            response = call.execute();
        } catch (Throwable throwable) {
            // Any throwable from the call is logged and emitted as an Rx error instead of being
            // thrown.
            Logger2.logException(throwable);
            return Observable.error(throwable);
        }

        // The Date header is applied before the body is inspected, so the caller's date is updated
        // even when no quiz message is found.
        updateDateFromHeader(response.headers().get("Date"), nowSaveStorage);

        return Observable.just(new OptionalValue(response.body()))
                .map(SocialChallengeNotifications::findNutritionQuizMessage);
    }

    private static OptionalValue findNutritionQuizMessage(OptionalValue messagesRaw) {
        // An empty wrapper or an empty data list both lead to an empty result.
        if (messagesRaw.isEmpty() || CommonUtils.isNullOrEmptyCollection(((NotificationsResult) messagesRaw.value).getData())) {
            return new OptionalValue();
        }
        for (NotificationDatum message : ((NotificationsResult) messagesRaw.value).getData()) {
            // The match is an exact string comparison, and the first matching message is returned.
            if (message.getMessage().equals("nutrition_quiz")) {
                return new OptionalValue(message);
            }
        }
        return new OptionalValue();
    }

    /**
     * Parse failures are logged and swallowed, which leaves the caller's date unchanged and lets
     * the lookup go on.
     */
    private static void updateDateFromHeader(String headerDate, Date nowSaveStorage) {
        try {
            if (!TextUtils.isEmpty(headerDate)) {
                Date date = DateUtils2.parseDateOrThrow(headerDate);
                if (date != null) {
                    nowSaveStorage.setTime(date.getTime());
                }
            }
        } catch (Exception exc) {
            Logger2.logException(exc);
        }
    }
}
