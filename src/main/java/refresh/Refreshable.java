package refresh;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;

/**
 * A screen showing data for a period, told when the user picks a custom period.
 */
public interface Refreshable {

    void onCustomPeriodSelected(CustomTimePeriod period);
}
