/*
 * Orders Article lists newest first by comparing creation-date strings. Articles that are null or
 * have an empty date sort after dated ones, and two undated articles count as equal.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import android.text.TextUtils;

import com.ralnoto.tracker.legacy.model.beans.Article;
import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.Collections;
import java.util.List;

public abstract class ArticleSorter {

    /**
     * Arguments are reversed in the final compareTo to get descending order. When o1 has a date
     * and o2 is empty, it returns -1, which puts o1 first. Because dates compare as plain strings,
     * the order is chronological only if the date format sorts lexically.
     */
    private static int compareCreationDates(Article o1, Article o2) {

        if (o2 == null || TextUtils.isEmpty(o2.getCreationDate())) {
            if (o1 == null || TextUtils.isEmpty(o1.getCreationDate())) {
                return 0;
            }

            return -1;
        } else {
            if (o1 == null || TextUtils.isEmpty(o1.getCreationDate())) {
                return 1;
            } else {
                return o2.getCreationDate().compareTo(o1.getCreationDate());
            }
        }
    }

    /**
     * sorts Article lists by their creationDate field, from the latest to the oldest
     *
     * @param list the list to be sorted
     */
    public static void sortByCreationDate(List<Article> list) {

        try {
            // Exceptions, such as the NullPointerException thrown for a null list, are logged
            // rather than thrown to the caller.
            Collections.sort(list, ArticleSorter::compareCreationDates);
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }
}
