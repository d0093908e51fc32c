/*
 * Turns a move's split data into numbered Split rows in the unit system chosen in the app
 * settings, each with a formatted time, a speed and an optional position. It also maps each
 * catalog activity key to a split length read from the local database. buildSplits picks the
 * matching MoveSplit and calls buildSplit for each timed interval, and buildSplit uses
 * formatSplitTime for the label. Both builders log any exception and return whatever they had
 * built so far.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.activeandroid.query.Select;
import com.ralnoto.tracker.legacy.model.beans.MoveSplit;
import com.ralnoto.tracker.legacy.model.beans.Split;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.CatalogActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.core.ResourceIds;
import app.core.TrackerApplication;

public abstract class SplitUtils {

    public static double unitFactor = 1;

    public static String formatSplitTime(Context c, long duration, BigDecimal splitValue, String unit) {
        String hms = DateUtils2.formatHms(duration);
        // The kilometer resources are used only for unit "kilometer"; anything else gets the mile
        // ones.
        int res = "kilometer".equals(unit) ? ResourceIds.kmSplitLabel : ResourceIds.milesSplitLabel;
        int splitUnitLabelResId = "kilometer".equals(unit) ? ResourceIds.kmSplitUnit : ResourceIds.milesSplitUnit;
        // A split of exactly one unit gets the bare unit label, and other values get a label
        // containing the value. BigDecimal.equals also compares scale, so a value of 1.00 would
        // get the value label.
        String label = BigDecimal.ONE.equals(splitValue) ?
                CommonUtils.getFormattedString(c, splitUnitLabelResId) : CommonUtils.getFormattedString(c, res, splitValue);
        return hms + " " + label;
    }

    public static List buildSplits(Context context, UserMove move) {
        List result = new ArrayList();

        try {
            List splits = move.getSplits();
            if (CommonUtils.isNullOrEmptyCollection(splits)) return result;

            boolean isImperialUnits = TrackerApplication.getInstance2().getSettings().useImperialUnits();
            // We need to use split for selected system
            MoveSplit split = (MoveSplit) CollectionUtils.findFirst(splits, split1 -> isSplitUnit(isImperialUnits, (MoveSplit) split1));
            if (split != null) {
                List<MoveSplit.SplitInterval> items = split.getIntervals();
                if (items != null) {
                    int index = 1;
                    for (MoveSplit.SplitInterval item : items) {
                        Long duration = item.getDuration();
                        // Intervals without a duration are skipped and take no index, so indexes
                        // run 1, 2, 3 without gaps.
                        if (duration != null) {
                            result.add(buildSplit(context, split, index, duration, item.getLat(), item.getLng()));
                            index++;
                        }
                    }
                }
            } else {
                Logger2.logInfo("SplitsV4: Split for " + (isImperialUnits ? "imperial" : "metric") + " unit system is not found");
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return result;
    }

    private static boolean isSplitUnit(boolean isImperialUnits, MoveSplit split1) {
        return (isImperialUnits ? "mile" : "kilometer").equals(split1.getUnit());
    }

    private static Split buildSplit(Context context, MoveSplit split, int index, long duration, Double lat, Double lng) {
        BigDecimal splitValue =  new BigDecimal(split.getValue());
        String time = formatSplitTime(context, duration, splitValue, split.getUnit());

        // Any unit other than "kilometer" is treated as miles: a 0.5 mile split is 0.5 × 1609.34 =
        // 804.67 m.
        double valuePerMeters = "kilometer".equals(split.getUnit()) ? 1000 : 1609.34;
        double distanceMeters = splitValue.doubleValue() * valuePerMeters;

        double speedMetersPerMinutes = distanceMeters / duration;

        String kmPerHour = MeasureFormatter.formatSpeed(UnitConverter.feetToYards(speedMetersPerMinutes));

        Split.Builder builder = new Split.Builder()
                .index(index)
                .time(time)
                .speed(kmPerHour);

        // The position is set only when both coordinates exist.
        if (lat != null && lng != null) {
            builder.lat(lat).lng(lng);
        }

        return builder.build();
    }

    public static HashMap getSplitMilesByKey() {
        HashMap splitMilesByKey = new HashMap();
        try {
            boolean isMetric = TrackerApplication.getInstance2().getSettings().useImperialUnits();
            List<CatalogActivity> catalogActivities = new Select().from(CatalogActivity.class).execute();
            Double value;
            if (catalogActivities != null) {
                for (CatalogActivity item : catalogActivities) {
                    // With the imperial setting on, split miles are used, otherwise split meters.
                    // The other column is converted when the chosen one is null: with imperial on
                    // and only split meters of 2.0, the value becomes 2.0 × 0.621371 = 1.242742.
                    value = isMetric ? item.getSplitMiles() : item.getSplitMeters();
                    if(value == null) {
                        // fall back to converting the split of the other unit system
                        if(item.getSplitMiles() != null) {
                            value = item.getSplitMiles() / 0.621371;
                        } else if(item.getSplitMeters() != null) {
                            value = item.getSplitMeters() * 0.621371;
                        }
                    }
                    // Rows without a key, or with neither split value, are left out of the map.
                    if (value != null && item.getKey() != null)
                        splitMilesByKey.put(item.getKey(), value);
                }
            }
        } catch (Exception ex) {
            Logger2.logException(ex);
        }
        return splitMilesByKey;
    }

    /**
     * Split length, in kilometers or miles, for an activity without its own split: one unit.
     */
    public static final double DEFAULT_SPLIT_DISTANCE = 1.0;
}
