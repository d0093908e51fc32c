package callbacks;

import app.core.TimePeriod;

/**
 * A page showing data for a period, told when the user picks another period or asks to reload.
 */
public interface TimePeriodListener {

    void onTimePeriodChanged(TimePeriod timePeriod);

    void refresh();
}
