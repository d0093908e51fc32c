/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of one Model class: its name, its id column and the @Column fields (of the class and
 * its superclasses up to Model) with their column names.
 */
public final class TableInfo {

    private final Class<? extends Model> mType;
    private final String mTableName;
    private final String mIdName;
    private final Map<Field, String> mColumns = new LinkedHashMap<>();

    TableInfo(Class<? extends Model> type) {
        mType = type;
        Table table = type.getAnnotation(Table.class);
        if (table != null) {
            mTableName = table.name();
            mIdName = table.id();
        } else {
            mTableName = type.getSimpleName();
            mIdName = Table.DEFAULT_ID_NAME;
        }

        // Superclass columns first, then the subclass's, each in declaration order.
        List<Class<?>> hierarchy = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                mColumns.put(field, column.name().isEmpty() ? field.getName() : column.name());
            }
        }
    }

    public Class<? extends Model> getType() {
        return mType;
    }

    public String getTableName() {
        return mTableName;
    }

    public String getIdName() {
        return mIdName;
    }

    public Collection<Field> getFields() {
        return Collections.unmodifiableCollection(mColumns.keySet());
    }

    public String getColumnName(Field field) {
        return mColumns.get(field);
    }

    /**
     * CREATE TABLE IF NOT EXISTS with the id column, one column per mapped field (a reference to
     * another Model with its REFERENCES clause) and one UNIQUE (...) ON CONFLICT ... per unique
     * group. Fields of a type with no mapping and no serializer get no column.
     */
    String createTableSql() {
        List<String> definitions = new ArrayList<>();
        definitions.add(quote(mIdName) + " INTEGER PRIMARY KEY AUTOINCREMENT");

        Map<String, List<String>> uniqueGroups = new LinkedHashMap<>();
        Map<String, Column.ConflictAction> uniqueActions = new LinkedHashMap<>();

        for (Map.Entry<Field, String> entry : mColumns.entrySet()) {
            Field field = entry.getKey();
            String name = entry.getValue();
            String sqlType = sqlType(field.getType());
            if (sqlType == null) {
                Log.w("No column type for " + mType.getName() + "." + field.getName() + " (" + field.getType().getName() + ")");
                continue;
            }
            Column column = field.getAnnotation(Column.class);
            StringBuilder definition = new StringBuilder(quote(name)).append(' ').append(sqlType);
            if (Model.class.isAssignableFrom(field.getType()) && Cache.getParserForType(field.getType()) == null) {
                TableInfo referenced = Cache.getTableInfo(field.getType().asSubclass(Model.class));
                definition.append(" REFERENCES ").append(quote(referenced.getTableName()))
                        .append('(').append(quote(referenced.getIdName())).append(')')
                        .append(" ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                        .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
            }
            definitions.add(definition.toString());

            String[] groups = column.uniqueGroups();
            Column.ConflictAction[] actions = column.onUniqueConflicts();
            for (int i = 0; i < groups.length; i++) {
                List<String> members = uniqueGroups.get(groups[i]);
                if (members == null) {
                    members = new ArrayList<>();
                    uniqueGroups.put(groups[i], members);
                    uniqueActions.put(groups[i], i < actions.length ? actions[i] : Column.ConflictAction.FAIL);
                }
                members.add(quote(name));
            }
        }

        for (Map.Entry<String, List<String>> group : uniqueGroups.entrySet()) {
            definitions.add("UNIQUE (" + join(group.getValue()) + ") ON CONFLICT "
                    + uniqueActions.get(group.getKey()).name());
        }

        return "CREATE TABLE IF NOT EXISTS " + quote(mTableName) + " (" + join(definitions) + ")";
    }

    /**
     * The SQLite type of a field type: INTEGER for integral numbers, booleans, dates (epoch
     * milliseconds) and references to other models (their id); REAL for float and double; TEXT for
     * strings, chars and enums (their name); BLOB for byte[]; a type with a registered serializer
     * takes the type of its serialized form. Null when the type has no mapping.
     */
    static String sqlType(Class<?> type) {
        TypeSerializer serializer = Cache.getParserForType(type);
        if (serializer != null) {
            return sqlType(serializer.getSerializedType());
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class
                || type == Date.class || type == Calendar.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class || type.isEnum()) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Quotes an identifier for SQLite ("Key", "Group" and the like are keywords). */
    public static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }

    private static String join(List<String> parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(part);
        }
        return sb.toString();
    }
}
