package app.programs3;

/**
 * A screen part that can consume the back key itself, e.g. to close an overlay it shows.
 */
public interface BackPressHandler {

    /** True when the back press was handled and the screen must stay. */
    boolean handleBackPressed();
}
