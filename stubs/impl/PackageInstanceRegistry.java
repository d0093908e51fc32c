// Stand-in for the per-package configuration of Huawei's AppGallery Connect core library (agconnect-core, not
// served by Maven Central), whose classes the tree carries as agconnect/instance and app/registry: the package's
// agconnect-services.json from the app's assets, its region from the file's "region" key.
package impl;

import android.content.Context;

import org.json.JSONObject;

import agconnect.instance.Region;
import app.registry.InstanceRegistry;
import config.InstanceConfigImpl;

public final class PackageInstanceRegistry extends InstanceRegistry {
    private final Context context;
    private final String packageName;
    private final JSONObject json;

    public PackageInstanceRegistry(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
        this.json = InstanceConfigImpl.readAsset(context);
    }

    @Override
    public String getString(String key) {
        return InstanceConfigImpl.lookup(json, key);
    }

    @Override
    public Region getRegion() {
        String code = getString("region");
        if (code != null) {
            for (Region region : new Region[]{Region.CHINA, Region.GERMANY, Region.RUSSIA, Region.SINGAPORE}) {
                if (region.getCode().equalsIgnoreCase(code)) {
                    return region;
                }
            }
        }
        return Region.DEFAULT;
    }

    @Override
    public String getIdentifier() {
        return packageName;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
