package challenge;

import java.util.List;

/**
 * The page that names the teams of a challenge; no teams for an individual challenge.
 */
public interface TeamPageCallbacks {

    List getSelectedTeams();
}
