package challenge;

import com.ralnoto.tracker.legacy.model.beans.Group;

/**
 * The page that picks the group a challenge is shared with; null when none was picked.
 */
public interface GroupPageCallbacks {

    Group getSelectedGroup();
}
