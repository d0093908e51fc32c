/*
 * Runs the location statements against a RoomDatabase. The constructor prepares one insert, one
 * delete-all and one delete-by-time statement, and each method wraps its work in a Completable or
 * Single that does nothing until subscribed. Writes run inside a transaction that commits only
 * when setTransactionSuccessful is reached, so a failing statement leaves the table unchanged and
 * reaches the subscriber as an error. The read builds a fresh list from a pooled query each time.
 */
package com.fenveria.storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenveria.storage.model.LocationEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements of LocationDao, run on the Room database of WorkoutDatabase_Impl. The Rx types
 * run their statement when subscribed to.
 */
public final class LocationDaoImpl implements LocationDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<LocationEntity> __insertionAdapterOfLocationEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final EntityDeletionOrUpdateAdapter<LocationEntity> __deletionAdapterOfLocationEntity;

  public LocationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLocationEntity = new EntityInsertionAdapter<LocationEntity>(__db) {
      @Override
      protected String createQuery() {
        // The column order here fixes the bind positions below: time is 1 and workoutId is 6.
        return "INSERT OR REPLACE INTO `location_table` (`time`,`lat`,`lng`,`altitude`,`accuracy`,`workoutId`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        stmt.bindLong(1, value.getTime());
        stmt.bindDouble(2, value.getLat());
        stmt.bindDouble(3, value.getLng());
        stmt.bindDouble(4, value.getAltitude());
        stmt.bindDouble(5, value.getAccuracy());
        stmt.bindLong(6, value.getWorkoutId());
      }
    };
    // One compiled statement is shared across calls, and deleteAll acquires and releases it each
    // time.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM location_table";
      }
    };
    this.__deletionAdapterOfLocationEntity = new EntityDeletionOrUpdateAdapter<LocationEntity>(__db) {
      @Override
      protected String createQuery() {
        // Rows are matched by time alone, so an entity's other fields play no part in which row is
        // deleted.
        return "DELETE FROM `location_table` WHERE `time` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, LocationEntity value) {
        stmt.bindLong(1, value.getTime());
      }
    };
  }

  @Override
  public Completable insert(final LocationEntity location) {
    // If insert throws, endTransaction runs without the success mark and rolls the insert back.
    return Completable.fromCallable(() -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfLocationEntity.insert(location);
        __db.setTransactionSuccessful();
        return null;
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public Single<List<LocationEntity>> getByWorkoutId(final long workoutId) {
    return Single.fromCallable(() -> {
      // The 1 is the argument count, matching the single workoutId placeholder.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
          "SELECT * FROM location_table WHERE workoutId = ? ORDER BY time ASC", 1);
      _statement.bindLong(1, workoutId);
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // Indexes are looked up by name once per query, and a missing column throws before any row
        // is read.
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfLat = CursorUtil.getColumnIndexOrThrow(_cursor, "lat");
        final int _cursorIndexOfLng = CursorUtil.getColumnIndexOrThrow(_cursor, "lng");
        final int _cursorIndexOfAltitude = CursorUtil.getColumnIndexOrThrow(_cursor, "altitude");
        final int _cursorIndexOfAccuracy = CursorUtil.getColumnIndexOrThrow(_cursor, "accuracy");
        final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
        // The list is sized to the row count; a query with no rows gives an empty list, not an
        // error.
        final List<LocationEntity> _result = new ArrayList<LocationEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          _result.add(new LocationEntity(
              _cursor.getLong(_cursorIndexOfTime),
              _cursor.getFloat(_cursorIndexOfLat),
              _cursor.getFloat(_cursorIndexOfLng),
              _cursor.getFloat(_cursorIndexOfAltitude),
              _cursor.getFloat(_cursorIndexOfAccuracy),
              _cursor.getLong(_cursorIndexOfWorkoutId)));
        }
        return _result;
      } finally {
        // Closing the cursor and returning the query to its pool happen even when building an
        // entity throws.
        _cursor.close();
        _statement.release();
      }
    });
  }

  @Override
  public Completable deleteAll() {
    return Completable.fromCallable(() -> {
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return null;
      } finally {
        __db.endTransaction();
        // Releasing after endTransaction hands the statement back for the next deleteAll, also
        // when the delete fails.
        __preparedStmtOfDeleteAll.release(_stmt);
      }
    });
  }

  @Override
  public Completable delete(final List<LocationEntity> locations) {
    return Completable.fromCallable(() -> {
      __db.beginTransaction();
      try {
        // Each location is deleted in turn inside the one transaction, so a failure part way rolls
        // back the earlier deletes. An empty list or an unknown time deletes nothing.
        __deletionAdapterOfLocationEntity.handleMultiple(locations);
        __db.setTransactionSuccessful();
        return null;
      } finally {
        __db.endTransaction();
      }
    });
  }
}
