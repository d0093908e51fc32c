/*
 * Lists content kinds, each with a lowercase string key, so PARTNER maps to "partnercontent".
 */
package app.programs.model;

public enum ContentKind {
    EVENT("event"),
    PARTNER("partnercontent"),
    ARTICLE("article"),
    PROMOTION("promotion");

    private final String key;

    ContentKind(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }
}
