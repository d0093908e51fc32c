package earnings;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity and sleep earnings of the current week, one slot per weekly reward slot (a slot
 * without an earning is null). Until they are set there are none.
 */
public class DailyEarnings {

    private List activityEarnings = new ArrayList();
    private List sleepEarnings = new ArrayList();

    public void setActivityEarnings(List activityEarnings) {
        this.activityEarnings = activityEarnings;
    }

    public void setSleepEarnings(List sleepEarnings) {
        this.sleepEarnings = sleepEarnings;
    }

    public List getActivities() {
        return activityEarnings;
    }

    public List getSleep() {
        return sleepEarnings;
    }
}
