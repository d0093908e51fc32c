// Stand-in for the options class of Huawei's AppGallery Connect core library (agconnect-core, not served by
// Maven Central), whose classes the tree carries as agconnect/instance. The configuration is the app's
// agconnect-services.json: from the stream given to the builder, else from the app's assets. getString looks a
// key up as a '/'-separated path into that JSON (e.g. "client/app_id"); extras given to the builder win.
// Without a file every key reads null.
package config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import agconnect.instance.InstanceConfig;
import agconnect.instance.Region;

public class InstanceConfigImpl implements InstanceConfig {
    public static final String CONFIG_FILE = "agconnect-services.json";

    private final Context context;
    private final String identifier;
    private final Region region;
    private final Map<?, ?> extras;
    private final List<?> scopes;
    private final JSONObject json;

    public InstanceConfigImpl(Context context, String identifier, Region region, InputStream configStream,
                              Map<?, ?> extras, List<?> scopes, Object unused) {
        this.context = context;
        this.identifier = identifier;
        this.region = region;
        this.extras = extras != null ? extras : Collections.emptyMap();
        this.scopes = scopes != null ? scopes : Collections.emptyList();
        this.json = configStream != null ? read(configStream) : readAsset(context);
    }

    @Override
    public String getString(String key) {
        Object extra = extras.get(key);
        if (extra != null) {
            return extra.toString();
        }
        return lookup(json, key);
    }

    @Override
    public Region getRegion() {
        return region;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Context getContext() {
        return context;
    }

    public List<?> getScopes() {
        return scopes;
    }

    /** The value at a '/'-separated path of the JSON, or null. */
    public static String lookup(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        String[] parts = key.split("/");
        JSONObject node = json;
        for (int i = 0; i < parts.length - 1; i++) {
            node = node.optJSONObject(parts[i]);
            if (node == null) {
                return null;
            }
        }
        Object value = node.opt(parts[parts.length - 1]);
        return value == null || value == JSONObject.NULL ? null : value.toString();
    }

    /** The app's agconnect-services.json from its assets, or null when it has none. */
    public static JSONObject readAsset(Context context) {
        if (context == null) {
            return null;
        }
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            return read(in);
        } catch (IOException e) {
            return null;
        }
    }

    private static JSONObject read(InputStream in) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
