/*
 * Runs the segment statements against a RoomDatabase: an insert that replaces on the same start
 * time, a read per workout, and an update keyed by start time. Both write statements bind their
 * first three values through bindSegment. Each Rx method runs only when subscribed, inside a
 * transaction that rolls back and signals an error if the statement throws.
 */
package com.fenveria.storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenveria.storage.model.SegmentEntity;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * The statements of SegmentDao, run on the Room database of WorkoutDatabase_Impl. The Rx types
 * run their statement when subscribed to.
 */
public final class SegmentDaoImpl implements SegmentDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SegmentEntity> __insertionAdapterOfSegmentEntity;

  private final EntityDeletionOrUpdateAdapter<SegmentEntity> __updateAdapterOfSegmentEntity;

  public SegmentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSegmentEntity = new EntityInsertionAdapter<SegmentEntity>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `segment_table` (`time`,`end_time`,`workoutId`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SegmentEntity value) {
        bindSegment(stmt, value);
      }
    };
    this.__updateAdapterOfSegmentEntity = new EntityDeletionOrUpdateAdapter<SegmentEntity>(__db) {
      @Override
      protected String createQuery() {
        // The WHERE clause uses the entity's own time at position 4, so update can change end_time
        // and workoutId but cannot move a segment to another start time. If no row has that time,
        // nothing changes and no error is raised.
        return "UPDATE OR ABORT `segment_table` SET `time` = ?,`end_time` = ?,`workoutId` = ? WHERE `time` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, SegmentEntity value) {
        bindSegment(stmt, value);
        stmt.bindLong(4, value.getTime());
      }
    };
  }

  /**
   * An open segment has no end time, so end_time is stored as SQL NULL.
   */
  private static void bindSegment(SupportSQLiteStatement stmt, SegmentEntity value) {
    stmt.bindLong(1, value.getTime());
    if (value.getEndTime() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindLong(2, value.getEndTime());
    }
    stmt.bindLong(3, value.getWorkoutId());
  }

  @Override
  public Completable insert(final SegmentEntity segment) {
    return Completable.fromCallable(() -> {
      __db.beginTransaction();
      try {
        __insertionAdapterOfSegmentEntity.insert(segment);
        __db.setTransactionSuccessful();
        return null;
      } finally {
        __db.endTransaction();
      }
    });
  }

  @Override
  public Single<List<SegmentEntity>> getByWorkoutId(final long workoutId) {
    return Single.fromCallable(() -> {
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(
          "SELECT * FROM segment_table WHERE workoutId = ? ORDER BY time ASC", 1);
      _statement.bindLong(1, workoutId);
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        final int _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time");
        final int _cursorIndexOfEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "end_time");
        final int _cursorIndexOfWorkoutId = CursorUtil.getColumnIndexOrThrow(_cursor, "workoutId");
        // No matching rows give an empty list.
        final List<SegmentEntity> _result = new ArrayList<SegmentEntity>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          // getLong cannot report NULL, so the explicit check keeps an open segment's end time
          // null instead of turning it into a number.
          final Long _endTime = _cursor.isNull(_cursorIndexOfEndTime)
              ? null : _cursor.getLong(_cursorIndexOfEndTime);
          _result.add(new SegmentEntity(
              _cursor.getLong(_cursorIndexOfTime),
              _endTime,
              _cursor.getLong(_cursorIndexOfWorkoutId)));
        }
        return _result;
      } finally {
        // The cursor and the pooled query are released in finally, even when a row fails to map.
        _cursor.close();
        _statement.release();
      }
    });
  }

  @Override
  public Completable update(final SegmentEntity segment) {
    return Completable.fromCallable(() -> {
      __db.beginTransaction();
      try {
        // OR ABORT stops the statement on a constraint conflict; the exception then skips
        // setTransactionSuccessful, and the transaction rolls back.
        __updateAdapterOfSegmentEntity.handle(segment);
        __db.setTransactionSuccessful();
        return null;
      } finally {
        __db.endTransaction();
      }
    });
  }
}
