package com.ralnoto.tracker.legacy.network.service;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.Count;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;

import java.util.List;

/**
 * The coach data (messages, goals, achievements) the coach screens read, typed; the requests
 * themselves are made by GoalService.
 */
public final class CoachDataRepository {

    private static final CoachDataRepository INSTANCE = new CoachDataRepository();

    private CoachDataRepository() {
    }

    public static CoachDataRepository getInstance() {
        return INSTANCE;
    }

    /** The earned entries of the list that belong to one of the categories. */
    public static List filterByCategories(AchievementsList achievementsList, Category... categories) {
        return GoalService.filterByCategories(achievementsList, categories);
    }

    /** Number of coach messages the user has not seen. */
    @SuppressWarnings("unchecked")
    public Observable<Count> fetchUnseenMessageCount() {
        return (Observable<Count>) GoalService.getInstance().fetchUnseenMessagesCount();
    }

    /** Goals that are completed (or open), and among them the successful ones when success is set. */
    @SuppressWarnings("unchecked")
    public Observable<CoachMessagesResponse> fetchGoalsFiltered(boolean completed, Boolean success) {
        return (Observable<CoachMessagesResponse>) GoalService.getInstance().fetchGoalsWithSuccess(completed, success);
    }

    /** All achievements of the user. */
    @SuppressWarnings("unchecked")
    public Observable<AchievementsList> fetchAchievementsList() {
        return (Observable<AchievementsList>) GoalService.getInstance().fetchUserAchievements();
    }

    /** The user's achievements in the categories, loaded from the server. */
    @SuppressWarnings("unchecked")
    public Observable<AchievementsList> fetchAchievements(Category... categories) {
        return (Observable<AchievementsList>) GoalService.getInstance().fetchGoalsList(categories);
    }

    /** The user's achievements in the categories, as long as they are in the cache. */
    @SuppressWarnings("unchecked")
    public Observable<AchievementsList> cachedCompletedAchievementsFor(Category... categories) {
        return (Observable<AchievementsList>) GoalService.getInstance().fetchCompletedAchievementsForCategories(categories);
    }

    @SuppressWarnings("unchecked")
    public Observable<AchievementsList> fetchCompletedAchievements(Category... categories) {
        return (Observable<AchievementsList>) GoalService.getInstance().fetchCompletedAchievementsForCategories(categories);
    }

    /** The achievements the user is working on in the categories. */
    @SuppressWarnings("unchecked")
    public Observable<AchievementsList> fetchCurrentAchievements(Category... categories) {
        return (Observable<AchievementsList>) GoalService.getInstance().fetchGoalsList(categories);
    }

    /** The achievements the user has not earned yet in the categories. */
    @SuppressWarnings("unchecked")
    public Observable<AchievementsList> fetchUpcomingAchievements(Category... categories) {
        return (Observable<AchievementsList>) GoalService.getInstance().fetchUnearnedAchievements(categories);
    }

    /** Sends the datum (e.g. seen and completed) to the message at the link. */
    @SuppressWarnings("unchecked")
    public Observable<NotificationDatum> postMessage3(String link, NotificationDatum datum) {
        return (Observable<NotificationDatum>) GoalService.getInstance().postMessageToLink(link, datum);
    }

    /** Sends the user's answers to a coach message. */
    @SuppressWarnings("unchecked")
    public Observable<NotificationDatum> submitInputs(MessageDataHolder holder, boolean completed, boolean foreground) {
        return (Observable<NotificationDatum>) GoalService.getInstance().answerMessage(holder, completed, foreground);
    }
}
