/*
 * Lets a for-each loop walk the rows of an Android Cursor. Each hasNext call advances the one
 * shared cursor by a row, and next returns that same cursor positioned on the row.
 */
package com.ralnoto.tracker.legacy.holders;

import android.database.Cursor;

import java.util.Iterator;

public class CursorIterable implements Iterable<Cursor> {
    private Cursor cursor;

    public CursorIterable(Cursor cursor) {
        this.cursor = cursor;
    }

    public static CursorIterable of(Cursor cursor) {
        return new CursorIterable(cursor);
    }

    @Override
    public Iterator<Cursor> iterator() {
        return CursorIterator.create(cursor);
    }

    static class CursorIterator implements Iterator<Cursor> {
        private final Cursor cursor;

        public CursorIterator(Cursor cursor) {
            this.cursor = cursor;
        }

        public static Iterator<Cursor> create(Cursor cursor) {
            return new CursorIterator(cursor);
        }

        @Override
        public boolean hasNext() {
            // hasNext is what moves the cursor, so calling it twice skips a row. A closed cursor
            // ends the loop. Iteration starts from the cursor's current position, so rows already
            // passed are not revisited.
            return !cursor.isClosed() && cursor.moveToNext();
        }

        @Override
        public Cursor next() {
            // next returns the same Cursor object every time; read its columns before the next
            // hasNext call.
            return cursor;
        }
    }
}
