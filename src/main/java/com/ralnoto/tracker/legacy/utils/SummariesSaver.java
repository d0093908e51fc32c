/*
 * Small helpers for activity summaries. One joins names for display; the other writes summary
 * items as DBMovements rows in a single ActiveAndroid transaction and notifies observers of that
 * table.
 */
package com.ralnoto.tracker.legacy.utils;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Cache;
import com.activeandroid.content.ContentProvider;
import com.ralnoto.tracker.legacy.model.beans.SummariesResult;
import com.ralnoto.tracker.legacy.model.db.DBMovements;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class SummariesSaver {

    public static String joinNames(List names) {
        // Returns "-" for a null or empty list, and also when every name is empty, since ["", ""]
        // appends nothing.
        if (CommonUtils.isNullOrEmptyCollection(names)) {
            return "-";
        }
        final StringBuilder builder = new StringBuilder();

        for (final String name : (List<String>)names) {
            // An empty name after a non-empty one still adds a separator: ["a", "", "b"] gives "a,
            // , b".
            if (builder.length() > 0) {
                builder.append(", ");
            }
            builder.append(name);
        }
        return builder.length() == 0 ? "-" : builder.toString();
    }

    public static void saveSummaries(Collection results) {
        Iterator iterator = results.iterator();
        // All rows are saved in one transaction. It is marked successful only after every item
        // saves; otherwise endTransaction rolls the batch back and the exception propagates. Each
        // element must be a SummaryItem.
        ActiveAndroid.beginTransaction();

        try {
            while (iterator.hasNext()) {
                SummariesResult.SummaryItem summary = (SummariesResult.SummaryItem)iterator.next();
                new DBMovements.DatumBuilder().date(summary.getDate()).distance(summary.getDistance()).energy(summary.getEnergy()).normenergy(summary.getNormenergy()).elevation(summary.getAscent()).duration(summary.getDuration()).build().save();
            }

            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
            // Sent in finally, so observers of the DBMovements URI are notified even after a
            // failure.
            Cache.getContext().getContentResolver().notifyChange(ContentProvider.createUri(DBMovements.class, null), null);
        }

    }
}
