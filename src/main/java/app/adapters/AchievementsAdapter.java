/*
 * Adapts earned achievements for a list with one row per achievement at its highest earned tier,
 * with the lower earned tiers nested inside that row. addItems splits each batch: the top tier per
 * achievement goes to the base list, and the remaining earned entries are grouped by achievement
 * key in a map, sorted highest tier first. onBindViewHolder joins the two by wrapping the row item
 * with its map entry as sub items. clearItems empties both so they stay in step.
 */
package app.adapters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.features.achievements.EarnedAchievementsActivity;
import com.ralnoto.tracker.legacy.model.beans.AchievementsList;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import core.LayoutIds;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AchievementsAdapter extends AchievementAdapterBase {
    /**
     * Orders items by descending tier; for example, tiers 1, 3, 2 sort to 3, 2, 1.
     */
    public static final Comparator<AchievementsList.Datum> tierComparator = (o1, o2) -> AchievementsAdapter.compareTiers((AchievementsList.Datum) o1, (AchievementsList.Datum) o2);
    /**
     * Lower earned tiers keyed by achievement key, filled by addItems and read during binding.
     */
    Map<String, List<AchievementsList.Datum>> earnedByAchievement = new HashMap();

    /**
     * Keeps one earned entry per achievement, the one with the largest tier. Entries with no
     * earned time are skipped, and on equal tiers the first one seen stays. For input A1, A3, B1,
     * A2: A3 replaces A1, B1 is appended, and A2 loses to A3, giving A3, B1.
     */
    private List<AchievementsList.Datum> pickHighestTier(Collection<AchievementsList.Datum> achievementItems) {
        List<AchievementsList.Datum> highest = new ArrayList<>();
        boolean notFound = true;
        for (AchievementsList.Datum item : achievementItems) {
            if (item.getEarnedTime() == null) {
                continue;
            }
            Iterator<AchievementsList.Datum> it = highest.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AchievementsList.Datum highestItem = it.next();
                // notFound is rewritten for every scanned entry, so after the scan it is false
                // only when a match was hit. The break right after remove and add keeps the
                // iterator from advancing over the changed list.
                if (item.getAchievement().equals(highestItem.getAchievement())) {
                    notFound = false;
                    if (item.getTier().intValue() > highestItem.getTier().intValue()) {
                        highest.remove(highestItem);
                        highest.add(item);
                    }
                    break;
                } else {
                    notFound = true;
                }
            }
            // The empty check covers the first item, where the scan never ran and notFound still
            // holds the previous item's value.
            if (highest.isEmpty() || notFound) {
                highest.add(item);
            }
        }
        return highest;
    }

    public AchievementsAdapter(Context context) {
        super(context);
    }

    /**
     * Unlike pickHighestTier, this also skips empty earned times and empty achievement keys. Every
     * list in the map is re-sorted, including lists built by earlier batches.
     */
    private void groupByAchievement(Collection<AchievementsList.Datum> achievementItems) {
        for (AchievementsList.Datum item : achievementItems) {
            String achievement = item.getAchievement();
            if (!CommonUtils.isNullOrEmptyText(achievement)) {
                if (!CommonUtils.isNullOrEmptyText(item.getEarnedTime())) {
                    if (!this.earnedByAchievement.containsKey(achievement)) {
                        this.earnedByAchievement.put(achievement, new ArrayList<>());
                    }
                    this.earnedByAchievement.get(achievement).add(item);
                }
            }
        }
        for (List<AchievementsList.Datum> list : this.earnedByAchievement.values()) {
            Collections.sort(list, tierComparator);
        }
    }

    private static int compareTiers(AchievementsList.Datum a1, AchievementsList.Datum a2) {
        return a2.getTier().intValue() - a1.getTier().intValue();
    }

    @Override
    public void addItems(Collection<AchievementsList.Datum> items) {
        List<AchievementsList.Datum> highest = pickHighestTier(items);
        // Removes the picked entries from the caller's collection, so only lower tiers reach the
        // map; the passed collection must support removal.
        items.removeAll(highest);
        groupByAchievement(items);
        super.addItems(highest);
    }

    @Override
    public void clearItems() {
        this.earnedByAchievement.clear();
        super.clearItems();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AchievementViewHolder) {
            AchievementsList.Datum item = getItem(position);
            EarnedAchievementsActivity.AchievementItem achievement = new EarnedAchievementsActivity.AchievementItem(item);
            List<AchievementsList.Datum> subItems = this.earnedByAchievement.get(item.getAchievement());
            if (subItems == null) {
                subItems = Collections.emptyList();
            }
            achievement.setSubItems(subItems);
            ((AchievementViewHolder) holder).bind(achievement);
        }
        if (holder instanceof AchievementAdapterBase.StatusViewHolder) {
            ((AchievementAdapterBase.StatusViewHolder) holder).appendValue(this.label);
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -3 is the only type given the status layout; every other type becomes an achievement
        // row.
        if (viewType != -3) {
            return new AchievementViewHolder(this.inflater.inflate(LayoutIds.achievement_item, parent, false));
        }
        return new AchievementAdapterBase.StatusViewHolder(this.inflater.inflate(LayoutIds.list_status_item, parent, false));
    }
}
