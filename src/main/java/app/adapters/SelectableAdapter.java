package app.adapters;

import android.widget.BaseAdapter;

/**
 * Base for list adapters. Selectable is an empty marker interface with no methods.
 */
public abstract class SelectableAdapter extends BaseAdapter {

    public interface Selectable {

    }

    /**
     * Shows a list screen's state outside the list (for example on a menu item).
     */
    public interface Presenter {

    }
}
