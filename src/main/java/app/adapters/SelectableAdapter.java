package app.adapters;

import android.widget.BaseAdapter;

/**
 * Base for list adapters. Selectable is an empty marker interface with no methods.
 */
public abstract class SelectableAdapter extends BaseAdapter {

    public interface Selectable {

    }
}
