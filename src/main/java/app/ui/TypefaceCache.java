/*
 * Loads a font from assets/fonts/<name>.ttf the first time a name is asked for and returns the
 * same Typeface from a process-wide map afterwards.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public abstract class TypefaceCache {
    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface loadTypeface(Context context, String name) {
        // Locking the whole lookup stops two threads from both creating the same font; if
        // createFromAsset throws, put is skipped and nothing is cached.
        synchronized (cache) {
            if (cache.containsKey(name)) {
                return cache.get(name);
            }

            Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s.ttf", name));
            cache.put(name, typeface);
            return typeface;
        }
    }
}
