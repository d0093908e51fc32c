package app.programs3;

/**
 * A screen that loads its content again on request, for example from a refresh button of the
 * activity that hosts it.
 */
public interface Refreshable {

    void refresh();
}
