package app.screens2;

/**
 * Callback for a pick from a list; the caller defines valid positions.
 */
public interface SelectionListener {

    void onSelected(int position);
}
