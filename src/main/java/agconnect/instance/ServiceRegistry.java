/*
 * Keeps one static map from service name to a Resolver that turns an InstanceConfig into a string.
 * Registering an existing name again replaces its resolver.
 */
package agconnect.instance;

import java.util.HashMap;
import java.util.Map;

public abstract class ServiceRegistry {
    private static final Map REGISTRY = new HashMap();

    public interface Resolver {
        String resolve(InstanceConfig instanceConfig);
    }

    public static Map getRegistry() {
        return REGISTRY;
    }

    public static void register(String serviceName, Resolver resolver) {
        REGISTRY.put(serviceName, resolver);
    }
}
