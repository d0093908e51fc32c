package callbacks;

/**
 * Handles the back key for its host screen (a fragment the activity hands back presses to).
 * Returns true when the press was consumed.
 */
public interface BackPressHandler {

    boolean onBackPressed();
}
