/*
 * Room database holding workouts together with their location fixes and segments, at schema
 * version 2. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and
 * validates the three tables. createInvalidationTracker watches the same tables, clearAllTables
 * empties them, and each DAO getter lazily builds a single DAO shared by all callers.
 * location_table and segment_table reference workout_table ids with cascading deletes, which only
 * take effect once onOpen enables foreign keys. Table names and columns appear in the DDL, the
 * validation maps and the tracker, so a schema change must update all of them together.
 */
package com.fenveria.storage;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.fenveria.storage.dao.LocationDao;
import com.fenveria.storage.dao.LocationDaoImpl;
import com.fenveria.storage.dao.SegmentDao;
import com.fenveria.storage.dao.SegmentDaoImpl;
import com.fenveria.storage.dao.WorkoutDao;
import com.fenveria.storage.dao.WorkoutDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class WorkoutDatabase_Impl extends WorkoutDatabase {
  /**
   * Each DAO field is volatile so that the unlocked null check in its getter sees a fully built
   * instance. The field stays null until the first request.
   */
  private volatile LocationDao locationDao;

  private volatile WorkoutDao workoutDao;

  private volatile SegmentDao segmentDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's argument is the schema version. The first hash passed after the delegate
    // equals the one written into room_master_table at creation, so an existing database can be
    // recognised as having the expected schema.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // `time` alone is the primary key, so no two location fixes can share a timestamp even
        // when they belong to different workouts. Deleting a workout deletes its fixes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_table` (`time` INTEGER NOT NULL, `lat` REAL NOT NULL, `lng` REAL NOT NULL, `altitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `workoutId` INTEGER NOT NULL, PRIMARY KEY(`time`), FOREIGN KEY(`workoutId`) REFERENCES `workout_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // AUTOINCREMENT keeps workout ids from being reused after deletions, which matters because
        // child rows reference them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `workout_table` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `startTime` INTEGER NOT NULL, `endTime` INTEGER NOT NULL, `type` TEXT NOT NULL, `activity` TEXT NOT NULL, `shouldUpload` INTEGER NOT NULL)");
        // end_time is the only nullable column in the schema. Segments, like locations, are keyed
        // by start time and removed along with their workout.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `segment_table` (`time` INTEGER NOT NULL, `end_time` INTEGER, `workoutId` INTEGER NOT NULL, PRIMARY KEY(`time`), FOREIGN KEY(`workoutId`) REFERENCES `workout_table`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Room's bookkeeping table keeps the identity hash in a single fixed row. INSERT OR
        // REPLACE overwrites that row rather than adding a second one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd29ee83a20f1e77977c3b723104993ec')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `location_table`");
        _db.execSQL("DROP TABLE IF EXISTS `workout_table`");
        _db.execSQL("DROP TABLE IF EXISTS `segment_table`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks can be null when no callbacks were registered; otherwise each one runs in
        // list order after the tables exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the callbacks run, so code they trigger can already
        // use it.
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The invalidation tracker needs the open database to install its change tracking before
        // any observers are notified.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migrations execute so that any FTS sync triggers are out of the way while
        // tables change.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // After a migration, each table is rebuilt as an expected TableInfo and compared with the
      // real schema read from the database. Any difference in a column's type, nullability or
      // primary key position, in foreign keys or in indices throws IllegalStateException with both
      // descriptions. For example, a migration that left `lat` nullable would read back with
      // notNull false against the expected true, and opening would fail.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsLocationTable = new HashMap<String, TableInfo.Column>(6);
        // The Column arguments are name, type, notNull and primary key position. Here 1 marks the
        // first primary key column and 0 a column outside the key.
        _columnsLocationTable.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
        _columnsLocationTable.put("lat", new TableInfo.Column("lat", "REAL", true, 0));
        _columnsLocationTable.put("lng", new TableInfo.Column("lng", "REAL", true, 0));
        _columnsLocationTable.put("altitude", new TableInfo.Column("altitude", "REAL", true, 0));
        _columnsLocationTable.put("accuracy", new TableInfo.Column("accuracy", "REAL", true, 0));
        _columnsLocationTable.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationTable = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are the parent table, ON DELETE, ON UPDATE, the child columns
        // and the parent columns. They must match the DDL in createAllTables exactly.
        _foreignKeysLocationTable.add(new TableInfo.ForeignKey("workout_table", "CASCADE", "NO ACTION",Arrays.asList("workoutId"), Arrays.asList("id")));
        // An empty index set means any index added by a migration also counts as a mismatch.
        final HashSet<TableInfo.Index> _indicesLocationTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationTable = new TableInfo("location_table", _columnsLocationTable, _foreignKeysLocationTable, _indicesLocationTable);
        final TableInfo _existingLocationTable = TableInfo.read(_db, "location_table");
        if (! _infoLocationTable.equals(_existingLocationTable)) {
          throw new IllegalStateException("Migration didn't properly handle location_table(com.fenveria.storage.model.LocationEntity).\n"
                  + " Expected:\n" + _infoLocationTable + "\n"
                  + " Found:\n" + _existingLocationTable);
        }
        final HashMap<String, TableInfo.Column> _columnsWorkoutTable = new HashMap<String, TableInfo.Column>(6);
        // `id` is the sole primary key column (position 1); the other five columns are required
        // and outside the key.
        _columnsWorkoutTable.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsWorkoutTable.put("startTime", new TableInfo.Column("startTime", "INTEGER", true, 0));
        _columnsWorkoutTable.put("endTime", new TableInfo.Column("endTime", "INTEGER", true, 0));
        _columnsWorkoutTable.put("type", new TableInfo.Column("type", "TEXT", true, 0));
        _columnsWorkoutTable.put("activity", new TableInfo.Column("activity", "TEXT", true, 0));
        _columnsWorkoutTable.put("shouldUpload", new TableInfo.Column("shouldUpload", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysWorkoutTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesWorkoutTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoWorkoutTable = new TableInfo("workout_table", _columnsWorkoutTable, _foreignKeysWorkoutTable, _indicesWorkoutTable);
        final TableInfo _existingWorkoutTable = TableInfo.read(_db, "workout_table");
        if (! _infoWorkoutTable.equals(_existingWorkoutTable)) {
          throw new IllegalStateException("Migration didn't properly handle workout_table(com.fenveria.storage.model.WorkoutEntity).\n"
                  + " Expected:\n" + _infoWorkoutTable + "\n"
                  + " Found:\n" + _existingWorkoutTable);
        }
        final HashMap<String, TableInfo.Column> _columnsSegmentTable = new HashMap<String, TableInfo.Column>(3);
        _columnsSegmentTable.put("time", new TableInfo.Column("time", "INTEGER", true, 1));
        // notNull false here matches the nullable end_time column in the DDL; making it NOT NULL
        // would fail validation.
        _columnsSegmentTable.put("end_time", new TableInfo.Column("end_time", "INTEGER", false, 0));
        _columnsSegmentTable.put("workoutId", new TableInfo.Column("workoutId", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSegmentTable = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSegmentTable.add(new TableInfo.ForeignKey("workout_table", "CASCADE", "NO ACTION",Arrays.asList("workoutId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSegmentTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSegmentTable = new TableInfo("segment_table", _columnsSegmentTable, _foreignKeysSegmentTable, _indicesSegmentTable);
        final TableInfo _existingSegmentTable = TableInfo.read(_db, "segment_table");
        if (! _infoSegmentTable.equals(_existingSegmentTable)) {
          throw new IllegalStateException("Migration didn't properly handle segment_table(com.fenveria.storage.model.SegmentEntity).\n"
                  + " Expected:\n" + _infoSegmentTable + "\n"
                  + " Found:\n" + _existingSegmentTable);
        }
      }
    }, "d29ee83a20f1e77977c3b723104993ec", "8901febf4f4cbbca2cce57e0a7119236");
    // The helper receives the configured database name and this callback, so schema creation and
    // validation run whenever the factory's helper opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so the tracker watches only the three plain tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "location_table","workout_table","segment_table");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread, since the deletes, checkpoint and VACUUM below block on
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deferring foreign key checks to commit lets the deletes run in any order without failing
      // midway. The checks pass at commit because all three tables are then empty.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `location_table`");
      // Deleting workouts also cascades to any remaining segments, so the segment delete that
      // follows mostly finds nothing left.
      _db.execSQL("DELETE FROM `workout_table`");
      _db.execSQL("DELETE FROM `segment_table`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction in finally rolls everything back when setTransactionSuccessful was not
      // reached, for example after a failed delete.
      super.endTransaction();
      // A FULL checkpoint writes the write-ahead log back into the main file. The cursor is closed
      // immediately because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so the step is skipped when an enclosing
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked locking: once the DAO exists it is returned without locking. Otherwise the null
   * check is repeated while holding the database lock, so concurrent first calls still create only
   * one LocationDaoImpl.
   */
  @Override
  public LocationDao getLocationDao() {
    if (locationDao != null) {
      return locationDao;
    } else {
      synchronized(this) {
        if(locationDao == null) {
          locationDao = new LocationDaoImpl(this);
        }
        return locationDao;
      }
    }
  }

  /**
   * Same lazy, locked, single-instance creation as getLocationDao, for the workout DAO.
   */
  @Override
  public WorkoutDao getWorkoutDao() {
    if (workoutDao != null) {
      return workoutDao;
    } else {
      synchronized(this) {
        if(workoutDao == null) {
          workoutDao = new WorkoutDaoImpl(this);
        }
        return workoutDao;
      }
    }
  }

  /**
   * Same lazy, locked, single-instance creation as getLocationDao, for the segment DAO.
   */
  @Override
  public SegmentDao getSegmentDao() {
    if (segmentDao != null) {
      return segmentDao;
    } else {
      synchronized(this) {
        if(segmentDao == null) {
          segmentDao = new SegmentDaoImpl(this);
        }
        return segmentDao;
      }
    }
  }
}
