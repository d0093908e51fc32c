package agconnect.instance;

import android.content.Context;

/**
 * Configuration for an AGConnect instance.
 *
 */
public interface InstanceConfig {
    /**
     * Get a value from config with a key.
     *
     * @param key the key used.
     * @return Value associated with the key.
     */
    String getString(String key);

    /**
     * Get the region for the instance.
     *
     * @return The region.
     */
    Region getRegion();

    /**
     * Not looked up by key, unlike getString.
     */
    String getIdentifier();

    /**
     * The context this config was built with.
     */
    Context getContext();
}
