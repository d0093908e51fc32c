package com.ralnoto.tracker.legacy.model.beans;

import com.google.gson.annotations.SerializedName;

/**
 * A theme of the catalog's articles (the catblogthemes collection): its key, its display name and
 * how many articles it holds. A theme built with new ArticleTheme() has no key or name and a count
 * of 0 (the article screens use one as the "all articles" entry).
 */
public class ArticleTheme implements Comparable<ArticleTheme> {
    @SerializedName("key")
    String key;
    @SerializedName("name")
    String name;
    @SerializedName("count")
    int count;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Orders by name, ignoring case; unnamed ones come last.
     */
    @Override
    public int compareTo(ArticleTheme other) {
        if (name == null || other.name == null) {
            return name == null ? (other.name == null ? 0 : 1) : -1;
        }
        return name.compareToIgnoreCase(other.name);
    }
}
