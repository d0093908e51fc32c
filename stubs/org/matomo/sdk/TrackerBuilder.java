/*
 * Stand-in for the Matomo Android SDK (org.matomo.sdk, served only by JitPack): the members the app
 * calls.
 */
package org.matomo.sdk;

/** The address and site id of a tracker. */
public class TrackerBuilder {

    private final String apiUrl;
    private final int siteId;

    public TrackerBuilder(String apiUrl, int siteId) {
        if (apiUrl == null) {
            throw new IllegalArgumentException("apiUrl is null");
        }
        this.apiUrl = apiUrl;
        this.siteId = siteId;
    }

    public static TrackerBuilder createDefault(String apiUrl, int siteId) {
        return new TrackerBuilder(apiUrl, siteId);
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public int getSiteId() {
        return siteId;
    }

    public Tracker build(Matomo matomo) {
        return new Tracker(matomo, this);
    }
}
