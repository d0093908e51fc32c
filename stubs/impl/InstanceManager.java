// Stand-in for the instance manager of Huawei's AppGallery Connect core library (agconnect-core, not served by
// Maven Central), whose classes the tree carries as agconnect/instance: keeps the default instance, made from the
// app's own configuration on initialize, and makes instances for other configurations.
package impl;

import android.content.Context;

import agconnect.instance.AGConnectInstance;
import agconnect.instance.InstanceBuilder;
import agconnect.instance.InstanceConfig;

public final class InstanceManager {
    private static AGConnectInstance defaultInstance;

    private InstanceManager() {
    }

    public static synchronized void initialize(Context context) {
        if (defaultInstance == null) {
            defaultInstance = create(new InstanceBuilder().build(context));
        }
    }

    public static AGConnectInstance create(InstanceConfig instanceConfig) {
        return new Instance(instanceConfig);
    }

    /** Null until initialize has run. */
    public static synchronized AGConnectInstance getDefaultInstance() {
        return defaultInstance;
    }

    private static final class Instance extends AGConnectInstance {
        private final InstanceConfig options;

        Instance(InstanceConfig options) {
            this.options = options;
        }

        @Override
        public InstanceConfig getOptions() {
            return options;
        }

        @Override
        public Context getContext() {
            return options.getContext();
        }
    }
}
