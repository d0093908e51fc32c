/*
 * Counts earned awards in the inherited data list: an entry counts when its earned time is
 * non-null and its value is non-zero. The overload with a start time also requires the parsed
 * earned date to fall strictly after that start. Both return 0 when data is null or empty. Any
 * exception raised while counting is logged and rethrown as NoGoalsCountException.
 */
package com.ralnoto.tracker.legacy.model.beans;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.utils.DateUtils2;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.Date;

public class EarnedAchievementsCount extends AchievementsList {

    @Override
    public Integer getCount() throws NoGoalsCountException {
        try {
            // Null or empty data short-circuits to 0 without looping.
            if(CommonUtils.isNullOrEmptyCollection(data)) {
                return 0;
            } else {
                int count = 0;
                for (Datum item : data) {
                    // If award is actually earned
                    if (item.getEarnedTime() != null && 0 != item.getValue())
                        count++;
                }
                return count;
            }
        } catch (Exception e) {
            // Logging first keeps the cause, since the exception thrown next carries only a fixed
            // message.
            Logger2.logException(e);
            throw new NoGoalsCountException("No goal count returned...");
        }
    }

    public Integer getCount(String startDateTime) throws NoGoalsCountException {
        try {
            if(CommonUtils.isNullOrEmptyCollection(data)) {
                return 0;
            } else {
                int count = 0;
                for (Datum item : data) {
                    // If award is actually earned
                    if (item.getEarnedTime() != null && 0 != item.getValue()) {
                        // get date of earned
                        Date earnedDate = DateUtils2.parseUtcDate(item.getEarnedTime());
                        // The start string is parsed again for each earned item. An empty or null
                        // start gives a null date, and then every earned item is counted.
                        Date startDate = TextUtils.isEmpty(startDateTime) ? null : DateUtils2.parseUtcDate(startDateTime);

                        // The comparison is strict, so an award earned at exactly the start
                        // instant is not counted. For example, with awards earned one second
                        // before and one second after the start, the result is 1. An earned date
                        // that comes back null counts only when there is no start date.
                        if(startDate == null || (earnedDate != null && earnedDate.getTime() > startDate.getTime()))
                            count++;
                    }
                }
                return count;
            }
        } catch (Exception e) {
            Logger2.logException(e);
            throw new NoGoalsCountException("No goal count returned...");
        }
    }
}
