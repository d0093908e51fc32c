/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;
import java.util.Locale;

/**
 * Serves the model tables to CursorLoaders: content://&lt;package&gt;/&lt;table&gt;[/&lt;id&gt;]
 * (the table name in lower case). Cursors are registered on the query's Uri, so a save or delete,
 * which notifies the row's Uri, reloads them. Declared in the manifest with the app's package name
 * as its authority.
 */
public class ContentProvider extends android.content.ContentProvider {

    @Override
    public boolean onCreate() {
        ActiveAndroid.initialize(getContext());
        return true;
    }

    /** The Uri of a model's table, or of one row when id is not null. */
    public static Uri createUri(Class<? extends Model> type, Long id) {
        StringBuilder uri = new StringBuilder("content://")
                .append(Cache.getContext().getPackageName())
                .append('/')
                .append(Cache.getTableInfo(type).getTableName().toLowerCase(Locale.US));
        if (id != null) {
            uri.append('/').append(id);
        }
        return Uri.parse(uri.toString());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        TableInfo info = tableOf(uri);
        String rowId = rowIdOf(uri);
        if (rowId != null) {
            String idSelection = TableInfo.quote(info.getIdName()) + " = ?";
            selection = selection == null ? idSelection : idSelection + " AND (" + selection + ")";
            String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
            args[0] = rowId;
            if (selectionArgs != null) {
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
            selectionArgs = args;
        }
        Cursor cursor = Cache.openDatabase().query(TableInfo.quote(info.getTableName()), projection,
                selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        TableInfo info = tableOf(uri);
        String kind = rowIdOf(uri) == null ? "vnd.android.cursor.dir" : "vnd.android.cursor.item";
        return kind + "/vnd." + uri.getAuthority() + "." + info.getTableName().toLowerCase(Locale.US);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Rows are written through Model.save()");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Rows are written through Model.save()");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Rows are deleted through Model.delete()");
    }

    private static TableInfo tableOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (!segments.isEmpty()) {
            for (TableInfo info : Cache.getTableInfos()) {
                if (info.getTableName().equalsIgnoreCase(segments.get(0))) {
                    return info;
                }
            }
        }
        throw new IllegalArgumentException("No model table for " + uri);
    }

    private static String rowIdOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.size() > 1 ? segments.get(1) : null;
    }
}
