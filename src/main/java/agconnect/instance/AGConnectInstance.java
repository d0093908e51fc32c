package agconnect.instance;

import android.content.Context;
import android.util.Log;

import impl.InstanceManager;

/**
 * These static methods only forward to InstanceManager.
 */
public abstract class AGConnectInstance {
    /**
     * Initialize AGConnectInstance for a specific context.
     *
     * @param context The Android context to use.
     */
    public static synchronized void initialize(Context context) {
        Log.i("AGConnectInstance", "AGConnectInstance#initialize");
        InstanceManager.initialize(context);
    }

    /**
     * Create an AGConnectInstance for specific instance config.
     *
     * @param instanceConfig Configuration for the AGConnect instance.
     * @return AGConnectInstance
     */
    public static AGConnectInstance create(InstanceConfig instanceConfig) {
        return InstanceManager.create(instanceConfig);
    }

    /**
     * Gets the default AGConnectInstance.
     *
     * @return AGConnectInstance.
     */
    public static AGConnectInstance getDefaultInstance() {
        return InstanceManager.getDefaultInstance();
    }

    /**
     * Get the used config options.
     *
     * @return InstanceConfig Config options used by this instance.
     */
    public abstract InstanceConfig getOptions();

    /**
     * Get the AGConnectInstance context.
     *
     * @return The context of this AGConnectInstance
     */
    public abstract Context getContext();
}
