/*
 * Singleton that maps path-like icon codes to single-character strings, built on StringCache. The
 * static block seeds the inherited cache when the class loads, so the entries exist before the
 * first getInstance call. The three boolean queries all use isCached and the three getters all use
 * getCached, so each group gives identical answers.
 */
package app.screens;

import com.ralnoto.tracker.legacy.utils.StringCache;

public class IconMapper extends StringCache {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile IconMapper instance;

    static {
        cache.put("/0xe88f", "\ue88f");
        cache.put("/0xe890", "\ue890");
        cache.put("/healthscore", "\ue83c");
        cache.put("/financial", "\ue802");
        // "/financial" and "/wallet" map to the same string.
        cache.put("/wallet", "\ue802");
    }

    private IconMapper() {
    }

    public static IconMapper getInstance() {
        if (instance == null) {
            synchronized (IconMapper.class) {
                if (instance == null) {
                    instance = new IconMapper();
                }
            }
        }
        return instance;
    }

    /**
     * Whether the code names one of the icon font's glyphs.
     */
    public boolean hasIcon(String iconCode) {
        return isCached(iconCode);
    }

    public boolean isIconName(String iconCode) {
        return isCached(iconCode);
    }

    public boolean isIconCode(String iconCode) {
        return isCached(iconCode);
    }

    /**
     * The glyph of the icon font for the code.
     */
    public String getIcon(String iconCode) {
        return getCached(iconCode);
    }

    public String getIconCharacter(String iconCode) {
        return getCached(iconCode);
    }

    public String getIconCode(String iconCode) {
        return getCached(iconCode);
    }
}
