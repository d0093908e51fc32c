/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;
import com.activeandroid.content.ContentProvider;
import com.activeandroid.util.Log;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The FROM part of a Select or Delete, with its clauses. Values always go in as bound arguments
 * ('?'): a Boolean as 1 or 0, a Model as its id, anything else as its text.
 */
public final class From {

    private final Class<? extends Model> mType;
    private final Object mQueryBase;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArguments = new ArrayList<>();
    private String mGroupBy;
    private String mOrderBy;
    private String mLimit;
    private String mOffset;

    From(Class<? extends Model> type, Object queryBase) {
        mType = type;
        mQueryBase = queryBase;
    }

    /** Adds a condition; conditions added before are joined to it with AND. */
    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            mArguments.add(toArgument(arg));
        }
        return this;
    }

    /** Same as where(): the condition is joined to those before it with AND. */
    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From limit(int limit) {
        mLimit = String.valueOf(limit);
        return this;
    }

    public From offset(int offset) {
        mOffset = String.valueOf(offset);
        return this;
    }

    /**
     * A Select returns the rows as model objects (an empty list when none match); a Delete removes
     * the rows, notifies the table's content Uri and returns null.
     */
    public <T extends Model> List<T> execute() {
        if (mQueryBase instanceof Select) {
            return query(toSql());
        }
        String sql = toSql();
        Log.v(sql + " " + mArguments);
        Cache.openDatabase().execSQL(sql, mArguments.toArray());
        Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(mType, null), null);
        return null;
    }

    /** The first row of the Select (its limit becomes 1), or null. */
    public <T extends Model> T executeSingle() {
        if (!(mQueryBase instanceof Select)) {
            throw new IllegalStateException("executeSingle() runs a Select");
        }
        limit(1);
        List<T> rows = query(toSql());
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The number of rows the Select matches. */
    public int count() {
        String sql = "SELECT COUNT(*) " + fromSql(false);
        Log.v(sql + " " + mArguments);
        return (int) DatabaseUtils.longForQuery(Cache.openDatabase(), sql, getArguments());
    }

    String toSql() {
        String base = mQueryBase instanceof Select ? ((Select) mQueryBase).toSql() : ((Delete) mQueryBase).toSql();
        return base + fromSql(mQueryBase instanceof Select);
    }

    private String fromSql(boolean withOrderAndLimit) {
        StringBuilder sql = new StringBuilder("FROM ")
                .append(TableInfo.quote(Cache.getTableInfo(mType).getTableName()));
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (withOrderAndLimit) {
            if (mOrderBy != null) {
                sql.append(" ORDER BY ").append(mOrderBy);
            }
            if (mLimit != null) {
                sql.append(" LIMIT ").append(mLimit);
            }
            if (mOffset != null) {
                sql.append(" OFFSET ").append(mOffset);
            }
        }
        return sql.toString();
    }

    String[] getArguments() {
        String[] args = new String[mArguments.size()];
        for (int i = 0; i < args.length; i++) {
            Object arg = mArguments.get(i);
            args[i] = arg == null ? null : arg.toString();
        }
        return args;
    }

    private static Object toArgument(Object arg) {
        if (arg instanceof Boolean) {
            return ((Boolean) arg) ? 1 : 0;
        }
        if (arg instanceof Model) {
            return ((Model) arg).getId();
        }
        return arg;
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String sql) {
        String[] args = getArguments();
        Log.v(sql + " " + Arrays.toString(args));
        SQLiteDatabase db = Cache.openDatabase();
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            int idIndex = cursor.getColumnIndex(Cache.getTableInfo(mType).getIdName());
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model entity = null;
                if (idIndex >= 0 && !cursor.isNull(idIndex)) {
                    entity = Cache.getEntity(mType, cursor.getLong(idIndex));
                }
                if (entity == null) {
                    entity = constructor.newInstance();
                }
                entity.loadFromCursor(cursor);
                rows.add((T) entity);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mType.getName(), e);
        }
        return rows;
    }
}
