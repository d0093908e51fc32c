package com.ralnoto.tracker.legacy.model.beans;

/**
 * A category of catalog articles: its id at the origin (used to ask for its articles), its name
 * and the key of the theme it belongs to.
 */
public class ArticleCategory {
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
}
