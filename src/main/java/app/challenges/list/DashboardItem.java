/*
 * Fixed set of dashboard card kinds, each with a numeric type and a title string resource. The
 * type is what the dashboard saves and what the picker returns, and fromType turns it back into a
 * constant.
 */
package app.challenges.list;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;

import app.core.ResourceIds;

public enum DashboardItem {

    SLEEP(0, ResourceIds.item_sleep),
    ENERGY_WORKOUTS(1, ResourceIds.item_energy_workouts),
    STEPS(2, ResourceIds.item_steps),
    DISTANCE(3, ResourceIds.item_distance),
    DURATION(4, ResourceIds.item_duration),
    NUMBER_OF_WORKOUTS(5, ResourceIds.item_number_of_workouts),
    ELEVATION(6, ResourceIds.item_elevation),
    WEIGHT(7, ResourceIds.item_weight),
    BMI(8, ResourceIds.item_bmi);

    private final int titleRes;
    /**
     * The id kept in preferences; it is a separate field from the ordinal, though here the two are
     * equal.
     */
    private final int type;

    DashboardItem(int type, int titleRes) {
        this.titleRes = titleRes;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle(Context context) {
        return context.getString(titleRes);
    }

    /**
     * Linear search over all constants. An unknown type returns null, and a null argument fails
     * when it is unboxed for the comparison.
     */
    public static DashboardItem fromType(Integer type) {
        for (DashboardItem item : values()) {
            if (item.getType() == type)
                return item;
        }

        return null;
    }

    /**
     * Both list helpers walk the collection in its own order, so the id and title at the same
     * index belong to the same item.
     */
    public static ArrayList<Integer> toTypeIds(Collection<DashboardItem> items) {
        ArrayList<Integer> ids = new ArrayList<>();

        for (DashboardItem item : items) {
            ids.add(item.getType());
        }

        return ids;
    }

    public static ArrayList<String> toTitles(Context context, Collection<DashboardItem> items) {
        ArrayList<String> titles = new ArrayList<>();

        for (DashboardItem item : items) {
            titles.add(item.getTitle(context));
        }

        return titles;
    }

}
