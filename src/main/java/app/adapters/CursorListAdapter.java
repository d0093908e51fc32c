/*
 * Shows the rows of an Android Cursor as a RecyclerView list, and subclasses fill in each row
 * through bindViewHolder. The cursor, the index of its _id column and a dataValid flag are shared
 * state: the item count, item ids and binding all read them, and setCursor, swapCursor and the
 * dataset observer reset them. Two observers are attached to the current cursor. One reports
 * change and invalidation back to the adapter, and the other forwards content changes to the
 * onContentChanged hook.
 */
package app.adapters;

import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.os.Handler;
import android.widget.Filter;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorListAdapter extends RecyclerView.Adapter implements Filterable, CursorQueryFilter.Client {
    private ContentChangeObserver changeObserver;
    private Cursor cursor;
    private CursorQueryFilter filter;
    private FilterQueryProvider filterQueryProvider;
    private DataSetObserver dataSetObserver;
    private boolean dataValid;
    private int rowIdColumn;

    /**
     * Registered with the cursor as its content observer. Its no-argument Handler posts callbacks
     * to the looper of the thread that builds it, and the cursor's own notifications are delivered
     * too.
     */
    private class ContentChangeObserver extends ContentObserver {
        public ContentChangeObserver() {
            super(new Handler());
        }

        public boolean deliverSelfNotifications() {
            return true;
        }

        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    }

    private class CursorDataSetObserver extends DataSetObserver {

        public void onChanged() {
            dataValid = true;
            notifyDataSetChanged();
        }

        public void onInvalidated() {
            // The count is read before dataValid is cleared, because getItemCount returns 0 once
            // the flag is false. With 5 rows this removes positions 0 to 4 and not an empty range.
            int count = getItemCount();
            dataValid = false;
            notifyItemRangeRemoved(0, count);
        }
    }

    public CursorListAdapter(Cursor cursor) {
        setCursor(cursor);
    }

    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, Cursor cursor);

    public void changeCursor(Cursor newCursor) {
        Cursor oldCursor = swapCursor(newCursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public CharSequence convertToString(Cursor rowCursor) {
        return rowCursor == null ? "" : rowCursor.toString();
    }

    public Cursor getCursor() {
        return cursor;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new CursorQueryFilter(this);
        }
        return filter;
    }

    public int getItemCount() {
        return !dataValid || cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Returns 0 while data is invalid or when the cursor cannot move to the position; otherwise it
     * returns the row's _id value.
     */
    public long getItemId(int position) {
        if (!dataValid) {
            return 0;
        }
        if (cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        return cursor.getLong(rowIdColumn);
    }

    /**
     * Stores the cursor and marks the data valid only when the cursor is non-null. The _id column
     * is looked up, or set to -1 when there is no cursor, and getColumnIndexOrThrow throws when
     * the column is absent. New observers are built on every call and registered with the new
     * cursor, but unlike swapCursor, no change is notified to the list.
     */
    public void setCursor(Cursor newCursor) {
        boolean cursorPresent;
        int idColumn = -1;
        boolean valid = true;
        if (newCursor != null) {
            cursorPresent = true;
        } else {
            cursorPresent = false;
        }
        cursor = newCursor;
        if (!cursorPresent) {
            valid = false;
        }
        dataValid = valid;
        if (cursorPresent) {
            idColumn = newCursor.getColumnIndexOrThrow("_id");
        }
        rowIdColumn = idColumn;
        changeObserver = new ContentChangeObserver();
        dataSetObserver = new CursorDataSetObserver();
        if (cursorPresent) {
            if (changeObserver != null) {
                newCursor.registerContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                newCursor.registerDataSetObserver(dataSetObserver);
            }
        }
    }

    protected void onContentChanged() {
    }

    /**
     * Returns null when the same cursor is passed again, so changeCursor then closes nothing.
     * Otherwise the observers move from the old cursor to the new one, and the old cursor is
     * returned still open.
     */
    public Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        Cursor oldCursor = cursor;
        // Taken before the switch for the same reason as in onInvalidated, so the removal covers
        // the rows that were shown.
        int oldCount = getItemCount();
        if (oldCursor != null) {
            if (changeObserver != null) {
                oldCursor.unregisterContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                oldCursor.unregisterDataSetObserver(dataSetObserver);
            }
        }
        cursor = newCursor;
        if (newCursor != null) {
            if (changeObserver != null) {
                newCursor.registerContentObserver(changeObserver);
            }
            if (dataSetObserver != null) {
                newCursor.registerDataSetObserver(dataSetObserver);
            }
            rowIdColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyItemRangeRemoved(0, oldCount);
        }
        return oldCursor;
    }

    /**
     * Rows are bound only while data is valid. With a closed cursor nothing is bound and no error
     * is raised.
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!dataValid) {
            throw new IllegalStateException("this should only be called when the cursor is valid");
        } else if (!cursor.isClosed()) {
            if (!cursor.moveToPosition(position)) {
                throw new IllegalStateException("couldn't move cursor to position " + position);
            }
            bindViewHolder(holder, cursor);
        }
    }

    /**
     * Uses the filter query provider when one is set; otherwise the constraint is ignored and the
     * current cursor is returned.
     */
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        if (filterQueryProvider != null) {
            return filterQueryProvider.runQuery(constraint);
        }
        return cursor;
    }
}
