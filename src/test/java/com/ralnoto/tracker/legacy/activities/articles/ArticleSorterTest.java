/*
 * Builds articles from JSON with Gson, so that creationDate holds the raw string form, then sorts
 * a mutable list in place with ArticleSorter.sortByCreationDate. The tests fix the resulting
 * order. The newest date comes first. Articles with a missing or empty date follow all dated ones.
 * Null list entries end up after dated articles.
 */
package com.ralnoto.tracker.legacy.activities.articles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.ralnoto.tracker.legacy.model.beans.Article;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleSorterTest {

    /**
     * With a null date the JSON leaves out the key altogether, unlike the empty-string case. Both
     * cases must sort as undated.
     */
    private static Article article(String title, String creationDate) {
        String json = creationDate == null
                ? "{\"title\":\"" + title + "\"}"
                : "{\"title\":\"" + title + "\",\"creationDate\":\"" + creationDate + "\"}";
        return new Gson().fromJson(json, Article.class);
    }

    @Test
    public void newestArticleComesFirstAndUndatedOnesLast() {
        List<Article> articles = new ArrayList<>(Arrays.asList(
                article("old", "2023-01-05T08:00:00Z"),
                article("undated", null),
                article("newest", "2024-06-01T10:00:00Z"),
                article("empty date", ""),
                article("middle", "2023-11-20T12:30:00Z")));

        ArticleSorter.sortByCreationDate(articles);

        assertEquals("newest", articles.get(0).getTitle());
        assertEquals("middle", articles.get(1).getTitle());
        assertEquals("old", articles.get(2).getTitle());
        // The two articles without a date keep their relative order at the end.
        assertEquals("undated", articles.get(3).getTitle());
        assertEquals("empty date", articles.get(4).getTitle());
    }

    @Test
    public void nullEntriesSortAfterDatedArticles() {
        // A null element placed first checks that the sorter tolerates nulls. The null must end up
        // after the dated article, not before it.
        List<Article> articles = new ArrayList<>(Arrays.asList(
                null,
                article("dated", "2022-02-02T00:00:00Z")));

        ArticleSorter.sortByCreationDate(articles);

        assertEquals("dated", articles.get(0).getTitle());
        assertNull(articles.get(1));
    }
}
