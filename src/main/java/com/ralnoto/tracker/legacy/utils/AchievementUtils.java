/*
 * Turns achievement records from the server into display lists by joining them against the local
 * achievement catalog that DataRepository holds. matchAchievements pairs each record with its
 * catalog entry by key and tier, then computes a progress ratio and a display name for it.
 * filterUnearnedTiers and mergeWithCatalog cut records down to one unearned entry per achievement
 * at its lowest tier. mergeWithCatalog first pads the list with zero-value placeholders made from
 * tier-0 catalog entries for achievements that have no record. matchAchievements,
 * fetchRandomAchievements and countEarned are limited to the categories that defaultCategories
 * returns.
 */
package com.ralnoto.tracker.legacy.utils;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.model.beans.EarnedAchievementsCount;
import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.model.db.CatalogAchievement;
import com.ralnoto.tracker.legacy.model.db.DBUserProfile;
import com.ralnoto.tracker.legacy.network.service.GoalService;

import app.achievements.AchievementItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AchievementUtils {

    /**
     * Builds one item for each pair of record and catalog entry that share the key and tier, with
     * a null record key or tier read as an empty key or tier 0. A record with no catalog match is
     * dropped, and a record that matches two catalog entries yields two items.
     */
    @SuppressWarnings("unchecked")
    public static List<AchievementItem> matchAchievements(List<AchievementsList.Datum> earnedData) {
        final List<AchievementItem> achievementItems = new ArrayList<>();
        final List<CatalogAchievement> catalog = collectCatalogFor(defaultCategories());

        for (AchievementsList.Datum datum : earnedData) {
            String achievement = CommonUtils.nullToEmptyString(datum.getAchievement());
            int tier = CommonUtils.intOrDefault(datum.getTier(), 0);
            for (CatalogAchievement catalogAchievement : catalog) {
                if (achievement.equals(catalogAchievement.getKey()) &&
                        tier == CommonUtils.intOrDefault(catalogAchievement.getTier(), 0)) {
                    // Progress is 0 when the target resolves to 0; otherwise it is the record
                    // value divided by the target, so a value of 3 against a target of 10 gives
                    // 0.3.
                    double progress = CommonUtils.intOrDefault(catalogAchievement.getTargetValue(), 0) == 0 ? 0 : datum.getValue() / catalogAchievement.getTargetValue();
                    // The display name falls back to the record's own key when the catalog entry
                    // has no name.
                    String achievementName = datum.getAchievement();
                    if (!CommonUtils.isNullOrEmptyText(catalogAchievement.getName())) {
                        achievementName = catalogAchievement.getName();
                    }
                    achievementItems.add(new AchievementItem(datum, progress, catalogAchievement.getIcon(), achievementName));
                }
            }
        }

        // byDateDescending compares by ascending getValue, so reversing it puts the largest value
        // first. An item with a null value compares as equal to anything.
        Collections.sort(achievementItems, Collections.reverseOrder(byDateDescending()));

        return achievementItems;
    }

    /**
     * Orders items by ascending getValue through compareByDate.
     */
    public static Comparator<AchievementItem> byDateDescending() {
        return (a, b) -> compareByDate(a, b);
    }

    /**
     * Emits a random selection of up to count upcoming achievements for the default categories. A
     * fresh sample is taken for each list the GoalService observable emits.
     */
    public static Observable fetchRandomAchievements(final int count) {

        final Category[] categories = defaultCategories();

        return GoalService.getInstance()
                .fetchUpcomingAchievements(categories)
                .map(achievementsList -> sampleData(count, (AchievementsList) achievementsList));
    }

    /**
     * Concatenates the catalog entries of each category in the given order and skips any category
     * for which the repository returns null.
     */
    private static List<CatalogAchievement> collectCatalogFor(final Category... categories) {
        final List<CatalogAchievement> result = new ArrayList<>();

        for (Category category : categories) {
            final List<CatalogAchievement> achievements = DataRepository.getAchievementsByCategory(category.getCategoryString());
            if (achievements != null) {
                result.addAll(achievements);
            }
        }

        return result;
    }

    /**
     * Keeps achievements in progress (non-zero value, not earned yet), one entry per achievement
     * with its lowest tier, and only those found in the catalog.
     */
    public static AchievementsList filterUnearnedTiers(final List<AchievementsList.Datum> achievementsList) {
        final List<AchievementsList.Datum> result = new ArrayList<>();

        // A null input yields an AchievementsList with an empty data list rather than null.
        if (achievementsList != null) {
            final List<AchievementsList.Datum> unearned = new ArrayList<>();
            // filter values without earnedTime
            for (AchievementsList.Datum datum : achievementsList) {
                // Records with a null key are dropped here, so the map below never gets a null
                // key.
                if (datum.getAchievement() != null && datum.getValue() != 0 && datum.getEarnedTime() == null) {
                    unearned.add(datum);
                }
            }
            // Keyed by achievement: if tiers 2 and 1 of the same key are both in progress, only
            // tier 1 is left, and the catalog check below is made against that tier.
            final Map<String, AchievementsList.Datum> uniqueAchievements = new HashMap<>();

            for (AchievementsList.Datum temp : unearned) {
                final AchievementsList.Datum alternative = uniqueAchievements.get(temp.getAchievement());

                // keep the lowest tier of each achievement
                if (alternative == null || alternative.getTier() > temp.getTier()) {
                    uniqueAchievements.put(temp.getAchievement(), temp);
                }
            }

            // Entries are added in HashMap iteration order, so the result does not keep the input
            // order.
            for (Map.Entry<String, AchievementsList.Datum> entry : uniqueAchievements.entrySet()) {
                final AchievementsList.Datum datum = entry.getValue();
                final CatalogAchievement achievement = DataRepository.getAchievement(datum.getAchievement(), datum.getTier());
                if (achievement != null) {
                    result.add(datum);
                }
            }
        }

        final AchievementsList achievementsListObject = new AchievementsList();
        achievementsListObject.setData(result);

        return achievementsListObject;
    }

    /**
     * Returns a new array on each call, so a caller may change it without affecting other callers.
     */
    public static Category[] defaultCategories() {
        return new Category[]{Category.FENVERIA, Category.MOVEMENT};
    }

    /**
     * Counts earned achievements in the default categories. It passes the current user's
     * achievement time tag to EarnedAchievementsCount, or an empty tag when there is no profile. A
     * NoGoalsCountException is logged and gives 0.
     */
    public static int countEarned(AchievementsList achievements) {

        final List<AchievementsList.Datum> filtered = GoalService.filterByCategories(achievements, defaultCategories());

        // count how many goals where completed
        final EarnedAchievementsCount earned = new EarnedAchievementsCount();
        earned.setData(filtered);

        final DBUserProfile currentUserProfile = DataRepository.getCurrentUserProfile();
        final String currentUsersAchievementTimeTag = currentUserProfile != null ? currentUserProfile.getAchievementTime() : "";

        try {
            return earned.getCount(currentUsersAchievementTimeTag);
        } catch (AchievementsList.NoGoalsCountException e) {
            Logger2.logException(e);
        }
        return 0;
    }

    /**
     * Returns one unearned entry per achievement, at its lowest tier and known to the catalog,
     * drawn from the earned records plus tier-0 placeholders for the given categories. Records
     * that have an earned time never reach the result.
     */
    @SuppressWarnings("unchecked")
    public static AchievementsList mergeWithCatalog(final List<AchievementsList.Datum> earned, final Category... categories) {

        // A null earned list is replaced by an empty one, so the result is then built from
        // placeholders alone.
        final List<AchievementsList.Datum> data = (List<AchievementsList.Datum>) CommonUtils.firstNonNull(earned, new ArrayList<>());

        // Tier-0 catalog entries of each category, in category order; a null repository result
        // counts as empty.
        final List<CatalogAchievement> nullTiers = new ArrayList<>();
        for (Category c : categories) {
            nullTiers.addAll(CommonUtils.nullToEmptyCollection(DataRepository.getAchievementsByTierAndCategory(0, c.getCategoryString())));
        }

        final AchievementsList dataNullTiers = toAchievementsList(nullTiers);

        // Placeholders for achievements that already have a record are dropped before the rest are
        // appended to data.
        data.addAll(excludeExisting(data, dataNullTiers).getData());

        // Starts with the in-progress records (non-zero value, no earned time), each at its lowest
        // tier.
        final List<AchievementsList.Datum> earnedUnlocked = new ArrayList<>(filterUnearnedTiers(data).getData());

        // Adds the zero-value unearned records the catalog knows, and every appended placeholder
        // is among them. These may repeat achievements already taken above; the next step resolves
        // that.
        for (AchievementsList.Datum datum : data) {
            if (datum != null && datum.getEarnedTime() == null && datum.getValue() == 0) {
                CatalogAchievement achievement = DataRepository.getAchievement(datum.getAchievement(), datum.getTier());
                if (achievement != null) {
                    earnedUnlocked.add(datum);
                }
            }
        }


        // Final de-duplication: for each key the lowest tier wins, whichever list it came from.
        // For example, an in-progress tier 2 and a zero-value tier 1 of the same key leave tier 1.
        final Map<String, AchievementsList.Datum> uniqueAchievements = new HashMap<>();

        for (AchievementsList.Datum temp : earnedUnlocked) {
            final AchievementsList.Datum alternative = uniqueAchievements.get(temp.getAchievement());

            // keep the lowest tier of each achievement
            if (alternative == null || alternative.getTier() > temp.getTier()) {
                uniqueAchievements.put(temp.getAchievement(), temp);
            }
        }

        final AchievementsList merged = new AchievementsList();
        // Values come out in HashMap order, so the merged list has no defined order.
        merged.setData(new ArrayList<>(uniqueAchievements.values()));

        return merged;
    }


    /**
     * A null item or a null value on either side compares as equal (0).
     */
    private static int compareByDate(final AchievementItem a, final AchievementItem b) {
        if (a == null || a.getValue() == null || b == null || b.getValue() == null) {
            return 0;
        }
        return a.getValue().compareTo(b.getValue());
    }

    /**
     * A null data list gives an empty sample, and the sample does not keep the source order.
     */
    private static List<AchievementsList.Datum> sampleData(int count, AchievementsList achievementsList) {
        final List<AchievementsList.Datum> data = CommonUtils.nullToEmptyList(achievementsList.getData());
        return CollectionUtils.randomSample(data, count);
    }

    private static boolean hasAchievement(String achievementName, AchievementsList.Datum datum) {
        return achievementName.equals(datum.getAchievement());
    }

    /**
     * Rejects the datum when its achievement is already in the list, removing the matching
     * entries from the start of the list.
     */
    private static boolean acceptUnseenDatum(List<AchievementsList.Datum> allNullTiers, AchievementsList.Datum datum) {
        // With no records left to match against, every placeholder is accepted.
        if (allNullTiers.isEmpty()) {
            return true;
        }
        final String achievement = CommonUtils.nullToEmptyString(datum.getAchievement());

        final AchievementsList.Datum first = (AchievementsList.Datum) CollectionUtils.findFirst(allNullTiers, given0 -> hasAchievement(achievement, (AchievementsList.Datum) given0));
        if (first != null) {
            // Only the run of matching records at the head of the list is removed; it stops at the
            // first record with a different key. Once the list is empty, the check above accepts
            // every later placeholder.
            final Iterator<AchievementsList.Datum> iterator = allNullTiers.iterator();
            while (iterator.hasNext()) {
                final String tempAchievement = CommonUtils.nullToEmptyString(iterator.next().getAchievement());
                if (tempAchievement.equals(achievement)) {
                    iterator.remove();
                } else {
                    break;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Exclude earned items from list
     */
    private static AchievementsList excludeExisting(List<AchievementsList.Datum> earned, AchievementsList allNullTiers) {
        // Works on a copy because acceptUnseenDatum removes entries from the list it is given. The
        // placeholder list's data is replaced in place and the same object is returned.
        List<AchievementsList.Datum> earnedCopy = new ArrayList<>(earned);

        allNullTiers.setData(CollectionUtils.filterList(allNullTiers.getData(), input -> AchievementUtils.acceptUnseenDatum(earnedCopy, (AchievementsList.Datum) input)));

        return allNullTiers;
    }


    /**
     * Each catalog entry becomes a record with its key, tier and icon, no earned time and value
     * 0.0. mergeWithCatalog later picks this shape up as a zero-value unearned record.
     */
    private static AchievementsList toAchievementsList(List<CatalogAchievement> allNullTiers) {
        final AchievementsList result = new AchievementsList();
        final List<AchievementsList.Datum> data = new ArrayList<>();
        for (CatalogAchievement achievement : allNullTiers) {
            final AchievementsList.Datum temp = new AchievementsList.Datum();
            temp.setAchievement(achievement.getKey());
            temp.setEarnedTime(null);
            temp.setTier(achievement.getTier());
            temp.setValue(0.0);
            temp.setIcon(achievement.getIcon());
            data.add(temp);
        }
        result.setData(data);
        return result;
    }
}
