/*
 * Wraps the ApiClient user service in Rx Observables for achievements, goal messages and coach
 * messages, and sends many of these reads through CacheManager under a RequestType key. Most
 * requests first fetch the current user profile from HealthDataService2. They then find the
 * achievements or messages path among the profile's links by relation and call the REST method
 * with a parameter map built here. Achievement lists are filtered against catalog records from
 * DataRepository, and their icon identifiers are replaced by hrefs from CatalogImageLoader. Coach
 * messages are read in two steps: the unanswered ones give an order bound, then the answered ones
 * are paged and cached, and a holder combines both.
 */
package com.ralnoto.tracker.legacy.network.service;

import android.text.TextUtils;
import android.util.Pair;

import app.network3.ApiClient;
import app.network3.QueryBuilder;
import app.network3.ResourceLink;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;
import io.reactivex.SingleSource;

import com.ralnoto.tracker.legacy.common.CatalogImageLoader;
import com.ralnoto.tracker.legacy.model.CoachMessagesHolder;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.MessageInput;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.request.NumericMessageRequest;
import com.ralnoto.tracker.legacy.network.service.rest.RestUser;
import com.ralnoto.tracker.legacy.utils.AchievementUtils;
import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import app.core.AppSettings;

import analytics.CacheManager;
import analytics.RequestType;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Single eagerly created instance. cachedCompletedAchievements and its category are the only state
 * it holds, and clearCache resets them.
 */
public class GoalService {
    /**
     * Relation name looked up in the profile links to get the path of the user's goal list; every
     * goals-list request here resolves its URL with it.
     */
    private static final String ACHIEVEMENTS_REL = "http://fenveria.com/rels#achievements";
    /**
     * Relation name looked up in the profile links to get the messages collection path, used for
     * coach messages, goal messages, counts and posts.
     */
    private static final String MESSAGES_REL = "http://fenveria.com/rels#messages";

    /**
     * Created when the class loads, so getInstance needs no locking and never returns null.
     */
    private static final GoalService  INSTANCE = new GoalService();

    /**
     * Stream last built by getCompletedAchievementsShared; it is reused while the requested
     * category equals cachedCompletedAchievementsCategory and rebuilt otherwise.
     */
    private Observable cachedCompletedAchievements;
    private Category cachedCompletedAchievementsCategory;

    /**
     * Private, so INSTANCE is the only instance; it starts with no shared stream.
     */
    private GoalService() {
        clearCache();
    }

    /**
     * Only drops the shared stream, so the next getCompletedAchievementsShared builds a new one
     * even for the same category; CacheManager entries are left as they are.
     */
    public void clearCache() {
        cachedCompletedAchievements = null;
        cachedCompletedAchievementsCategory = null;
    }

    public static GoalService getInstance() {
        return INSTANCE;
    }

    /**
     * Used by fetchGoalsForCategories: keeps the entries whose catalog category matches, merges
     * them with the catalog through AchievementUtils and emits that one result.
     */
    private static ObservableSource filterAndEmitCatalogAchievers(Category[] categories, AchievementsList achievementsList) {
        return Observable.just(AchievementUtils.mergeWithCatalog(filterByCategories(achievementsList, categories)));
    }

