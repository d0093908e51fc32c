/*
 * Static helpers for coach goals. They prune and expire cached catalog and goal messages in
 * CacheManager, and look up a goal message by key across every page of a category's coach
 * messages. They also format goal values by measure unit, sort and total goals, and tell screens
 * through EventBus that goals changed. markSeen combines several of these: it expires the goal
 * caches, reports the seen time to the server, and for nutrition and financial categories reloads
 * the category and shows a toast when it comes back empty. A nested click listener opens goal
 * details or a recommendation, and the unit lookup map is filled once in the static initializer.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.coach.CoachGoalDetailsActivity;
import com.ralnoto.tracker.legacy.model.MeasureUnit;
import com.ralnoto.tracker.legacy.model.MessageDataHolder;
import com.ralnoto.tracker.legacy.model.beans.NotificationDatum;
import com.ralnoto.tracker.legacy.model.beans.ObjectiveDatum;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.beans.coach.CoachMessagesResponse;
import com.ralnoto.tracker.legacy.model.beans.coach.SubCategory;
import com.ralnoto.tracker.legacy.model.events.GoalAddedEvent;
import com.ralnoto.tracker.legacy.model.events.GoalsListUpdatedEvent;
import com.ralnoto.tracker.legacy.model.events.RefreshMeOverviewGoalsCounterEvent;
import com.ralnoto.tracker.legacy.network.service.CatalogRepository;
import com.ralnoto.tracker.legacy.network.service.GoalService;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.core.ResourceIds;
import app.core.TrackerApplication;

import analytics.CacheManager;
import analytics.RequestType;

import com.google.common.base.Predicate;

import app.network3.ResourceLink;

public abstract class CoachGoalsHelper {
    /**
     * Maps the lowercase keys filled in the static block to units; formatValue treats any other
     * key, including null, as a plain number.
     */
    private static final Map<String,MeasureUnit> measureUnitsByKey;

    /**
     * Drops every cached entry of the given request type whose key equals the holder's key; if the
     * holder's key is null or empty the predicate is false for every entry, so nothing is removed.
     */
    public static void removeMatchingKey(final MessageDataHolder holder, RequestType type) {
        CacheManager.INSTANCE.removeAny(type, new Predicate() {
            public boolean matches(NotificationDatum t) {
                return !TextUtils.isEmpty(holder.getKey()) && holder.getKey().equals(t.getKey());
            }

            @Override
            public boolean apply(Object o) {
                // The raw Predicate receives Object, so each cached entry of this request type is
                // cast to NotificationDatum before matching.
                return matches((NotificationDatum) o);
            }
        });
    }

    /**
     * Same pruning as removeMatchingKey but by id; the notification's id is read once per cached
     * entry, so it must be non-null whenever the cache holds entries of this type.
     */
    public static void removeMatchingId(final NotificationDatum notification, RequestType type) {
        CacheManager.INSTANCE.removeAny(type, new Predicate() {
            public boolean matches(NotificationDatum t) {
                return notification.getId().equals(t.getId());
            }

            @Override
            public boolean apply(Object o) {
                return matches((NotificationDatum) o);
            }
        });
    }

    @SuppressWarnings("ConstantConditions")
    public static String formatValue(final String key, final int value, final Context context) {
        // The unit mapped to key picks the format: NORMENERGY goes through the energy formatter,
        // DURATION gets a duration with a localized suffix, DISTANCE a distance with its unit.
        // Unknown keys, and units without a case here, fall through to the plain number below.
        MeasureUnit measureUnit = measureUnitsByKey.get(key);
        if (measureUnit != null) {
            Resources resources = context.getResources();
            switch (measureUnit) {
                case NORMENERGY:
                    return MeasureFormatter.formatMeasure(value, resources);
                case DURATION:
                    // The suffix string is read through the application context, not the context
                    // passed in.
                    return DateUtils2.formatDurationWithSuffix(value,
                            TrackerApplication.getInstance2().getApplicationContext().getString(ResourceIds.durationSuffix));
                case DISTANCE:
                    return MeasureFormatter.formatDistanceWithUnit(value);
            }
        }
        return String.valueOf(CommonUtils.parseIntSafe(String.valueOf(value)));
    }

    public static Observable loadGoalsObservable(String category) {
        // Builds a catalog query for the category restricted to the GOAL subcategory and returns
        // the repository's observable for it.
        Map query = CatalogRepository.getInstance().buildKeyedQuery(-1, category, SubCategory.GOAL);
        return CatalogRepository.getInstance().getCatalogMessages(query);
    }

    /**
     * Totals getValue of each ObjectiveDatum, skipping nulls. The compound += narrows to int after
     * every addition, so fractions are cut step by step: values 1.6 and 2.7 give (int)1.6 = 1,
     * then (int)(1 + 2.7) = 3.
     */
    public static int sumValues(List goals) {
        int result = 0;
        for(int i = 0; i < goals.size(); i++) {
            Double itemValue = ((ObjectiveDatum)goals.get(i)).getValue();
            if(itemValue != null) {
                result += itemValue;
            }
        }
        return result;
    }

    /**
     * Turns the category string into a Category and fetches its coach messages, passing 1 when
     * active and -1 otherwise. The first response is then mapped to an OptionalValue holding the
     * first matching NotificationDatum. Further pages are loaded synchronously inside that map
     * step, on whatever thread runs it.
     */
    public static Observable fetchGoalMessages(String key, String id, String category, boolean active, boolean completed) {
        final String checkKey = key;
        final String checkId = id;
        final boolean isCompleted = completed;
        Category categoryType = Category.getGoalsCategory(category);
        return GoalService.getInstance().fetchCoachMessagesForCategory(categoryType, active ? 1 : -1)
                .map(response -> searchAllPages(checkKey, checkId, isCompleted, (CoachMessagesResponse) response));
    }

    /**
     * Scans data in order and returns the first datum whose holder key is non-empty and equal to
     * key. Its id must also match, and any id is accepted when id is null or empty. When completed
     * is true the datum must be completed too; if nothing matches, an empty OptionalValue is
     * returned. Example: key "run", empty id and completed true skip a "run" goal that is not
     * completed and return the next completed one.
     */
    private static OptionalValue findMatchingDatum(List data, String key, String id, boolean completed) {
        if(CommonUtils.isNotEmptyCollection(data)) {
            Iterator iterator = data.iterator();
            NotificationDatum datum;
            while (iterator.hasNext())   {
                datum = (NotificationDatum)iterator.next();
                MessageDataHolder dataHolder = new MessageDataHolder(datum);
                String datumKey = dataHolder.getKey();
                // Entries without a key are never matched, even when the requested key is empty.
                if(!TextUtils.isEmpty(datumKey)) {
                    boolean keyMatches = datumKey.equals(key);
                    boolean idMatches = CommonUtils.isNullOrEmptyText(id) || id.equals(dataHolder.getId());
                    if(keyMatches && idMatches && (!completed || dataHolder.getCompleted())) {
                        return new OptionalValue(datum);
                    }
                }
            }
        }

        return new OptionalValue();
    }

    /**
     * Same summing and per-step int narrowing as sumValues, over getTargetValue.
     */
    public static int sumTargetValues(List values) {
        int result = 0;
        for(int i = 0; i < values.size(); i++) {
            Double itemValue = ((ObjectiveDatum)values.get(i)).getTargetValue();
            if(itemValue != null) {
                result += itemValue;
            }
        }
        return result;
    }

    /**
     * Searches the given page, then each page its next link points to, until a match is found or a
     * page has no next link. The next link is read before searching so the loop test can use it.
     * The response is replaced only when that link is non-empty, so the loop ends right after the
     * last page.
     */
    private static OptionalValue searchAllPages(String key, String id, boolean completed, CoachMessagesResponse messagesResponse) {
        String nextPage;
        do {
            List<NotificationDatum> data = messagesResponse.getData();
            nextPage = ResourceLink.findServerPath(messagesResponse.getLinks(), "next", false);
            OptionalValue result = findMatchingDatum(data, key, id, completed);
            if(!result.isEmpty()) {
                return result;
            }

            if(!TextUtils.isEmpty(nextPage)) {
                // Blocking fetch of the next page; its data is searched on the next pass.
                messagesResponse = GoalService.getInstance().fetchGoalMessagesWithoutObservable(nextPage);
            }
        } while(!TextUtils.isEmpty(nextPage));

        return new OptionalValue();
    }

    private static void onNotificationSaved(NotificationDatum data) {
    }

    private static void handleGoalsResponse(String category, CoachMessagesResponse messagesResponse) {
        // Shows the category toast, which also posts the goal events, only when the reload
        // returned no response or no data.
        if(messagesResponse == null || CommonUtils.isNullOrEmptyCollection(messagesResponse.getData())) {
            showCategoryToast(category);
        }
    }

    private static int compareByImportance(NotificationDatum o1, NotificationDatum o2) {
        // Orders by importance, highest first, counting null importance as 0.0: 0.8 sorts before
        // null, and two nulls compare equal.
        double importance1 = CommonUtils.doubleOrDefault(o1.getImportance(), 0.0);
        double importance2 = CommonUtils.doubleOrDefault(o2.getImportance(), 0.0);
        return Double.compare(importance2, importance1);
    }

    public static void postGoalEvents() {
        // GoalAddedEvent reaches only current subscribers. The two sticky events are also kept by
        // EventBus and handed to subscribers that register later, such as screens opened
        // afterwards.
        EventBus.getDefault().post(new GoalAddedEvent());
        EventBus.getDefault().postSticky(new GoalsListUpdatedEvent());
        EventBus.getDefault().postSticky(new RefreshMeOverviewGoalsCounterEvent());
    }

    public static void markSeen(NotificationDatum data) {
        // Expires the four goal-related caches first so the next reads go to the server, then
        // asynchronously sends the seen time to the message's self link. Save results are ignored
        // and errors are only logged.
        CacheManager.INSTANCE.expireAll(
                RequestType.GET_AVAILABLE_CATALOG_MESSAGES,
                RequestType.GET_CATALOG_MESSAGES,
                RequestType.GET_USER_GOALS,
                RequestType.GET_DASHBOARD_GOALS_CATALOG_MESSAGES
        );

        GoalService.getInstance().postMessageToTracker(ResourceLink.findDecodedServerPath(data.getLinks(), "self"),
                new NotificationDatum.Builder().seenTime(DateUtils2.formatNow()).build()).compose(PaginatedRequests.asyncTransformer())
                    .subscribe(saved -> onNotificationSaved((NotificationDatum) saved),
                            error -> Logger2.logException((Throwable) error));

        String category = data.getCategory();
        // Only nutrition and financial messages trigger the category reload and possible toast;
        // other categories end here.
        if(Category.NUTRITION.getCategoryString().equals(category) ||
           Category.FINANCIAL.getCategoryString().equals(category)) {
            CatalogRepository.getInstance().getCategoryMessages(Category.getGoalsCategory(category)).compose(PaginatedRequests.asyncTransformer())
                    .subscribe(coachMessagesResponse -> handleGoalsResponse(category, (CoachMessagesResponse) coachMessagesResponse),
                            error -> Logger2.logException((Throwable) error));
        }
    }

    public static void showCategoryToast(String category) {
        // Financial and nutrition categories get their own toasts and anything else, including
        // null, gets the default one. The goal events are then posted so screens refresh.
        int resId = ResourceIds.goalDefaultToast;
        if(Category.FINANCIAL.getCategoryString().equals(category)) {
            resId = ResourceIds.goalFinancialToast;
        } else if(Category.NUTRITION.getCategoryString().equals(category)) {
            resId = ResourceIds.goalNutritionToast;
        }

        ToastUtils.showToast(TrackerApplication.getInstance2(), resId);
        postGoalEvents();
    }

    public static void showKeyToast(NotificationDatum data, String key) {
        // Shows the key toast only for a non-null datum whose non-empty key equals key; any
        // mismatch does nothing.
        if(data != null) {
            MessageDataHolder dataHolder = new MessageDataHolder(data);
            if(!TextUtils.isEmpty(dataHolder.getKey()) && dataHolder.getKey().equals(key)) {
                ToastUtils.showToast(TrackerApplication.getInstance2(), ResourceIds.goalKeyToast);
            }
        }
    }

    public static void sortByImportance(List goals) {
        // Sorts the raw list in place by descending importance. Collections.sort is stable, so
        // goals of equal importance keep their current order. Elements must be NotificationDatum.
        Collections.sort(goals, new Comparator<NotificationDatum>() {
            @Override
            public int compare(NotificationDatum o1, NotificationDatum o2) {
                return compareByImportance(o1, o2);
            }
        });
    }

    static  {
        // formatValue matches keys exactly, so these lowercase spellings are the only ones that
        // select a unit.
        measureUnitsByKey = new HashMap<>();
        measureUnitsByKey.put("distance", MeasureUnit.DISTANCE);
        measureUnitsByKey.put("duration", MeasureUnit.DURATION);
        measureUnitsByKey.put("normenergy", MeasureUnit.NORMENERGY);
    }

    /**
     * Click handler for a goal row. It keeps the values it was built with and opens
     * CoachGoalDetailsActivity in one of two modes.
     */
    public static class GoalClickListener implements View.OnClickListener {

        String category;
        Boolean completed;
        boolean readOnly;
        String title;
        String altTitle;
        String goalId;

        public GoalClickListener(String category, String title, String goalId, String altTitle, Boolean completed, boolean readOnly) {
            this.category = category;
            this.title = title;
            this.goalId = goalId;
            this.altTitle = altTitle;
            this.completed = completed;
            this.readOnly = readOnly;
        }

        @Override
        public void onClick(View v) {
            // A goal id means an existing goal, opened by id with altTitle preferred over title.
            // Without an id, the title opens a recommendation and altTitle and completed are not
            // used.
            if(goalId != null) {
                String goalTitle = altTitle != null ? altTitle : title;
                CoachGoalDetailsActivity.startWithUrl(v.getContext(), Category.getGoalsCategory(category), goalId, goalTitle, completed, readOnly);
            } else {
                CoachGoalDetailsActivity.startForRecommendation(v.getContext(), Category.getGoalsCategory(category), title, readOnly);
            }
        }
    }

    // Other names of the helpers above, and the goal list of a category.

    /**
     * The state of the goal with this key: an OptionalValue of its MessageDataHolder; same as
     * loadGoalsObservable.
     */
    public static Observable loadGoalState(String key) {
        return loadGoalsObservable(key);
    }

    /**
     * Sets the goal's state on the server and returns it as an OptionalValue of its
     * NotificationDatum; same as fetchGoalMessages.
     */
    public static Observable changeGoalState(String key, String id, String category, boolean active, boolean completed) {
        return fetchGoalMessages(key, id, category, active, completed);
    }

    /**
     * Opens the goals of the category.
     */
    public static void openGoalCategory(String category) {
        // Starts GoalsListActivity from the application context, which is why
        // FLAG_ACTIVITY_NEW_TASK is added; Android requires it when starting an activity outside
        // an activity context. The category is sent under the extra "category_type_key".
        Context context = TrackerApplication.getInstance2();
        android.content.Intent intent = new android.content.Intent(context,
                com.ralnoto.tracker.legacy.activities.GoalsListActivity.class);
        intent.putExtra("category_type_key", category);
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The goal with this key changed: it leaves the catalog's offers, and the user's goals are
     * read again.
     */
    public static void cacheGoal(NotificationDatum updated, String key) {
        // With a key, every cached catalog offer with that key is removed. With a null key the
        // removal is skipped, but the user goal caches are still marked dirty.
        if (key != null) {
            CacheManager.INSTANCE.removeAny(RequestType.GET_AVAILABLE_CATALOG_MESSAGES,
                    o -> key.equals(new MessageDataHolder((NotificationDatum) o).getKey()));
        }
        CacheManager.INSTANCE.markAllDirty(RequestType.GET_USER_GOALS, RequestType.GET_DASHBOARD_GOALS_CATALOG_MESSAGES);
    }

    /**
     * The goal was added: it leaves the catalog's offers, and the user's goals are read again.
     */
    public static void storeGoal(NotificationDatum datum) {
        // A null datum passes a null key, so only the dirty marking in cacheGoal happens.
        cacheGoal(datum, datum == null ? null : new MessageDataHolder(datum).getKey());
    }

    /**
     * Tells the screens that the goals changed.
     */
    public static void refreshGoals() {
        postGoalEvents();
    }
}
