/*
 * Stands in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a small
 * working ORM over android.database.sqlite with only the members the app calls.
 */
package com.activeandroid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.activeandroid.serializer.TypeSerializer;
import com.activeandroid.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What ActiveAndroid opens: the database file name and version, the model classes whose tables are
 * created at initialize, and the type serializers.
 */
public class Configuration {

    static final String AA_DB_NAME = "AA_DB_NAME";
    static final String AA_DB_VERSION = "AA_DB_VERSION";
    static final String AA_MODELS = "AA_MODELS";
    static final String AA_SERIALIZERS = "AA_SERIALIZERS";

    private static final String DEFAULT_DB_NAME = "Application.db";
    private static final int DEFAULT_DB_VERSION = 1;

    private final Context mContext;
    private final String mDatabaseName;
    private final int mDatabaseVersion;
    private final List<Class<? extends Model>> mModelClasses;
    private final List<Class<? extends TypeSerializer>> mTypeSerializers;

    private Configuration(Context context, String databaseName, int databaseVersion,
                          List<Class<? extends Model>> modelClasses,
                          List<Class<? extends TypeSerializer>> typeSerializers) {
        mContext = context;
        mDatabaseName = databaseName;
        mDatabaseVersion = databaseVersion;
        mModelClasses = Collections.unmodifiableList(modelClasses);
        mTypeSerializers = Collections.unmodifiableList(typeSerializers);
    }

    public Context getContext() {
        return mContext;
    }

    public String getDatabaseName() {
        return mDatabaseName;
    }

    public int getDatabaseVersion() {
        return mDatabaseVersion;
    }

    public List<Class<? extends Model>> getModelClasses() {
        return mModelClasses;
    }

    List<Class<? extends TypeSerializer>> getTypeSerializers() {
        return mTypeSerializers;
    }

    /**
     * What is not set on the builder comes from the application's manifest meta-data: AA_DB_NAME,
     * AA_DB_VERSION, AA_MODELS and AA_SERIALIZERS (both comma-separated class names).
     */
    public static class Builder {

        private final Context mContext;
        private String mDatabaseName;
        private Integer mDatabaseVersion;
        private final List<Class<? extends Model>> mModelClasses = new ArrayList<>();

        public Builder(Context context) {
            mContext = context.getApplicationContext();
        }

        public Builder setDatabaseName(String databaseName) {
            mDatabaseName = databaseName;
            return this;
        }

        public Builder setDatabaseVersion(int databaseVersion) {
            mDatabaseVersion = databaseVersion;
            return this;
        }

        public Builder addModelClass(Class<? extends Model> modelClass) {
            mModelClasses.add(modelClass);
            return this;
        }

        @SafeVarargs
        public final Builder addModelClasses(Class<? extends Model>... modelClasses) {
            Collections.addAll(mModelClasses, modelClasses);
            return this;
        }

        public Configuration create() {
            Bundle metaData = readMetaData(mContext);

            String databaseName = mDatabaseName;
            if (databaseName == null) {
                Object value = metaData.get(AA_DB_NAME);
                databaseName = value != null ? value.toString() : DEFAULT_DB_NAME;
            }

            int databaseVersion;
            if (mDatabaseVersion != null) {
                databaseVersion = mDatabaseVersion;
            } else {
                // android:value="1" reaches the bundle as an Integer, "1.0" as a Float.
                Object value = metaData.get(AA_DB_VERSION);
                if (value instanceof Number) {
                    databaseVersion = ((Number) value).intValue();
                } else if (value != null) {
                    databaseVersion = Integer.parseInt(value.toString().trim());
                } else {
                    databaseVersion = DEFAULT_DB_VERSION;
                }
            }

            List<Class<? extends Model>> modelClasses = new ArrayList<>(mModelClasses);
            // Unlike ActiveAndroid, which scans the app's classes for Model subclasses when
            // AA_MODELS is absent, this stub ends with no model classes when none were added and
            // AA_MODELS is missing. A model then gets its table only when Cache.getTableInfo first
            // meets it.
            if (modelClasses.isEmpty()) {
                for (Class<?> type : loadClasses(metaData.getString(AA_MODELS))) {
                    if (Model.class.isAssignableFrom(type)) {
                        modelClasses.add(type.asSubclass(Model.class));
                    } else {
                        Log.w(type.getName() + " in " + AA_MODELS + " is not a Model");
                    }
                }
            }

            List<Class<? extends TypeSerializer>> typeSerializers = new ArrayList<>();
            // Only the classes named in AA_SERIALIZERS are loaded here, whereas ActiveAndroid also
            // picks up TypeSerializer subclasses by scanning the app's classes.
            for (Class<?> type : loadClasses(metaData.getString(AA_SERIALIZERS))) {
                if (TypeSerializer.class.isAssignableFrom(type)) {
                    typeSerializers.add(type.asSubclass(TypeSerializer.class));
                } else {
                    Log.w(type.getName() + " in " + AA_SERIALIZERS + " is not a TypeSerializer");
                }
            }

            return new Configuration(mContext, databaseName, databaseVersion, modelClasses, typeSerializers);
        }

        private static Bundle readMetaData(Context context) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    return info.metaData;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("No application info for " + context.getPackageName(), e);
            }
            return new Bundle();
        }

        private List<Class<?>> loadClasses(String names) {
            List<Class<?>> classes = new ArrayList<>();
            if (TextUtils.isEmpty(names)) {
                return classes;
            }
            for (String name : names.split(",")) {
                String className = name.trim();
                if (className.isEmpty()) {
                    continue;
                }
                try {
                    classes.add(Class.forName(className, false, mContext.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    Log.e("Class not found: " + className, e);
                }
            }
            return classes;
        }
    }
}