    /**
     * Asks for up to 250 goals from the achievements link of the profile, sending the limit as the
     * string "250", and maps the response through filterAndEmitCatalogAchievers.
     */
    private static ObservableSource fetchGoalsForCategories(Category[] categories, UserProfileResult userProfileResult) {
        Map goalsParams = new HashMap<>();
        goalsParams.put("limit", Integer.toString(250));
        return ApiClient.getInstance().getUserServiceDefault().getGoalsList(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), ACHIEVEMENTS_REL),
                goalsParams)
                .flatMap(achievementsList -> filterAndEmitCatalogAchievers(categories, (AchievementsList) achievementsList));
    }

    /**
     * Checks for null before reading data; fetchGoalsList uses it to drop empty results so that
     * defaultIfEmpty can supply AchievementsList(true).
     */
    private static boolean hasAchievementItems(AchievementsList achievementsList) {
        return achievementsList != null && CommonUtils.isNotEmptyCollection(achievementsList.getData());
    }

    /**
     * Unfiltered goals request with limit 250; fetchAchievementsWithIcons filters the result
     * afterwards.
     */
    private static ObservableSource requestGoalsList(UserProfileResult userProfileResult) {
        Map<String, String> goalsParams = new HashMap<>();
        goalsParams.put("limit", Integer.toString(250));
        return ApiClient.getInstance().getUserServiceDefault().getGoalsList(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), ACHIEVEMENTS_REL), goalsParams);
    }

    /**
     * The Datum objects are the same as in the input, and filterByCategories has already set their
     * icons to the catalog icons.
     */
    private static AchievementsList toFilteredAchievementsList(Category[] categories, AchievementsList achievementsList) {
        AchievementsList filtered = new AchievementsList();
        filtered.setData(filterByCategories(achievementsList, categories));
        return filtered;
    }

    private static List getAchievementData(AchievementsList achievementsList) {
        return achievementsList.data;
    }

    /**
     * Rewrites icons in place and returns the same list. Example: icon "/abc" is looked up as
     * "abc"; if the map holds "abc", the icon becomes that href, otherwise it stays "/abc".
     */
    private static List replaceIconPaths(List achievements, Map huidPrefixedPaths) {
        for (AchievementsList.Datum achievement : (List<AchievementsList.Datum>) achievements) {
            String iconPrefix = stripLeadingSlash(achievement.getIcon());
            // Null or empty icons have no key to look up and are left as they are.
            if (iconPrefix == null) {
                continue;
            }

            String imagePath = (String) huidPrefixedPaths.get(iconPrefix);
            if (imagePath != null) {
                achievement.setIcon(imagePath);
            }
        }
        return achievements;
    }

    // Resolves the icon paths of all achievements with a single lookup
    private static SingleSource fetchAchievementAssetsResult(List splitAchievements) {
        // A set, so an icon shared by several achievements is requested only once.
        Set huidSet = new HashSet<>();

        for (AchievementsList.Datum achievement : (List<AchievementsList.Datum>) splitAchievements) {
            String iconHuid = stripLeadingSlash(achievement.getIcon());
            if (iconHuid == null) {
                continue;
            }
            huidSet.add(iconHuid);
        }

        // The map of resolved hrefs is applied to the same list that the identifiers came from.
        return CatalogImageLoader.fetchHrefs(huidSet, "image")
                .map(refs -> replaceIconPaths(splitAchievements, (Map) refs));
    }

    /**
     * isEmpty follows the list, so an empty filter result gives isEmpty true.
     */
    private static AchievementsList toAchievementsList(List data) {
        AchievementsList achievementsList = new AchievementsList();
        achievementsList.data = data;
        achievementsList.isEmpty = data.isEmpty();
        return achievementsList;
    }

    /**
     * The DataRepository job starts when the profile arrives, before the goals request is even
     * subscribed, and it runs again on each subscription.
     */
    private static ObservableSource requestGoalsListAndSyncProfile(UserProfileResult userProfileResult) {
        DataRepository.runInBackground(DataRepository.userProfileCallable(userProfileResult));
        Map<String, String> goalsParams = new HashMap<>();
        goalsParams.put("limit", Integer.toString(250));
        return ApiClient.getInstance().getUserServiceDefault().getGoalsList(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), ACHIEVEMENTS_REL), goalsParams);
    }

    /**
     * Predicate for getLastCachedTime: a message counts only if its time is not empty.
     */
    private static boolean hasTime(NotificationDatum datum) {
        return !TextUtils.isEmpty(datum.getTime());
    }

    /**
     * The trailing empty string is the cursor, so only the first page is requested.
     */
    private static ObservableSource requestUnansweredCoachMessages(HashMap params, UserProfileResult userProfileResult) {
        return ApiClient.getInstance().getUserServiceDefault().getCoachMessages(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL), params, "");
    }

    /**
     * Emits one pair of an empty response and the order string "9999999999999", then completes;
     * fetchCoachMessagesHolder falls back to it when no unanswered message matches or the
     * unanswered request fails.
     */
    private Observable emptyMessagesPair() {
        return Observable.create(emitter -> emitEmptyMessages(emitter));
    }

    /**
     * Count request for completed goal messages (counts=*, goal subcategory, completed=true);
     * success is added only when it is non-null, so null sends no success filter.
     */
    private static ObservableSource requestCompletedGoalsCount(Boolean success, UserProfileResult userProfileResult) {
        Map<String, String> params = new HashMap<>();
        params.put("counts", "*");
        params.put("subcategories", SubCategory.GOAL.getSubCategory());
        params.put("completed", Boolean.toString(true));
        if (success != null) {
            params.put("success", String.valueOf(success));
        }
        return ApiClient.getInstance().getUserServiceDefault().getCompletedGoalsCount(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL), params);
    }

    /**
     * With numeric order, orderBefore is the only bound. Otherwise a window from 'from' up to now
     * is sent for both created and modified times, and an empty from is replaced by the epoch as
     * DateUtils2 formats it. Example: limit -1 with from "" sends no limit and uses the epoch as
     * both from and modifiedFrom.
     */
    private Map buildCoachMessagesParams(Integer limit, Category category, String from, boolean deleted,
                                         String orderBefore, SubCategory... subCategories) {
        Map params = new HashMap<>();
        // Subcategory strings are joined with commas, e.g. INPUT and MESSAGE give both strings
        // separated by one comma.
        params.put("subcategories", joinSubCategories(subCategories));
        params.put("categories", category.getCategoryString());
        // -1 means no limit
        if (limit.intValue() != -1) {
            params.put("limit", limit.toString());
        }
        params.put("deleted", Boolean.toString(deleted));
        if (AppSettings.usesNumericOrder()) {
            params.put("orderBefore", orderBefore);
        } else {
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
                params.put("modifiedFrom", from);
            } else {
                Calendar instance = Calendar.getInstance();
                instance.setTimeInMillis(0L);
                String epoch = DateUtils2.formatDate(instance);
                params.put("from", epoch);
                params.put("modifiedFrom", epoch);
            }
            // before gets the current date, while modifiedBefore gets the current date and time,
            // as DateUtils2 formats them.
            params.put("before", DateUtils2.getCurrentDate());
            params.put("modifiedBefore", DateUtils2.getCurrentDateTime());
        }
        return params;
    }

    /**
     * cursor is passed through unchanged; fetchCoachMessages always passes an empty one.
     */
    private static ObservableSource requestCoachMessages(Map params, String cursor, UserProfileResult userProfileResult) {
        return ApiClient.getInstance().getUserServiceDefault().getCoachMessages(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL), params, cursor);
    }

    /**
     * Requests the given next link as it is, instead of resolving the messages path from the
     * profile.
     */
    private static ObservableSource requestCoachMessagesByLink(String link, String cursor, UserProfileResult userProfileResult) {
        return ApiClient.getInstance().getUserServiceDefault().getCoachMessages(link, cursor);
    }

    /**
     * concat subscribes to each delete only after the previous one completes, so the deletes run
     * one after another and an error stops the rest; an empty list completes at once without
     * emitting.
     */
    private Observable deleteItems(List links) {
        if (CommonUtils.isEmptyCollection(links)) {
            return Observable.empty();
        }
        List requests = new ArrayList<>();
        for (String link : (List<String>) links) {
            requests.add(getInstance().deleteItem(link));
        }
        return Observable.concat(requests);
    }

    // The first page is requested from the messages link, later pages from the given next link
    private static Observable fetchCoachMessages(Map params, String link) {
        if (TextUtils.isEmpty(link)) {
            return HealthDataService2.getInstance().fetchCurrentUserProfile()
                    .flatMap(userProfileResult -> requestCoachMessages(params, "", (UserProfileResult) userProfileResult));
        }
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestCoachMessagesByLink(link, "", (UserProfileResult) userProfileResult));
    }

    /**
     * Used as the item filter when paging answered messages: a valid message that is not completed
     * is still open and gives FALSE. Any other message gives TRUE and has setSkippedIfInvalid
     * called on it first, so this predicate changes the datum.
     */
    private static Boolean isAnsweredOrSkipped(NotificationDatum datum) {
        if (datum.getValid() && !datum.getCompleted()) {
            return Boolean.FALSE;
        }
        datum.setSkippedIfInvalid();
        return Boolean.TRUE;
    }

    /**
     * One request for the first page only (empty cursor), using the params that
     * fetchAllCoachMessages builds.
     */
    private static ObservableSource requestAllCoachMessages(Map params, UserProfileResult userProfileResult) {
        return ApiClient.getInstance().getUserServiceDefault().getCoachMessages(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL), params, "");
    }

    /**
     * Count request against the messages path; fetchUnseenMessagesCount supplies the params.
     */
    private static ObservableSource requestCounts(HashMap params, UserProfileResult userProfileResult) {
        return ApiClient.getInstance().getUserServiceDefault().getCounts(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL), params);
    }

    /**
     * Keeps the category matches, lets AchievementUtils.filterUnearnedTiers reduce them, and emits
     * the result as one item.
     */
    private static ObservableSource emitCategorizedAchievements(Category[] categories, AchievementsList achievementsList) {
        return Observable.just(AchievementUtils.filterUnearnedTiers(filterByCategories(achievementsList, categories)));
    }

    /**
     * Same 250-item goals request as the other goal reads, but mapped through the unearned-tier
     * filter.
     */
    private static ObservableSource fetchUnearnedGoalsForCategories(Category[] categories, UserProfileResult userProfileResult) {
        Map goalsParams = new HashMap<>();
        goalsParams.put("limit", Integer.toString(250));
        return ApiClient.getInstance().getUserServiceDefault().getGoalsList(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), ACHIEVEMENTS_REL), goalsParams)
                .flatMap(achievementsList -> emitCategorizedAchievements(categories, (AchievementsList) achievementsList));
    }

    /**
     * fetchUnearnedAchievements uses it so that an empty result becomes the defaultIfEmpty list.
     */
    private static boolean hasAchievementData(AchievementsList achievementsList) {
        return CommonUtils.isNotEmptyCollection(achievementsList.getData());
    }

    /**
     * For each entry, the catalog record is looked up by achievement and tier; entries with no
     * record or no catalog category are dropped. A matching entry gets the catalog icon set on it
     * in place before it is added. ALL_GOALS_CATEGORIES matches any catalog category. A null list
     * or empty data returns a new empty list.
     */
    public static List filterByCategories(AchievementsList achievementsList, Category... categories) {
        List filteredAchievements = new ArrayList<>();
        if (achievementsList == null) {
            return filteredAchievements;
        }
        if (CommonUtils.isNotEmptyCollection(achievementsList.getData())) {
            for (AchievementsList.Datum achievement : achievementsList.getData()) {
                CatalogAchievement catalogAchievement = DataRepository.getAchievement(achievement.getAchievement(), achievement.getTier());
                if (catalogAchievement != null) {
                    String achievementCategory = catalogAchievement.getCategory();
                    if (achievementCategory != null) {
                        for (Category category : categories) {
                            if (achievementCategory.equals(category.getCategoryString())
                                    || category.equals(Category.ALL_GOALS_CATEGORIES)) {
                                achievement.setIcon(catalogAchievement.getIcon());
                                filteredAchievements.add(achievement);
                            }
                        }
                    }
                }
            }
        }
        return filteredAchievements;
    }

    /**
     * Turns the list into one emission per Datum so that each icon can be resolved on its own.
     */
    private static ObservableSource emitAchievementItems(AchievementsList achievementsList) {
        return Observable.fromIterable(achievementsList.getData());
    }

    /**
     * Changes the datum in place and returns the same object.
     */
    private static AchievementsList.Datum applyIcon(AchievementsList.Datum datum, String iconPath) {
        datum.setIcon(iconPath);
        return datum;
    }

    // Falls back to the unchanged item when the icon cannot be resolved
    private static ObservableSource resolveIcon(AchievementsList.Datum datum) {
        // Null or empty icons skip the lookup and are emitted unchanged.
        String iconPath = stripLeadingSlash(datum.getIcon());
        if (iconPath == null) {
            return Observable.just(datum);
        }
        // onErrorReturnItem stops one failed lookup from failing the whole toList in
        // fetchUnearnedAchievements.
        return CatalogImageLoader.fetchHref(iconPath, "image")
                .map(href -> applyIcon(datum, (String) href))
                .onErrorReturnItem(datum);
    }

    /**
     * Steps: profile, goals request, category filter, then firstOrError turns the chain into a
     * Single so the icon lookup runs on the first list only. If no list arrives, defaultIfEmpty
     * supplies AchievementsList(true), and its data goes on to the icon step. The resolved list is
     * wrapped again, with isEmpty set from the data.
     */
    private Observable fetchAchievementsWithIcons(Category... categories) {
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestGoalsList((UserProfileResult) userProfileResult))
                .map(achievementsList -> toFilteredAchievementsList(categories, (AchievementsList) achievementsList))
                .defaultIfEmpty(new AchievementsList(true))
                .map(achievementsList -> getAchievementData((AchievementsList) achievementsList))
                .firstOrError()
                .flatMap(data -> fetchAchievementAssetsResult((List) data))
                .map(data -> toAchievementsList((List) data))
                .toObservable();
    }

    /**
     * Same wrapping as toAchievementsList, used for the unearned list once its icons are resolved.
     */
    private static AchievementsList wrapResolvedAchievements(List data) {
        AchievementsList achievementsList = new AchievementsList();
        achievementsList.data = data;
        achievementsList.isEmpty = data.isEmpty();
        return achievementsList;
    }

    /**
     * Returns null for null or empty input and removes at most one leading slash: "/a" gives "a",
     * "//a" gives "/a", and "a" stays the same.
     */
    private static String stripLeadingSlash(String path) {
        if (path == null || path.length() < 1) return null;
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * Goal messages of one category. With numeric order, only orderBefore is sent. Otherwise
     * before is the current time, and from is sent only when days > 0: days 7 gives the date seven
     * days ago from DateUtils2, while days 0 sends no lower bound.
     */
    private static ObservableSource requestGoalMessages(Category category, int days, UserProfileResult userProfileResult) {
        Map<String, String> params = new HashMap<>();
        params.put("categories", category.getCategoryString());
        params.put("subcategories", SubCategory.GOAL.getSubCategory());
        Calendar.getInstance().setTimeInMillis(0L);
        if (AppSettings.usesNumericOrder()) {
            params.put("orderBefore", "9999999999999");
        } else {
            if (days > 0) {
                params.put("from", DateUtils2.getDateDaysAgo(days));
            }
            params.put("before", DateUtils2.getCurrentDateTime());
        }
        return ApiClient.getInstance().getUserServiceDefault().getGoalMessages(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL), params);
    }

    /**
     * Page fetcher handed to PaginatedRequests.fetchPages, which passes it each page link and its
     * params.
     */
    private static Observable fetchGoalMessagesPage(String link, Map params) {
        return ApiClient.getInstance().getUserServiceDefault().getGoalMessages(link, params);
    }

    /**
     * Goal messages filtered by completion, 250 per request, paged by PaginatedRequests.fetchPages
     * from the messages path. success is added only when non-null, and the upper bound follows the
     * same numeric-order choice as requestGoalMessages.
     */
    private static ObservableSource fetchCompletedGoalsMessages(boolean completed, Boolean success, UserProfileResult userProfileResult) {
        Map params = new HashMap<>();
        params.put("subcategories", SubCategory.GOAL.getSubCategory());
        params.put("completed", String.valueOf(completed));
        params.put("limit", String.valueOf(250));
        if (success != null) {
            params.put("success", String.valueOf(success));
        }
        if (AppSettings.usesNumericOrder()) {
            params.put("orderBefore", "9999999999999");
        } else {
            params.put("before", DateUtils2.getCurrentDateTime());
        }
        return PaginatedRequests.fetchPages(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL),
                (link, pageParams) -> fetchGoalMessagesPage(link, pageParams),
                new CoachMessagesResponse(), params);
    }

    /**
     * Posts through the default user service; answerMessage instead chooses the foreground or
     * background service.
     */
    private static ObservableSource postMessageToNetwork(NotificationDatum messageDatum, UserProfileResult userProfileResult) {
        return ApiClient.getInstance().getUserServiceDefault().postMessage(
                ResourceLink.findDecodedServerPath(userProfileResult.getLinks(), MESSAGES_REL), messageDatum);
    }

    // Time of the last cached message that has one, or an empty string
    private String getLastCachedTime(RequestType requestType, String category) {
        // The time found here becomes 'from' in buildCoachMessagesParams, so answered messages are
        // requested only from that cached time onward.
        NotificationDatum datum = (NotificationDatum) CacheManager.INSTANCE.findIn(requestType, category,
                cached -> hasTime((NotificationDatum) cached));
        if (datum != null) {
            return CommonUtils.nonNullString(datum.getTime());
        }
        return "";
    }

    /**
     * Asks for at most two open, undeleted messages of the category. With numeric order it asks
     * for MESSAGE only, from order 0. Otherwise it asks for INPUT and MESSAGE since the epoch, for
     * both created and modified times. The result goes through loadFull keyed by
     * GET_UNANSWERED_COACH_MESSAGES and the category string.
     */
    private Observable fetchUnansweredCoachMessages(Category category) {
        HashMap coachMessagesParams = new HashMap<>();
        coachMessagesParams.put("categories", category.getCategoryString());
        coachMessagesParams.put("completed", Boolean.toString(false));
        coachMessagesParams.put("deleted", Boolean.toString(false));
        coachMessagesParams.put("limit", Integer.toString(2));
        String subCategories;
        if (AppSettings.usesNumericOrder()) {
            subCategories = SubCategory.MESSAGE.getSubCategory();
            coachMessagesParams.put("orderFrom", "0");
        } else {
            subCategories = SubCategory.INPUT.getSubCategory() + "," + SubCategory.MESSAGE.getSubCategory();
            Calendar instance = Calendar.getInstance();
            instance.setTimeInMillis(0L);
            String epoch = DateUtils2.formatDate(instance);
            coachMessagesParams.put("from", epoch);
            coachMessagesParams.put("modifiedFrom", epoch);
        }
        coachMessagesParams.put("subcategories", subCategories);
        Observable request = HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestUnansweredCoachMessages(coachMessagesParams, (UserProfileResult) userProfileResult));
        return CacheManager.INSTANCE.loadFull(request, RequestType.GET_UNANSWERED_COACH_MESSAGES,
                category.getCategoryString(), null, null, new HashMap<>());
    }

    private Observable fetchAnsweredCoachMessages(Category category, int limit, String orderBefore) {
        // The subcategory choice matches fetchUnansweredCoachMessages.
        SubCategory[] subCategories = AppSettings.usesNumericOrder() ? new SubCategory[]{SubCategory.MESSAGE}
                : new SubCategory[]{SubCategory.INPUT, SubCategory.MESSAGE};
        RequestType requestType = RequestType.GET_ANSWERED_COACH_MESSAGES;
        // deleted is passed as true, and the cache is read for 'from' when this method is called,
        // not when the request is subscribed.
        Map coachMessagesParams = buildCoachMessagesParams(limit, category,
                getLastCachedTime(requestType, category.getCategoryString()), true, orderBefore, subCategories);
        // fetchAllWith starts with an empty link, so the first page comes from the messages path;
        // isAnsweredOrSkipped decides which items are kept, and limit is passed on.
        Observable request = PaginatedRequests.fetchAllWith(link -> fetchCoachMessages(coachMessagesParams, link), "",
                new CoachMessagesResponse(), datum -> isAnsweredOrSkipped((NotificationDatum) datum), limit);
        // The same params map is handed to loadFull along with the request.
        return CacheManager.INSTANCE.loadFull(request, requestType, category.getCategoryString(), null, null,
                coachMessagesParams);
    }

    /**
     * The epoch calendar sets from and modifiedFrom; a single request with limit 250 reads only
     * that first page.
     */
    private Observable fetchAllCoachMessages() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(0L);
        Map params = new QueryBuilder()
                .withCategories(Category.ALL_COACH_CATEGORIES)
                .withCompleted(false)
                .withDeleted(false)
                .withSubCategories(SubCategory.MESSAGE)
                .withLimit(250)
                .withFrom(instance)
                .withModifiedFrom(instance)
                .getParams();
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestAllCoachMessages(params, (UserProfileResult) userProfileResult));
    }

    /**
     * Uses the same order constant that toMessagesPair falls back to when no order is known.
     */
    private static void emitEmptyMessages(ObservableEmitter emitter) {
        List<NotificationDatum> data = Collections.emptyList();
        CoachMessagesResponse response = new CoachMessagesResponse.CoachMessagesResponseBuilder().data(data).build();
        emitter.onNext(new Pair<>(response, "9999999999999"));
        emitter.onComplete();
    }

    /**
     * Collects the self link of each message in order; empty data gives an empty list, which
     * deleteItems turns into an empty Observable.
     */
    private static List extractSelfLinks(CoachMessagesResponse response) {
        List links = new LinkedList<>();
        if (!CommonUtils.isEmptyCollection(response.getData())) {
            for (NotificationDatum datum : response.getData()) {
                links.add(ResourceLink.findDecodedServerPath(datum.getLinks(), "self"));
            }
        }
        return links;
    }

    private static ObservableSource deleteAll(List links) {
        return getInstance().deleteItems(links);
    }

    /**
     * Only the first message is checked, and an empty NotificationDatum stands in when there is no
     * data. ALL_COACH_CATEGORIES always passes; otherwise the category string must contain the
     * datum's category as a substring.
     */
    private static boolean matchesCategory(Category category, CoachMessagesResponse response) {
        NotificationDatum datum = (NotificationDatum) CommonUtils.getFirstOrDefault(response.getData(), new NotificationDatum());
        return category.equals(Category.ALL_COACH_CATEGORIES)
                || category.getCategoryString().contains(datum.getCategory());
    }

    // Pairs the response with the order to continue from
    private static Pair toMessagesPair(CoachMessagesResponse response) {
        // Example: a first message with order 41 gives orderBefore "42"; with no data or no order,
        // "9999999999999" is used.
        NotificationDatum datum = (NotificationDatum) CommonUtils.getFirstOrDefault(response.getData(), new NotificationDatum());
        String orderBefore = datum.getOrder() != null ? String.valueOf(datum.getOrder().longValue() + 1L) : "9999999999999";
        return new Pair<>(response, orderBefore);
    }

    /**
     * Pairs the unanswered response from the pair with the answered response.
     */
    private static ObservableSource toHolder(Pair pair, CoachMessagesResponse response) {
        return Observable.just(new CoachMessagesHolder((CoachMessagesResponse) pair.first, response));
    }

    /**
     * When the first unanswered message has no time, which includes the case of no messages, the
     * cached answered list for the category is expired before the answered request reads that
     * cache. An empty order in the pair is replaced by "9999999999999".
     */
    private ObservableSource fetchAnsweredAfter(Category category, int limit, Pair pair) {
        if (TextUtils.isEmpty(((NotificationDatum) CommonUtils.getFirstOrDefault(((CoachMessagesResponse) pair.first).getData(),
                new NotificationDatum())).getTime())) {
            CacheManager.INSTANCE.expire(RequestType.GET_ANSWERED_COACH_MESSAGES, category.getCategoryString());
        }
        return fetchAnsweredCoachMessages(category, limit,
                CommonUtils.isEmptyText((CharSequence) pair.second) ? "9999999999999" : (String) pair.second)
                .flatMap(response -> toHolder(pair, (CoachMessagesResponse) response));
    }

    /**
     * Reads the next page straight from link, with an empty cursor.
     */
    private static ObservableSource requestMoreCoachMessages(String link, UserProfileResult userProfileResult) {
        return ApiClient.getInstance().getUserServiceDefault().getCoachMessages(link, "");
    }

    /**
     * The argument is used as the URL of the item to delete; deleteItems passes self links.
     */
    public Observable deleteItem(String itemId) {
        return ApiClient.getInstance().getUserServiceDefault().deleteItem(itemId);
    }

    /**
     * Reads the open MESSAGE-subcategory coach messages of all coach categories, up to 250, then
     * deletes each one by its self link in turn; only messages in that one page are deleted.
     */
    public Observable deleteAllCoachMessages() {
        return fetchAllCoachMessages()
                .map(response -> extractSelfLinks((CoachMessagesResponse) response))
                .flatMap(links -> deleteAll((List) links));
    }

    /**
     * Reads the cache only and never makes a request: each cached item for the category is
     * emitted, or one empty AchievementsList when nothing is cached.
     */
    public Observable loadCompletedAchievements(Category category) {
        List cached = CacheManager.INSTANCE.getList(RequestType.GET_USER_COMPLETED_ACHIEVEMENTS_LIST,
                category.getCategoryString());
        if (!CommonUtils.isEmptyCollection(cached)) {
            return Observable.fromIterable(cached);
        }
        return Observable.just(new AchievementsList.AchievementsListBuilder().data(Collections.emptyList()).build());
    }

    /**
     * Comma-joins the category strings with no trailing comma; two categories give both strings
     * separated by one comma, and no categories give "".
     */
    String joinCategories(Category... categories) {
        StringBuilder builder = new StringBuilder();
        for (Category category : categories) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(category.getCategoryString());
        }
        return builder.toString();
    }

    /**
     * Unanswered messages of unansweredCategory are kept only if their first item matches
     * category, and are turned into a response/orderBefore pair. No match, or an error in that
     * part, becomes the empty pair, so the answered request still runs, and the holder pairs both
     * responses.
     */
    public Observable fetchCoachMessagesHolder(Category category, Category unansweredCategory, int limit) {
        return fetchUnansweredCoachMessages(unansweredCategory)
                .filter(response -> matchesCategory(category, (CoachMessagesResponse) response))
                .map(response -> toMessagesPair((CoachMessagesResponse) response))
                .switchIfEmpty(emptyMessagesPair())
                .onErrorResumeNext(emptyMessagesPair())
                .flatMap(pair -> fetchAnsweredAfter(category, limit, (Pair) pair));
    }

    /**
     * Fetches the page at link and appends it to holder through addToAnsweredQuestionList; the
     * link is passed to loadFull along with the category string.
     */
    public Observable fetchMoreAnsweredMessages(Category category, String link, CoachMessagesHolder holder) {
        Observable request = HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestMoreCoachMessages(link, (UserProfileResult) userProfileResult));
        Observable cached = CacheManager.INSTANCE.loadFull(request, RequestType.GET_ANSWERED_COACH_MESSAGES,
                category.getCategoryString(), link, null, new HashMap<>());
        return cached.map(response -> holder.addToAnsweredQuestionList((CoachMessagesResponse) response));
    }

    /**
     * Goals of the given categories merged with the catalog and cached under
     * GET_USER_CURRENT_ACHIEVEMENTS_LIST; an empty result becomes AchievementsList(true).
     */
    public Observable fetchGoalsList(Category... categories) {
        Observable request = HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> fetchGoalsForCategories(categories, (UserProfileResult) userProfileResult))
                .filter(achievementsList -> hasAchievementItems((AchievementsList) achievementsList))
                .defaultIfEmpty(new AchievementsList(true));
        return CacheManager.INSTANCE.load(request, RequestType.GET_USER_CURRENT_ACHIEVEMENTS_LIST, new HashMap<>());
    }

    /**
     * Completed achievements of one category with resolved icons, loaded with the category string
     * as the query.
     */
    public Observable fetchCompletedAchievements(Category category) {
        Observable request = fetchAchievementsWithIcons(category);
        return CacheManager.INSTANCE.loadWithQuery(request, RequestType.GET_USER_COMPLETED_ACHIEVEMENTS_LIST,
                category.getCategoryString(), new HashMap<>());
    }

    /**
     * Same pipeline for several categories, passed to load with no category string.
     */
    public Observable fetchCompletedAchievementsForCategories(Category... categories) {
        Observable request = fetchAchievementsWithIcons(categories);
        return CacheManager.INSTANCE.load(request, RequestType.GET_USER_COMPLETED_ACHIEVEMENTS_LIST, new HashMap<>());
    }

    /**
     * Cached form of fetchUserAchievementsFromNetwork, keyed by GET_USER_ACHIEVEMENTS_LIST.
     */
    public Observable fetchUserAchievements() {
        return CacheManager.INSTANCE.load(fetchUserAchievementsFromNetwork(),
                RequestType.GET_USER_ACHIEVEMENTS_LIST, new HashMap<>());
    }

    /**
     * Skips the cache, so the profile sync in requestGoalsListAndSyncProfile runs on each
     * subscription.
     */
    public Observable fetchUserAchievementsFromNetwork() {
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestGoalsListAndSyncProfile((UserProfileResult) userProfileResult));
    }

    /**
     * Posts to the given link through the default service without fetching the profile.
     */
    public Observable postMessageToLink(String link, NotificationDatum messageDatum) {
        return ApiClient.getInstance().getUserServiceDefault().postMessage(link, messageDatum);
    }

    /**
     * Same as postMessageToLink, but with a numeric request body.
     */
    public Observable postNumericMessage(String link, NumericMessageRequest request) {
        return ApiClient.getInstance().getUserServiceDefault().postMessage(link, request);
    }

    /**
     * The success filter goes into the request only; the map passed to load is a new empty one.
     */
    public Observable fetchCompletedGoalsCount(Boolean success) {
        Observable request = HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestCompletedGoalsCount(success, (UserProfileResult) userProfileResult));
        return CacheManager.INSTANCE.load(request, RequestType.GET_USER_COMPLETED_GOALS_COUNT, new HashMap<>());
    }

    /**
     * Same post as postMessageToLink, but through the background user service.
     */
    public Observable postMessageInBackground(String link, NotificationDatum messageDatum) {
        return ApiClient.getInstance().getUserServiceBackground().postMessage(link, messageDatum);
    }

    public Observable postMessage(NotificationDatum messageDatum) {
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> postMessageToNetwork(messageDatum, (UserProfileResult) userProfileResult));
    }

    // Shared so that concurrent subscribers use one request
    public Observable getCompletedAchievementsShared(Category category) {
        // Every call expires all cached completed-achievement lists, even when the shared stream
        // ends up being reused.
        CacheManager.INSTANCE.expireAll(RequestType.GET_USER_COMPLETED_ACHIEVEMENTS_LIST);
        // equals is called on the argument, so category must not be null.
        if (cachedCompletedAchievements == null || !category.equals(cachedCompletedAchievementsCategory)) {
            // asyncTransformer is applied before share, so all subscribers get the same scheduled
            // stream; after it completes, a later subscriber starts a new fetch.
            cachedCompletedAchievements = getInstance().fetchCompletedAchievements(category)
                    .compose(PaginatedRequests.asyncTransformer()).share();
            cachedCompletedAchievementsCategory = category;
        }
        return cachedCompletedAchievements;
    }

    /**
     * Sends up to two posts to the holder's self link. One carries the text inputs: key and
     * response are copied into new MessageInput objects, with a seen time, and completed is set
     * when asked. The other carries the numeric inputs, with seen true and completed when asked.
     * With neither, one empty OptionalValue is emitted.
     */
    public Observable answerMessage(MessageDataHolder holder, boolean completed, boolean foreground) {
        List<MessageInput> inputs = new ArrayList<>();
        for (MessageInput input : holder.getMessageInputs()) {
            inputs.add(new MessageInput.Builder().key(input.getKey()).response(input.getResponse()).build());
        }
        RestUser user;
        // foreground selects the foreground user service; otherwise the background one is used.
        if (foreground) {
            user = ApiClient.getInstance().getUserServiceForeground();
        } else {
            user = ApiClient.getInstance().getUserServiceBackground();
        }
        boolean hasInputs = CommonUtils.isNotEmptyCollection(inputs);
        Observable numericRequest = null;
        Observable inputRequest;
        if (hasInputs) {
            NotificationDatum.Builder builder = new NotificationDatum.Builder().seenTime(DateUtils2.getCurrentSeenTime()).inputs(inputs);
            if (completed) {
                builder.completed(Boolean.TRUE);
            }
            NotificationDatum messageDatum = builder.build();
            inputRequest = user.postMessage(holder.getSelfLink(), messageDatum).map(result -> new OptionalValue(result));
        } else {
            inputRequest = null;
        }
        if (CommonUtils.isNotEmptyCollection(holder.getNumericMessageInputs())) {
            NumericMessageRequest.Builder builder = new NumericMessageRequest.Builder();
            // The same TRUE is used for both seen and completed.
            Boolean seen = Boolean.TRUE;
            NumericMessageRequest.Builder requestBuilder = builder.seen(seen).inputs(holder.getNumericMessageInputs());
            if (completed) {
                requestBuilder.completed(seen);
            }
            NumericMessageRequest request = requestBuilder.build();
            numericRequest = user.postMessage(holder.getSelfLink(), request).map(result -> new OptionalValue(result));
        }
        // mergeWith subscribes to both posts at once, so their results can arrive in either order.
        if (numericRequest != null && inputRequest != null) {
            return numericRequest.mergeWith(inputRequest);
        }
        if (numericRequest != null) {
            return numericRequest;
        }
        if (inputRequest != null) {
            return inputRequest;
        }
        return Observable.just(new OptionalValue());
    }

    /**
     * Same joining as joinCategories, but over subcategory strings.
     */
    public String joinSubCategories(SubCategory... subCategories) {
        StringBuilder builder = new StringBuilder();
        for (SubCategory subCategory : subCategories) {
            if (builder.length() != 0) {
                builder.append(",");
            }
            builder.append(subCategory.getSubCategory());
        }
        return builder.toString();
    }

    /**
     * Counts unseen MESSAGE items across all coach categories; the result is not cached.
     */
    public Observable fetchUnseenMessagesCount() {
        HashMap params = new HashMap<>();
        params.put("counts", "*");
        params.put("categories", Category.ALL_COACH_CATEGORIES.getCategoryString());
        params.put("seen", Boolean.toString(false));
        Calendar.getInstance().setTimeInMillis(0L);
        params.put("subcategories", SubCategory.MESSAGE.getSubCategory());
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestCounts(params, (UserProfileResult) userProfileResult));
    }

    /**
     * The cached list is split into items, each icon is resolved on its own, and toList gathers
     * them again. flatMap can reorder items when lookups finish at different times. Icon
     * resolution runs after CacheManager.load, on each emission it produces.
     */
    public Observable fetchUnearnedAchievements(Category... categories) {
        Observable request = HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> fetchUnearnedGoalsForCategories(categories, (UserProfileResult) userProfileResult))
                .filter(achievementsList -> hasAchievementData((AchievementsList) achievementsList))
                .defaultIfEmpty(new AchievementsList(true));
        return CacheManager.INSTANCE.load(request, RequestType.GET_USER_UPCOMING_ACHIEVEMENTS_LIST, new HashMap<>())
                .flatMap(achievementsList -> emitAchievementItems((AchievementsList) achievementsList))
                .flatMap(datum -> resolveIcon((AchievementsList.Datum) datum))
                .toList()
                .toObservable()
                .map(data -> wrapResolvedAchievements((List) data));
    }

    /**
     * Not cached; requestGoalMessages builds the parameters.
     */
    public Observable fetchGoalMessages(Category category, int days) {
        return HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> requestGoalMessages(category, days, (UserProfileResult) userProfileResult));
    }

    /**
     * Passing null leaves the success filter off.
     */
    public Observable<CoachMessagesResponse> fetchGoals(boolean completed) {
        return fetchGoalsWithSuccess(completed, null);
    }

    /**
     * completed selects the cache key: GET_USER_COMPLETED_GOALS or GET_USER_GOALS.
     */
    public Observable fetchGoalsWithSuccess(boolean completed, Boolean success) {
        Observable request = HealthDataService2.getInstance().fetchCurrentUserProfile()
                .flatMap(userProfileResult -> fetchCompletedGoalsMessages(completed, success, (UserProfileResult) userProfileResult));
        if (completed) {
            return CacheManager.INSTANCE.load(request, RequestType.GET_USER_COMPLETED_GOALS, new HashMap<>());
        }
        return CacheManager.INSTANCE.load(request, RequestType.GET_USER_GOALS, new HashMap<>());
    }

    /**
     * Returns the response directly, so the call runs on the caller's thread.
     */
    public CoachMessagesResponse fetchGoalMessagesBlocking(String link) {
        return ApiClient.getInstance().getUserServiceDefault().getGoalMessagesWithoutObservable(link);
    }

    // ------------------------------------------------------------------ names the screens call

    /** Sends the answers of a coach message; see {@link #answerMessage}. */
    public Observable submitInputs(MessageDataHolder holder, boolean completed, boolean foreground) {
        return answerMessage(holder, completed, foreground);
    }

    /** Posts a message of the user to the messages collection; see {@link #postMessage}. */
    public Observable postNotification(NotificationDatum messageDatum) {
        return postMessage(messageDatum);
    }

    /** The count of completed goals; success filters by outcome (see fetchCompletedGoalsCount). */
    public Observable fetchCompletedGoalsCountAll(boolean success) {
        // The primitive success is boxed, so a success filter is always sent.
        return fetchCompletedGoalsCount(success);
    }

    /** The achievements still to earn in the categories; see {@link #fetchUnearnedAchievements}. */
    public Observable fetchUpcomingAchievements(Category... categories) {
        return fetchUnearnedAchievements(categories);
    }

    /** The coach messages of a category over the given days; see {@link #fetchGoalMessages}. */
    public Observable fetchCoachMessagesForCategory(Category category, int days) {
        return fetchGoalMessages(category, days);
    }

    /** A page of goal messages, blocking; see {@link #fetchGoalMessagesBlocking}. */
    public CoachMessagesResponse fetchGoalMessagesWithoutObservable(String link) {
        return fetchGoalMessagesBlocking(link);
    }

    /** Posts the message datum to the message at link; see {@link #postMessageToLink}. */
    public Observable postMessageToTracker(String link, NotificationDatum messageDatum) {
        return postMessageToLink(link, messageDatum);
    }

    /**
     * Fetches the open coach messages of every coach category anew from the server (as
     * {@link #deleteAllCoachMessages} reads them) and hands the answer back as a successful HTTP
     * response.
     */
    @SuppressWarnings("unchecked")
    public Observable<retrofit2.Response<CoachMessagesResponse>> fetchNewerMessagesMapped() {
        // fetchAllCoachMessages is not cached, so each subscription makes a request;
        // Response.success wraps each response as a successful retrofit2 response.
        return ((Observable<CoachMessagesResponse>) fetchAllCoachMessages())
                .map(response -> retrofit2.Response.success(response));
    }
}
