package refresh;

import com.ralnoto.tracker.legacy.model.CustomTimePeriod;

/**
 * A screen that loads its data again on request (reload), and that, when it shows data for a
 * period, is told when the user picks a custom period. Each screen overrides what it offers.
 */
public interface Refreshable {

    default void reload() {
    }

    default void onCustomPeriodSelected(CustomTimePeriod period) {
    }
}
