/*
 * Stand-in for the Matomo Android SDK (org.matomo.sdk, served only by JitPack): the members the app
 * calls. Tracked requests wait in memory until dispatch, which drops them: nothing is sent.
 */
package org.matomo.sdk;

import java.util.ArrayList;
import java.util.List;

/** Collects tracking requests for one site. */
public class Tracker {

    private final Matomo matomo;
    private final TrackerBuilder config;
    private final TrackMe defaultTrackMe = new TrackMe();
    private final List<TrackMe> queue = new ArrayList<>();
    private String userId;

    Tracker(Matomo matomo, TrackerBuilder config) {
        this.matomo = matomo;
        this.config = config;
        defaultTrackMe.set("idsite", String.valueOf(config.getSiteId()));
    }

    public Matomo getMatomo() {
        return matomo;
    }

    public String getAPIUrl() {
        return config.getApiUrl();
    }

    /** Parameters sent with every request, such as custom dimensions. */
    public TrackMe getDefaultTrackMe() {
        return defaultTrackMe;
    }

    public synchronized Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public synchronized String getUserId() {
        return userId;
    }

    /** Queues the request with the default parameters and the user id added. */
    public synchronized Tracker track(TrackMe trackMe) {
        TrackMe request = new TrackMe(defaultTrackMe);
        for (java.util.Map.Entry<String, String> entry : trackMe.toMap().entrySet()) {
            request.set(entry.getKey(), entry.getValue());
        }
        request.set("uid", userId);
        queue.add(request);
        return this;
    }

    /** The requests tracked since the last dispatch. */
    public synchronized List<TrackMe> getQueuedRequests() {
        return new ArrayList<>(queue);
    }

    /** Sends the queued requests; here there is no server, so they are dropped. */
    public synchronized void dispatch() {
        queue.clear();
    }
}
