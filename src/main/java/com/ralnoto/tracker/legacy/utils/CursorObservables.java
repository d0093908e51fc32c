package com.ralnoto.tracker.legacy.utils;

import android.database.Cursor;

import com.ralnoto.tracker.legacy.model.ChartDataPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import io.reactivex.Observable;

/**
 * Reads heart-rate rows (columns BPM and Time) of a cursor as chart points.
 */
public final class CursorObservables {

    private CursorObservables() {
    }

    /**
     * Emits, once, the rows from the cursor's current position to its end as a list of
     * OptionalValues of ChartDataPoint (value = BPM, time = Time); rows without a readable time
     * are empty values.
     */
    public static Observable<List<OptionalValue<ChartDataPoint>>> fromCursor(final Cursor cursor) {
        return Observable.fromCallable(() -> readPoints(cursor));
    }

    private static List<OptionalValue<ChartDataPoint>> readPoints(Cursor cursor) {
        List<OptionalValue<ChartDataPoint>> points = new ArrayList<>();
        int bpmColumn = cursor.getColumnIndexOrThrow("BPM");
        int timeColumn = cursor.getColumnIndexOrThrow("Time");
        if (cursor.isBeforeFirst()) {
            cursor.moveToFirst();
        }
        while (!cursor.isAfterLast()) {
            Date time = cursor.isNull(timeColumn) ? null : DateUtils2.parseIsoDateSafe(cursor.getString(timeColumn));
            if (time == null) {
                points.add(new OptionalValue<>());
            } else {
                points.add(new OptionalValue<>(new ChartDataPoint(cursor.getInt(bpmColumn), time.getTime())));
            }
            cursor.moveToNext();
        }
        return points;
    }
}
