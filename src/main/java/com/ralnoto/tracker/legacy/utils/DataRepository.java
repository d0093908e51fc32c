/*
 * Wraps ActiveAndroid access for the app's local tables. It saves profiles, purchases and synced
 * models inside transactions, and looks up catalog activities, achievements, purchases and media
 * by key. It also deletes catalog rows or the whole database. Batch saves go through saveModels,
 * which takes a Callable so that building the rows, such as the user profile built from an API
 * result, happens inside its error handling; it then sends one content-resolver change for the
 * batch. The only shared in-memory state is a static map of route lookups, filled on the first
 * query for each key.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import analytics.CacheManager;
import analytics.CatalogCache;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Configuration;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.fenveria.billing.core.model.BillingPurchase;
import com.fenveria.billing.core.model.BillingSkuType;
import com.ralnoto.tracker.legacy.features.challenges.template.db.ChallengeTemplateDB;
import com.ralnoto.tracker.legacy.model.beans.Category;
import com.ralnoto.tracker.legacy.model.beans.Custom;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Location;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.ResourceRelation;
import com.ralnoto.tracker.legacy.model.beans.UserProfileResult;
import com.ralnoto.tracker.legacy.model.db.BaseFenveriaModel;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;
import com.ralnoto.tracker.legacy.model.db.DBPurchase;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.model.db.SyncedModel;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.RefreshEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateUserProfileEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import app.core.AppSettings;
import app.core.TrackerApplication;

import app.network3.ApiClient;

/**
 * This repository contains methods to
 * <ul>
 * <li>save models and model sets</li>
 * <li>retrieve models or model sets with different criteria</li>
 * <li>delete certain models</li>
 * <li>reset the database</li>
 * </ul>
 */

public abstract class DataRepository {

    /**
     * Maps an activity key to whether that activity's workout values include "route". Filled by
     * hasRouteActivity and never cleared in this class. A key whose lookup threw is not stored, so
     * it is queried again on the next call.
     */
    private final static Map<String, Boolean> routeCache = new HashMap<>();

    /**
     * @return Has a cached version of ChallengeTemplateDB
     */
    public static boolean hasChallengeTemplates() {
        // One row is enough; executeSingle returns null when the table is empty.
        ChallengeTemplateDB cached = new Select().from(ChallengeTemplateDB.class).executeSingle();
        return cached != null;
    }


    public static Boolean hasRouteActivity(String activityKey) throws NotFoundException {
        // A cached answer is returned before the null-key check, so a key seen before never
        // reaches the database again.
        Boolean cachedResult = routeCache.get(activityKey);
        if (cachedResult != null) {
            return cachedResult;
        }
        CatalogActivity activity = null;
        // A null key skips the query and leaves activity null, so the call ends in
        // NotFoundException.
        if (activityKey != null) {
            activity = new Select().from(CatalogActivity.class)
                    .where("Key = ?", activityKey)
                    .executeSingle();
        }
        if (activity != null) {
            boolean hasRoute = false;
            if (activity.getWorkoutValues() != null) {
                // The loop does not stop at the first match; the result is only whether any value
                // equals "route", e.g. [distance, route] gives true.
                for (String value : activity.getWorkoutValues()) {
                    if ("route".equals(value)) {
                        hasRoute = true;
                    }
                }
            }
            // Only activities that were found are cached, with both true and false answers.
            routeCache.put(activityKey, hasRoute);
            return hasRoute;
        } else {
            throw new NotFoundException("Cannot find activity with key " + activityKey);
        }
    }


	public static class NoActivitiesException extends Exception {
		public NoActivitiesException(String detailMessage) {
			super(detailMessage);
		}
	}

    public static class NotFoundException extends Exception {
        public NotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Wraps the column in SQLite datetime() so text timestamps sort by time, e.g.
     * orderAscending("Time") gives datetime(Time) ASC.
     */
    public static String orderAscending(String column) {
        return "datetime(" + column + ") ASC";
    }

