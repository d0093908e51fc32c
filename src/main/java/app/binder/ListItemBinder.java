package app.binder;

import android.view.View;

import app.calendar.CalendarMonth;

/**
 * Handles the linking between an adapter item view and the item data.
 *
 */

public interface ListItemBinder
{
    /**
     * Add link between item view and its data.
     *
     * @param holder data structure which holds item views which can be bound
     * @param index  the calendar data item to be bound
     */
    void bind(ViewHolderBase holder, CalendarMonth index);

    /**
     * Create the data structure for an item view.
     *
     * @param parent the item view
     * @return data structure which holds item views to bind later
     */
    ViewHolderBase findBinding(View parent);
}
