/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.content.ContentProvider;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.Log;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

/**
 * A row of the table its class maps to (@Table, @Column). save() inserts the row, or updates it
 * once it has an id; delete() removes it. Both notify the table's content Uri.
 */
public abstract class Model {

    private Long mId = null;

    public final Long getId() {
        return mId;
    }

    /**
     * Inserts this row (it then has the new id) or, once it has an id, updates it, and notifies
     * the row's content Uri. Returns the id; -1 when an insert was dropped (ON CONFLICT IGNORE) or
     * failed.
     */
    public Long save() {
        Long id = insertOrUpdate();
        Cache.getContext().getContentResolver()
                .notifyChange(ContentProvider.createUri(getClass(), id), null);
        return id;
    }

    /**
     * The write of save() without its change notice, for subclasses that save rows in a batch
     * and notify the table once.
     */
    protected final Long insertOrUpdate() {
        TableInfo info = Cache.getTableInfo(getClass());
        ContentValues values = new ContentValues();
        for (Field field : info.getFields()) {
            if (TableInfo.sqlType(field.getType()) == null) {
                continue;
            }
            Object value;
            try {
                value = field.get(this);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
            putValue(values, TableInfo.quote(info.getColumnName(field)), field.getType(), value);
        }

        String table = TableInfo.quote(info.getTableName());
        if (mId == null) {
            Log.v("INSERT INTO " + table + " " + values);
            mId = Cache.openDatabase().insert(table, TableInfo.quote(info.getIdName()), values);
        } else {
            Log.v("UPDATE " + table + " " + values + " WHERE id " + mId);
            Cache.openDatabase().update(table, values, TableInfo.quote(info.getIdName()) + " = ?",
                    new String[]{mId.toString()});
        }
        Cache.addEntity(this);
        return mId;
    }

    /** Deletes this row and notifies the row's content Uri. */
    public void delete() {
        TableInfo info = Cache.getTableInfo(getClass());
        Cache.openDatabase().delete(TableInfo.quote(info.getTableName()),
                TableInfo.quote(info.getIdName()) + " = ?", new String[]{String.valueOf(mId)});
        Cache.removeEntity(this);
        Cache.getContext().getContentResolver()
                .notifyChange(ContentProvider.createUri(getClass(), mId), null);
    }

    /** Deletes the row of the given id; the table's content Uri is notified. */
    public static void delete(Class<? extends Model> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        new Delete().from(type).where(TableInfo.quote(info.getIdName()) + " = ?", id).execute();
    }

    /** The row of the given id, or null. */
    public static <T extends Model> T load(Class<T> type, long id) {
        TableInfo info = Cache.getTableInfo(type);
        return new Select().from(type).where(TableInfo.quote(info.getIdName()) + " = ?", id).executeSingle();
    }

    /**
     * Fills this object from the current row of the cursor: the id and every mapped column the
     * cursor holds (columns it lacks are left as they are). A null column leaves a primitive field
     * as it is.
     */
    public final void loadFromCursor(Cursor cursor) {
        TableInfo info = Cache.getTableInfo(getClass());
        int idIndex = cursor.getColumnIndex(info.getIdName());
        if (idIndex >= 0 && !cursor.isNull(idIndex)) {
            mId = cursor.getLong(idIndex);
            // Cached before the fields load, so a reference cycle finds this object.
            Cache.addEntity(this);
        }
        for (Field field : info.getFields()) {
            Class<?> type = field.getType();
            int index = cursor.getColumnIndex(info.getColumnName(field));
            if (index < 0 || TableInfo.sqlType(type) == null) {
                continue;
            }
            Object value = readValue(cursor, index, type);
            if (value == null && type.isPrimitive()) {
                continue;
            }
            try {
                field.set(this, value);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void putValue(ContentValues values, String column, Class<?> type, Object value) {
        TypeSerializer serializer = Cache.getParserForType(type);
        if (serializer != null && value != null) {
            value = serializer.serialize(value);
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Model) {
            Long id = ((Model) value).getId();
            if (id == null) {
                values.putNull(column);
            } else {
                values.put(column, id);
            }
        } else if (value instanceof Boolean) {
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else if (value instanceof Character) {
            values.put(column, value.toString());
        } else if (value instanceof String) {
            values.put(column, (String) value);
        } else if (value instanceof byte[]) {
            values.put(column, (byte[]) value);
        } else if (value instanceof Date) {
            values.put(column, ((Date) value).getTime());
        } else if (value instanceof Calendar) {
            values.put(column, ((Calendar) value).getTimeInMillis());
        } else if (value instanceof Enum) {
            values.put(column, ((Enum<?>) value).name());
        } else {
            throw new IllegalArgumentException("No column value for " + value.getClass().getName());
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object readValue(Cursor cursor, int index, Class<?> type) {
        TypeSerializer serializer = Cache.getParserForType(type);
        if (serializer != null) {
            Object stored = readValue(cursor, index, serializer.getSerializedType());
            return stored == null ? null : serializer.deserialize(stored);
        }
        if (cursor.isNull(index)) {
            return null;
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        } else if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            return cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            return (byte) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(index);
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            return text.isEmpty() ? null : text.charAt(0);
        } else if (type == String.class) {
            return cursor.getString(index);
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == Calendar.class) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(cursor.getLong(index));
            return calendar;
        } else if (Model.class.isAssignableFrom(type)) {
            Class<? extends Model> modelType = type.asSubclass(Model.class);
            long id = cursor.getLong(index);
            Model entity = Cache.getEntity(modelType, id);
            return entity != null ? entity : load(modelType, id);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Model && mId != null) {
            Model other = (Model) obj;
            return mId.equals(other.mId)
                    && Cache.getTableInfo(getClass()).getTableName()
                    .equals(Cache.getTableInfo(other.getClass()).getTableName());
        }
        return this == obj;
    }

    @Override
    public int hashCode() {
        return mId == null ? super.hashCode()
                : 31 * Cache.getTableInfo(getClass()).getTableName().hashCode() + mId.hashCode();
    }
}
