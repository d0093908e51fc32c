/*
 * Caches one registry per package name behind a shared lock, creating the package-specific
 * implementation on first request.
 */
package app.registry;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import agconnect.instance.InstanceConfig;
import impl.PackageInstanceRegistry;

public abstract class InstanceRegistry implements InstanceConfig {
    private static final Object lock = new Object();
    private static final Map<String, InstanceRegistry> instances = new HashMap();

    public static InstanceRegistry getInstance(Context context) {
        // Prefers the application context, so a cached registry does not keep a shorter-lived
        // context such as an Activity alive.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        return getInstanceForPackage(context, context.getPackageName());
    }

    // One registry per package name, created on first request.
    public static InstanceRegistry getInstanceForPackage(Context context, String packageName) {
        synchronized (lock) {
            InstanceRegistry instance = instances.get(packageName);
            if (instance == null) {
                // Only the first request's context reaches the constructor; later callers get the
                // cached instance whatever context they pass.
                instance = new PackageInstanceRegistry(context, packageName);
                instances.put(packageName, instance);
            }
            return instance;
        }
    }

}
