package reminder;

import java.util.List;

import app.domain.DomainModel;
import app.goals.domain.GoalLevelDomainModel;
import com.norvolio.network.models.GoalStatus;
import goals.GoalTargetModel2;

/**
 * A goal the member joined, with what the catalog says about it: texts and image of the catalog
 * goal, the member's level, target and calendar, the status, dates (yyyy-MM-dd start and end,
 * ISO statusDate of completion), the periods still to complete, the day's hint, the days back a
 * check-in may still be made (lookbackDays) and the reminder schedule.
 */
public record GoalDomainModel(
        String id,
        String title,
        String key,
        String duration,
        List<GoalCalendarEntry> entries,
        String objectiveDescription,
        String image,
        String categoryId,
        String description,
        boolean isCompleted,
        boolean isTodayCheckedIn,
        GoalLevelDomainModel level,
        GoalTargetModel2 target,
        String statusDate,
        GoalStatus status,
        Integer periodsCount,
        String hint,
        boolean isIneligible,
        String startDate,
        String endDate,
        Double targetValue,
        int lookbackDays,
        ReminderSchedule schedule,
        String targetType
) implements DomainModel {

    /**
     * Goals with a target type measure their progress from tracked data; the member checks in
     * the others by hand.
     */
    public boolean hasProgress() {
        return targetType != null;
    }

    /**
     * Only a running goal (ongoing or in its grace period) can still be checked in.
     */
    public boolean isEditable() {
        return status == GoalStatus.ONGOING || status == GoalStatus.GRACE;
    }

    /**
     * The same goal with another reminder schedule.
     */
    public GoalDomainModel withSchedule(ReminderSchedule newSchedule) {
        return new GoalDomainModel(id, title, key, duration, entries, objectiveDescription, image, categoryId,
                description, isCompleted, isTodayCheckedIn, level, target, statusDate, status, periodsCount, hint,
                isIneligible, startDate, endDate, targetValue, lookbackDays, newSchedule, targetType);
    }
}
