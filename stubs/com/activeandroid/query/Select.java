/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * SELECT [DISTINCT] * | columns FROM ...: new Select().from(Type.class).where(...).execute().
 */
public final class Select {

    private final String[] mColumns;
    private boolean mDistinct = false;

    public Select() {
        mColumns = null;
    }

    /** Selects these column expressions (as written: "MAX(Time) AS Time") instead of *. */
    public Select(String... columns) {
        mColumns = columns;
    }

    public Select distinct() {
        mDistinct = true;
        return this;
    }

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    String toSql() {
        StringBuilder sql = new StringBuilder("SELECT ");
        if (mDistinct) {
            sql.append("DISTINCT ");
        }
        if (mColumns != null && mColumns.length > 0) {
            sql.append(String.join(", ", mColumns));
        } else {
            sql.append('*');
        }
        return sql.append(' ').toString();
    }
}
