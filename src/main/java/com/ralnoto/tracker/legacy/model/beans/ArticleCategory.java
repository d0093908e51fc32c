package com.ralnoto.tracker.legacy.model.beans;

/**
 * A category of catalog articles: its id at the origin (used to ask for its articles), its name
 * and the key of the theme it belongs to.
 */
public class ArticleCategory implements Comparable<ArticleCategory> {
    String originId;
    String name;
    String themeKey;

    public String getOriginId() {
        return originId;
    }

    public String getName() {
        return name;
    }

    public String getThemeKey() {
        return themeKey;
    }

    /**
     * Orders by name, ignoring case; unnamed ones come last.
     */
    @Override
    public int compareTo(ArticleCategory other) {
        if (name == null || other.name == null) {
            return name == null ? (other.name == null ? 0 : 1) : -1;
        }
        return name.compareToIgnoreCase(other.name);
    }
}