    public static String orderDescending(String column) {
        return "datetime(" + column + ") DESC";
    }

    /**
     * endTransaction in finally always closes the transaction. If save throws,
     * setTransactionSuccessful is skipped, so the work is rolled back and the exception still
     * reaches the caller.
     */
    public static void saveInTransaction(final Model model) {
        ActiveAndroid.beginTransaction();
        try {
            model.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Same transaction pattern as saveInTransaction, for a purchase row built from the billing
     * purchase and its item type.
     */
    public static void savePurchase(BillingPurchase billingPurchase, String itemType) {
        final DBPurchase purchase = new DBPurchase(billingPurchase, itemType);
        ActiveAndroid.beginTransaction();
        try {
            purchase.save();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Order matters: the profile row is stored first, then events are posted, and only then
     * settings change. This way isUnitSystemDifferent compares the new unit system with the value
     * still in settings, before setUnitSystem overwrites it.
     */
    public static void saveUserProfile(UserProfileResult userProfileAPI,
                                       boolean sendUpdateEvent) {
        // save profile to DB first
        saveModels(userProfileCallable(userProfileAPI));
        // send events
        if (sendUpdateEvent) {
            // A changed unit system posts RefreshEvent; any other update posts
            // UpdateUserProfileEvent. When sendUpdateEvent is false nothing is posted, but
            // settings are still updated.
            if (TrackerApplication.getInstance().getSettings().isUnitSystemDifferent(userProfileAPI
                    .getUnitSystem())) {
                EventBus.getDefault().post(new RefreshEvent());
            } else {
                EventBus.getDefault().post(new UpdateUserProfileEvent());
            }
        }
        // update settings
        TrackerApplication.getInstance().getSettings().setUnitSystem(AppPreferences.UnitSystem
                .fromString(userProfileAPI.getUnitSystem()));
        // The display name comes from the nickname when nicknames are enabled, otherwise from the
        // API display name.
        TrackerApplication.getInstance().getSettings().setDisplayName(AppSettings
                .isNicknameEnabled() ? userProfileAPI.getNickname() : userProfileAPI
                .getDisplayName());
        TrackerApplication.getInstance().getSettings().setUserId(userProfileAPI.getId());
    }

    /**
     * Marks each model synced before saving, so the flag is stored with the row. A null list
     * throws here, before saveModels can catch anything.
     */
    public static void saveSyncedModels(List<? extends SyncedModel> models) {
        for(SyncedModel model : models) {
            model.setSynced(true);
        }
        saveModels(() -> wrapList(models));
    }

    /**
     * Gives the list the raw Collection type that the Callable in saveModels returns.
     */
    private static Collection wrapList(List<?> list) {
        return list;
    }

    /**
     * Maps one API profile to a single DBUserProfile flagged as the current, synced user, returned
     * as a one-element list for saveModels.
     */
    private static Collection buildUserProfiles(UserProfileResult userProfile) {
        DBUserProfile.Builder builder = new DBUserProfile.Builder()
                .about(userProfile.getAbout())
                .currentUser(Boolean.TRUE)
                .fenveriaId(userProfile.getId())
                .email(userProfile.getEmail())
                .joinDate(userProfile.getJoinDate())
                .modificationTime(userProfile.getModificationTime())
                .nameDisplay(userProfile.getDisplayName())
                .nameFirst(userProfile.getFirstName())
                .nameLast(userProfile.getLastName())
                .nickname(userProfile.getNickname())
                .relation(userProfile.getRelation())
                .timezone(userProfile.getTimezone())
                .unitSystem(userProfile.getUnitSystem()).synced(true)
                .emailConfirmed(userProfile.getEmailConfirmed())
                .thePublic(userProfile.getThePublic())
                .emailHasBeenChanged(false);
        Location location = userProfile.getLocation();
        if (location != null) {
            builder.locationCity(location.getCity())
                    .locationCountry(location.getCountryCode());
            Double latitude = location.getLat();
            Double longitude = location.getLng();
            // Coordinates are set only when both are present; a location with only one of them
            // leaves both unset.
            if (latitude != null && longitude != null) {
                builder.locationLatitude(latitude).locationLongitude(longitude);
            }
        }

        DBUserProfile user = builder.build();

        Custom custom = userProfile.getCustom();
        if (custom != null) {
            user.setFacebook(custom.getFacebookUrl());
            user.setTwitter(custom.getTwitterUrl());
            user.setBlog(custom.getBlogUrl());
            user.setAchievementTime(custom.getFenveriaAchievementTime());
            if (custom.getCountryCode() != null && custom.getCity() != null) {
                builder.locationCity(custom.getCity())
                        .locationCountry(custom.getCountryCode());
            }
            if (custom.getCounty() != null && custom.getCountryCode() != null) {
                builder.county(custom.getCounty())
                        .locationCountry(custom.getCountryCode());
            }
            user.setInsuranceId(custom.getInsuranceId());
        }
        String lang = userProfile.getLanguage();
        // A null or empty language is not set by this method.
        if (!TextUtils.isEmpty(lang)) {
            user.setLanguage(lang);
        }

        String easScore = null;
        String easWorkouts = null;
        String easAchievements = null;

        // Each known key (achievement, healthscore, movement) sets one sharing level, and other
        // keys are ignored. A category with no mapped level falls back to PRIVATE. A known key
        // missing from a non-empty map leaves that level null.
        if (userProfile.getSharingDefaults() != null && !userProfile.getSharingDefaults().isEmpty()) {
            for (Map.Entry<String, Category> entry : userProfile.getSharingDefaults().entrySet()) {
                AppPreferences.ShareLevel level = AppPreferences.shareLevelOf(entry
                        .getValue());
                if (level == null) {
                    level = AppPreferences.ShareLevel.PRIVATE;
                }
                String value = level.toString();
                if (entry.getKey().equals("achievement")) {
                    easAchievements = value;
                } else if (entry.getKey().equals("healthscore")) {
                    easScore = value;
                } else if (entry.getKey().equals("movement")) {
                    easWorkouts = value;
                }
            }
        } else {
            // apply default values if no sharing defaults are set
            easAchievements = AppPreferences.getShareLevels().get("achievement").toString();
            easWorkouts = AppPreferences.getShareLevels().get("movement").toString();
            easScore = AppPreferences.getShareLevels().get("healthscore")
                    .toString();
        }
        // Null levels are skipped and not written to the profile. The health score also skips an
        // empty string.
        if (easAchievements != null) {
            user.setSharingAchievements(easAchievements);
        }
        if (easWorkouts != null) {
            user.setSharingWorkouts(easWorkouts);
        }
        if (!TextUtils.isEmpty(easScore)) {
            user.setSharingHealthScore(easScore);

        }

        // set number of user relations
        int relations = 0;
        // Sums the counts of relations whose kind is "user", e.g. leaders user(3), user(2) and
        // page(5) give 5. A null list counts as empty and gives 0.
        Collection<ResourceRelation> userRelations =
                CommonUtils.nullToEmptyCollection(userProfile.getLeaders());
        for (ResourceRelation r : userRelations) {
            if ("user".equals(r.getKind())) {
                relations += r.getCount();
            }
        }
        user.setFriendsCount(relations);

        // set media avatar href
        Collection<Medium> media = CommonUtils.nullToEmptyCollection(userProfile.getMedia());
        // Scans every profile medium and every format. If several image formats exist, the last
        // one seen wins.
        for (Medium medium : media) {
            if ("profile".equals(medium.getType())) {
                for (Format format : medium.getFormats()) {
                    if ("image".equals(format.getType())) {
                        user.setMediaAvatarHref(format.getHref());
                    }
                }
            }
        }

        return Collections.singletonList(user);
    }

    /**
     * Builds the rows by calling the Callable, then saves them all in one transaction and sends
     * one content-resolver notification for the first model's table. A failing or empty callable
     * returns before any transaction opens. Save errors are logged, not thrown, and the
     * transaction is then rolled back.
     */
    public static void saveModels(Callable<Collection> modelList) {
        Class modelClass = null;
        Collection models = null;
        try {
            models = modelList.call();
        } catch (Throwable throwable) {
            Logger2.logException(throwable);
        }
        // A null or empty result means nothing to save and no notification.
        if (CommonUtils.isNullOrEmptyCollection(models)) {
            return;
        }

        ActiveAndroid.beginTransaction();
        try {

            for (Object model : models) {
                // BaseFenveriaModel skips per-row notification, so the batch sends a single
                // notifyChange below instead of one per row.
                if (model instanceof BaseFenveriaModel) {
                    ((BaseFenveriaModel) model).saveWithoutNotifyingContentResolver();
                } else {
                    ((Model) model).save();
                }
            }
            // The class is read only after every save succeeded. If a save throws, control jumps
            // to catch, modelClass stays null and no notification is sent.
            Iterator iterator = models.iterator();
            if (iterator.hasNext()) {
                modelClass = iterator.next().getClass();
            }
            ActiveAndroid.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.logException(e);
        } finally {
            // Closing in finally ends the transaction whether or not saves failed, and the
            // notification follows, after the commit.
            ActiveAndroid.endTransaction();

            // Only the first model's class is used, so a batch of mixed types notifies a single
            // table's URI.
            if (modelClass != null) {
                TableInfo table = Cache.getTableInfo(modelClass);
                Cache.getContext().getContentResolver()
                        .notifyChange(ContentProvider.createUri(table.getType(), null), null);
            }
        }
    }


    /**
     * Clears in-memory caches, network caches and last-sync markers before deleting the catalog
     * rows, so the next sync starts from scratch. A delete failure is only logged.
     */
    public static void clearCatalogs() {
        CacheManager.INSTANCE.clear();
        CatalogCache.Companion.clear();

        ApiClient.getInstance().resetServices();
        ApiClient.getInstance().clearCaches();

        TrackerApplication.getInstance().getSettings().removeAchievementsLastSync();
        TrackerApplication.getInstance().getSettings().removeActivitiesLastSync();

		try {
			new Delete().from(CatalogActivity.class).execute();
			new Delete().from(CatalogAchievement.class).execute();
		} catch (Throwable throwable) {
			Logger2.logException(throwable);
		}
	}

    /**
     * Order: rows deleted, ActiveAndroid cache cleared and disposed, then the database file
     * removed. initialize runs outside the try, so the database is rebuilt even when an earlier
     * step failed.
     */
    public static void resetDatabase() {
        try {
            deleteAllModels();
            ActiveAndroid.clearCache();
            ActiveAndroid.dispose();
            deleteDatabase();
        } catch (Exception e) {
            Logger2.logException(e);
        }
        //rebuild the database
        ActiveAndroid.initialize(TrackerApplication.getInstance());
    }

    public static void deleteAllModels() {
        // Reads the model classes from a fresh ActiveAndroid configuration of the application and
        // empties each table. One table's failure is logged and the remaining tables are still
        // cleared.
        Configuration configuration = new Configuration.Builder(TrackerApplication.getInstance()).create();
        List<Class<? extends Model>> classes = configuration.getModelClasses();
        for (Class<? extends Model> clazz : classes) {
            try {
                new Delete().from(clazz).execute();
            } catch (Throwable throwable) {
                Logger2.logException(throwable);
            }
        }
    }

    public static void deleteDatabase() {
        deleteDatabaseFile(TrackerApplication.getInstance());
    }

    /**
     * The database name is read from the AA_DB_NAME manifest metadata. A null context or an empty
     * name deletes nothing.
     */
    public static void deleteDatabaseFile(Context context){
        if (context != null) {
            String databaseName = AppUtils.getMetaDataString(context, "AA_DB_NAME");
            if (!TextUtils.isEmpty(databaseName)) {
               context.deleteDatabase(databaseName);
            }
        }
    }


    /**
     * Parses the stored URI before deleting the row, then removes the file asynchronously. Returns
     * true once the row is deleted, whatever happens to the file, and false when no row has this
     * id.
     */
    public static boolean deleteWorkoutMedia(Context context, long id) {
        WorkoutMedia media = getWorkoutMedia(id);
        if (media != null) {
            Uri filePath = CommonUtils.mapOrDefault(media.getUriText(), Uri::parse, null);
            media.delete();
            PaginatedRequests.runAsync(() -> deleteFile(filePath, context));
            return true;
        }
        return false;
    }

	/**
	 * A null URI, from a row with no URI text, skips file deletion.
	 */
	private static void deleteFile(Uri filePath, Context context) {
		if (filePath != null) {
			File file = new File(FileUtils.getPath(context, filePath));
			FileUtils.delete(context, file);
		}
	}

    /**
     * An empty token gives IllegalArgumentException and a token with no stored row gives
     * NotFoundException. Otherwise the row is deleted in a transaction.
     */
    public static void deletePurchase(BillingPurchase purchase) throws NotFoundException {
        final String token = purchase.getPurchaseToken();
        if (TextUtils.isEmpty(token)) {
            throw new IllegalArgumentException("token cannot be null");
        }

        Model model = getPurchaseByToken(purchase.getPurchaseToken());
        if (model == null) {
            throw new NotFoundException("Cannot find purchase with token " + token);
        }
        ActiveAndroid.beginTransaction();
        try {
            model.delete();
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * The exception means no row has this key, even if other activities are stored.
     */
    public static CatalogActivity getActivityByKey(String key) throws NoActivitiesException {
        final CatalogActivity catalogActivity = new Select().distinct().from(CatalogActivity.class)
                .where("Key = ?", key)
                .executeSingle();
        if (catalogActivity == null) {
            throw new NoActivitiesException("No activities synced yet...");
        }
        return catalogActivity;
    }

    public static String getActivityName(String key) throws NoActivitiesException {
        final CatalogActivity catalogActivity = new Select().from(CatalogActivity.class)
                .where("key = ?", key)
                .executeSingle();
        if (catalogActivity == null) {
            throw new NoActivitiesException("No activities synced yet...");

        }
        return catalogActivity.getName();

    }

    /**
     * Binds one ? per key, e.g. keys [run, walk] give key in (?,?). Names come back in query
     * order, not key order, and unknown keys are dropped. The exception comes only when no key
     * matches.
     */
    public static List getActivityNames(List<String> keys) throws NoActivitiesException {
        List<String> names = new ArrayList<>();
        String[] keyArray = new String[keys.size()];
        keys.toArray(keyArray);

        final List<CatalogActivity> catalogActivities = new Select().from(CatalogActivity.class)
                .where("key in (" + TextUtils.join(",", Collections.nCopies(keys.size(), "?")) + ")", keyArray)
                .execute();
        if (catalogActivities == null || catalogActivities.isEmpty()) {
            throw new NoActivitiesException("No activities synced yet...");
        }
        for (CatalogActivity catalogActivity : catalogActivities) {
            names.add(catalogActivity.getName());
        }
        return names;

    }

    /**
     * Only in-app purchases, ordered by purchase time with SQL's default ascending order.
     */
    public static List<DBPurchase> getPurchases() {
        return new Select().from(DBPurchase.class)
                .where("COLUMN_ITEM_TYPE= ?", BillingSkuType.INAPP)
                .orderBy("COLUMN_PURCHASE_TIME")
                .execute();
    }

    /**
     * Returns null when no achievement has this key and tier.
     */
    public static CatalogAchievement getAchievement(String achievementKey, Integer achievementTier){
        return new Select().from(CatalogAchievement.class).
                where("KEY= ?", achievementKey).
                and("Tier= ?", achievementTier).
                executeSingle();
    }

    public static List getAchievementsByCategory(String category){
        return new Select().from(CatalogAchievement.class).
                where("Category= ?", category).
                execute();
    }

    /**
     * Lower tiers of one achievement, e.g. tier 3 returns stored tiers 1 and 2.
     */
    public static List getAchievementsBelowTier(String achievementKey, Integer achievementTier){
        return new Select().from(CatalogAchievement.class).
                where("KEY= ?", achievementKey).
                and("Tier< ?", achievementTier).
                execute();
    }


    public static List getAchievementsByTierAndCategory(Integer achievementTier, String category){
        return new Select().from(CatalogAchievement.class).
                where("Tier= ?", achievementTier).
                and("Category= ?", category).
                execute();
    }



    /**
     * If several rows are flagged current, the newest by _id is returned; null when none is
     * flagged.
     */
    public static DBUserProfile getCurrentUserProfile() {
        return new Select().from(DBUserProfile.class)
                .orderBy("_id DESC")
                .where("CurrentUser = ?", Boolean.TRUE)
                .executeSingle();
    }


    public static String getCurrentFenveriaId() {
        final DBUserProfile profile = getCurrentUserProfile();
        if (profile != null) {
            return profile.getFenveriaId();
        }
        return null;
    }

    /**
     * Looks up the activity last used for a workout, as kept in settings, and throws when the
     * catalog lacks it.
     */
    public static CatalogActivity getCurrentActivity() throws NoActivitiesException {
        final CatalogActivity catalogActivity = new Select().distinct().from(CatalogActivity.class)
                .where("Key = ?", TrackerApplication
                        .getInstance().getSettings().getLastWorkoutActivity())
                .executeSingle();
        if (catalogActivity == null) {
            throw new NoActivitiesException("No activities synced yet...");
        }
        return catalogActivity;
    }


    public static DBPurchase getPurchaseByToken(String token) {
        return new Select().from(DBPurchase.class).where("COLUMN_TOKEN= ?",
                token)
                .executeSingle();
    }

    /**
     * Defers building the profile until saveModels calls it, so build errors are caught and logged
     * there.
     */
    public static Callable userProfileCallable(UserProfileResult userProfile) {
        return () -> buildUserProfiles(userProfile);
    }

    public static WorkoutMedia getWorkoutMedia(long id) {
        return new Select().from(WorkoutMedia.class)
                .and("_id = ?", id)
                .executeSingle();
    }

        public static Boolean hasAchievements() {
        CatalogAchievement cached = new Select().from(CatalogAchievement.class).executeSingle();
        return cached != null;
    }


    public static Boolean hasActivities() {
        CatalogActivity cached = new Select().from(CatalogActivity.class).executeSingle();
        return cached != null;
    }

    /**
     * The id of the signed-in user's profile; see AppUtils.getCurrentUserId.
     */
    public static String getCurrentUserId() {
        return AppUtils.getCurrentUserId();
    }

    /**
     * The signed-in user's stored profile, or null.
     */
    public static DBUserProfile getUserProfile() {
        return getCurrentUserProfile();
    }

    /**
     * The rows to store for a profile from the API, built when called.
     */
    public static Callable toUserProfile(UserProfileResult userProfile) {
        return userProfileCallable(userProfile);
    }

    /**
     * Stores the profile rows the callable builds; see saveModels.
     */
    public static void saveUserProfile(Callable profile) {
        saveModels(profile);
    }

    /**
     * Saves the models on a background thread and returns at once.
     */
    public static void runInBackground(final Callable modelList) {
        // Starts a new thread on each call. Errors end in saveModels' logging and never reach the
        // caller.
        new Thread(() -> saveModels(modelList), "DataRepository-save").start();
    }

    /**
     * The column name quoted for SQL, so names such as Time are read as columns.
     */
    public static String quoteColumn(String column) {
        // Doubles embedded quotes, e.g. Time becomes "Time" and a"b becomes "a""b".
        return "\"" + column.replace("\"", "\"\"") + "\"";
    }

    /**
     * True when at least one catalog activity row is stored.
     */
    public static boolean isActivitiesSynced() {
        return hasActivities();
    }

    public static boolean isAchievementsSynced() {
        return hasAchievements();
    }
}
