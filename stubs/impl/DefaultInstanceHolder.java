// Stand-in for the default instance holder of Huawei's AppGallery Connect core library (agconnect-core, not
// served by Maven Central), whose classes the tree carries as agconnect/instance.
package impl;

import agconnect.instance.InstanceHolder;

public final class DefaultInstanceHolder extends InstanceHolder {
}
