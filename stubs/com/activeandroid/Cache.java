/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.LruCache;

import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ORM's state: the context, the open database, the table of each model class, the type
 * serializers and a cache of loaded entities by table and id (so one row loads into one object).
 */
public final class Cache {

    private static final int ENTITY_CACHE_SIZE = 1024;

    private static Context sContext;
    private static DatabaseHelper sDatabaseHelper;
    /** Set once the database is open (from onOpen on), cleared by dispose(). */
    private static SQLiteDatabase sDatabase;
    private static LruCache<String, Model> sEntities;
    private static boolean sIsInitialized = false;

    private static final Map<Class<?>, TableInfo> sTables = new LinkedHashMap<>();
    private static final Map<Class<?>, TypeSerializer> sSerializers = new HashMap<>();

    private Cache() {
    }

    /**
     * Registers the configured models and serializers, then opens (creating or upgrading) the
     * database, which creates every table not there yet. A second call before dispose() does
     * nothing.
     */
    public static synchronized void initialize(Configuration configuration) {
        if (sIsInitialized) {
            Log.v("ActiveAndroid already initialized.");
            return;
        }
        sContext = configuration.getContext();

        sSerializers.clear();
        for (Class<? extends TypeSerializer> type : configuration.getTypeSerializers()) {
            try {
                TypeSerializer serializer = type.getDeclaredConstructor().newInstance();
                sSerializers.put(serializer.getDeserializedType(), serializer);
            } catch (ReflectiveOperationException e) {
                Log.e("Cannot create serializer " + type.getName(), e);
            }
        }
        for (Class<? extends Model> type : configuration.getModelClasses()) {
            getTableInfo(type);
        }

        sEntities = new LruCache<>(ENTITY_CACHE_SIZE);
        sDatabaseHelper = new DatabaseHelper(configuration);
        sIsInitialized = true;
        openDatabase();
        Log.v("ActiveAndroid initialized: " + configuration.getDatabaseName());
    }

    /** Empties the entity cache. */
    public static synchronized void clear() {
        if (sEntities != null) {
            sEntities.evictAll();
        }
        Log.v("Cache cleared.");
    }

    /** Closes the database and forgets the entity cache; initialize() starts over. */
    public static synchronized void dispose() {
        if (sDatabaseHelper != null) {
            sDatabaseHelper.close();
        }
        sDatabase = null;
        sDatabaseHelper = null;
        sEntities = null;
        sIsInitialized = false;
        Log.v("ActiveAndroid disposed.");
    }

    public static synchronized boolean isInitialized() {
        return sIsInitialized;
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (sDatabaseHelper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return sDatabaseHelper.getWritableDatabase();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The table of a model class. A class first seen here (not listed in AA_MODELS) is registered
     * now, and its table created if the database is already open.
     */
    public static synchronized TableInfo getTableInfo(Class<? extends Model> type) {
        TableInfo info = sTables.get(type);
        if (info == null) {
            info = new TableInfo(type);
            sTables.put(type, info);
            if (sDatabase != null && sDatabase.isOpen()) {
                String sql = info.createTableSql();
                Log.v(sql);
                sDatabase.execSQL(sql);
            }
        }
        return info;
    }

    public static synchronized Collection<TableInfo> getTableInfos() {
        return new ArrayList<>(sTables.values());
    }

    public static synchronized void addEntity(Model entity) {
        if (sEntities != null && entity.getId() != null) {
            sEntities.put(key(entity.getClass(), entity.getId()), entity);
        }
    }

    public static synchronized Model getEntity(Class<? extends Model> type, long id) {
        return sEntities != null ? sEntities.get(key(type, id)) : null;
    }

    public static synchronized void removeEntity(Model entity) {
        if (sEntities != null && entity.getId() != null) {
            sEntities.remove(key(entity.getClass(), entity.getId()));
        }
    }

    static synchronized TypeSerializer getParserForType(Class<?> type) {
        return sSerializers.get(type);
    }

    private static String key(Class<? extends Model> type, long id) {
        return getTableInfo(type).getTableName() + "@" + id;
    }

    /** Creates the tables of every registered model on each open (CREATE TABLE IF NOT EXISTS). */
    private static final class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Configuration configuration) {
            super(configuration.getContext(), configuration.getDatabaseName(), null,
                    configuration.getDatabaseVersion());
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            db.setForeignKeyConstraintsEnabled(true);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The tables are created in onOpen, which follows.
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables of models added since the old version are created in onOpen, which follows.
            Log.v("Database upgraded from " + oldVersion + " to " + newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            synchronized (Cache.class) {
                sDatabase = db;
                // A referenced model met while building a definition registers itself and, the
                // database now being set, creates its own table.
                List<TableInfo> tables = new ArrayList<>(sTables.values());
                for (TableInfo info : tables) {
                    String sql = info.createTableSql();
                    Log.v(sql);
                    db.execSQL(sql);
                }
            }
        }
    }
}
