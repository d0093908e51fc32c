/*
 * Runs WorkoutDao's four statements against the RoomDatabase passed to the constructor. The
 * constructor prepares an insert adapter, an update adapter and a shared delete statement once.
 * Each DAO method wraps its work in an Rx callable, so nothing touches the database until
 * subscription, and each subscription runs the statement again. Insert and update share
 * bindWorkout for the six columns, and each write runs inside a transaction that commits only when
 * the statement returns without throwing.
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

import com.fenveria.storage.model.WorkoutEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The statements of WorkoutDao, run on the Room database of WorkoutDatabase_Impl. The Rx types
 * run their statement when subscribed to.
 */
public final class WorkoutDaoImpl implements WorkoutDao {
  private static final String QUERY_BY_ID = "SELECT * FROM workout_table WHERE id = ?";

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WorkoutEntity> __insertionAdapterOfWorkoutEntity;

  private final EntityDeletionOrUpdateAdapter<WorkoutEntity> __updateAdapterOfWorkoutEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public WorkoutDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWorkoutEntity = new EntityInsertionAdapter<WorkoutEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite picks a fresh rowid; any other id
        // replaces the row that holds that id, under OR REPLACE.
        return "INSERT OR REPLACE INTO `workout_table` (`id`,`startTime`,`endTime`,`type`,`activity`,`shouldUpload`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WorkoutEntity value) {
        bindWorkout(stmt, value);
      }
    };
    this.__updateAdapterOfWorkoutEntity = new EntityDeletionOrUpdateAdapter<WorkoutEntity>(__db) {
      @Override
      protected String createQuery() {
        // The seventh placeholder is the WHERE id, bound separately after the six SET columns;
        // under OR ABORT a constraint failure throws, and the transaction is then not marked
        // successful.
        return "UPDATE OR ABORT `workout_table` SET `id` = ?,`startTime` = ?,`endTime` = ?,`type` = ?,`activity` = ?,`shouldUpload` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, WorkoutEntity value) {
        bindWorkout(stmt, value);
        stmt.bindLong(7, value.getId());
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM workout_table WHERE id = ?";
      }
    };
  }

  /**
   * Binds placeholders 1 to 6 in the column order that both statements share; shouldUpload is
   * stored as 1 or 0, and getById reads any non-zero value back as true.
   */
  private static void bindWorkout(SupportSQLiteStatement stmt, WorkoutEntity value) {
    stmt.bindLong(1, value.getId());
    stmt.bindLong(2, value.getStartTime());
    stmt.bindLong(3, value.getEndTime());
    stmt.bindString(4, value.getType());
    stmt.bindString(5, value.getActivity());
    stmt.bindLong(6, value.getShouldUpload() ? 1 : 0);
  }

  @Override
  public Single<WorkoutEntity> getById(final long id) {
    return Single.fromCallable(() -> {
      // The query comes from Room's pool with one argument slot and goes back in the finally
      // block, together with the cursor, on both success and error.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(QUERY_BY_ID, 1);
      _statement.bindLong(1, id);
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        // With no matching row the Single fails with this exception instead of emitting.
        if (!_cursor.moveToFirst()) {
          throw new IllegalStateException("Query returned empty result set: " + QUERY_BY_ID);
        }
        // Columns are found by name, so the column order of SELECT * does not matter; a missing
        // column throws.
        return new WorkoutEntity(
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "id")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "startTime")),
            _cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "endTime")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "type")),
            _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "activity")),
            _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "shouldUpload")) != 0);
      } finally {
        _cursor.close();
        _statement.release();
      }
    });
  }

  @Override
  public Completable update(final WorkoutEntity workout) {
    return Completable.fromCallable(() -> {
      __db.beginTransaction();
      try {
        __updateAdapterOfWorkoutEntity.handle(workout);
        // Reached only if handle did not throw; otherwise endTransaction rolls the update back. An
        // id that has no row updates nothing, and the Completable still completes.
        __db.setTransactionSuccessful();
        return null;
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public Single<Long> insertAndGetId(final WorkoutEntity workout) {
    return Single.fromCallable(() -> {
      __db.beginTransaction();
      try {
        // Example: a workout with id 0 gets a new rowid such as 42, and 42 is emitted; a workout
        // with id 7 replaces row 7 and emits 7.
        final long _id = __insertionAdapterOfWorkoutEntity.insertAndReturnId(workout);
        __db.setTransactionSuccessful();
        return _id;
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public Completable deleteById(final long id) {
    return Completable.fromCallable(() -> {
      // The shared statement is acquired before the transaction and released only after it ends,
      // in the finally block, so it is returned even when the delete throws.
      final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
      _stmt.bindLong(1, id);
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
        return null;
      } finally {
        __db.endTransaction();
        __preparedStmtOfDeleteById.release(_stmt);
      }
    });
  }
}
