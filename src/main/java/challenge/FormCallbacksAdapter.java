package challenge;

import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.model.beans.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * A page view model that adds nothing, selects no teams or group and accepts any date range;
 * pages override what they have.
 */
public class FormCallbacksAdapter implements FormCallbacks, TeamPageCallbacks, GroupPageCallbacks {

    @Override
    public void fillRequest(CreateChallengeRequest request) {
    }

    /** A page with a date range may be left only when the range is valid. */
    @Override
    public boolean validate() {
        return isDateRangeValid();
    }

    public boolean isDateRangeValid() {
        return true;
    }

    public List getSelectedItems() {
        return new ArrayList();
    }

    @Override
    public List getSelectedTeams() {
        return getSelectedItems();
    }

    @Override
    public Group getSelectedGroup() {
        return null;
    }
}
