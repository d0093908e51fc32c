package activity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The activity goal earnings of the business period, one slot per month (a slot without an
 * earning is null). Until they are set there are none.
 */
public class ActivityPoints {

    private List earnings = new ArrayList();

    public void setEarnings(List earnings) {
        this.earnings = earnings;
    }

    public Collection getAll() {
        return earnings;
    }
}
