/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * DELETE FROM ...: new Delete().from(Type.class).where(...).execute().
 */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, this);
    }

    String toSql() {
        return "DELETE ";
    }
}
