package agconnect.instance;

import android.content.Context;

import config.InstanceConfigImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builder for {@link InstanceConfig}.
 *
 */
public final class InstanceBuilder {
	private final Map extras = new HashMap<>();
    private final List scopes = new ArrayList<>();
    private String identifier;
    /**
     * Left at DEFAULT unless changed, and DEFAULT reports "UNKNOWN" as its code.
     */
    private Region region = Region.DEFAULT;
    private InputStream configStream;

    public InstanceBuilder() {
    }

    /**
     * Builds the instance config.
     *
     * @return config for the instance.
     */
    public InstanceConfig build(Context context) {
        // configStream is null if setConfigStream was never called; the last argument is always
        // null.
        return new InstanceConfigImpl(context, identifier, region, configStream, extras, scopes, null);
    }

    /**
     * Set the input stream for configuration file.
     *
     * @param configStream The InputStream to read the configuration from.
     * @return this InstanceBuilder
     */
    public InstanceBuilder setConfigStream(InputStream configStream) {
        // Returns this so calls can be chained before build.
        this.configStream = configStream;
        return this;
    }
}
