package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor that passes every call to the one it wraps, so that reading it does not touch the
 * loader's cursor object itself.
 */
public class DelegatingCursor extends CursorWrapper {

    public DelegatingCursor(Cursor cursor) {
        super(cursor);
    }
}
