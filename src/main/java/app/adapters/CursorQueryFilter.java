/*
 * A Filter that runs the client's query for a constraint and hands back the resulting cursor. On
 * publish, the client switches to that cursor, unless the query gave nothing or the same cursor it
 * already holds.
 */
package app.adapters;

import android.database.Cursor;
import android.widget.Filter;

/**
 * Filters a cursor adapter: the query runs on the filter's thread, and the resulting cursor
 * replaces the adapter's own (like the platform's cursor filter).
 */
class CursorQueryFilter extends Filter {

    interface Client {
        CharSequence convertToString(Cursor cursor);

        Cursor runQueryOnBackgroundThread(CharSequence constraint);

        Cursor getCursor();

        void changeCursor(Cursor cursor);
    }

    private final Client client;

    CursorQueryFilter(Client client) {
        this.client = client;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return client.convertToString((Cursor) resultValue);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = client.runQueryOnBackgroundThread(constraint);
        FilterResults results = new FilterResults();
        // A null cursor is reported as zero results, not as an error.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = client.getCursor();
        // Skipping the same cursor avoids swapping a cursor for itself, and a null result keeps
        // the current rows.
        if (results.values != null && results.values != oldCursor) {
            client.changeCursor((Cursor) results.values);
        }
    }
}
