package com.ralnoto.tracker.legacy.holders;

/**
 * One row of a details list: a title and the value under it.
 */
public class DetailItem {
    private final String title;
    private final String subtitle;

    public DetailItem(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
