/*
 * Stand-in for the Matomo Android SDK (org.matomo.sdk, served only by JitPack): the members the app
 * calls.
 */
package org.matomo.sdk.extra;

import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

/** Builds tracking requests: TrackHelper.track().screen(path).title(title).with(tracker). */
public class TrackHelper {

    private final TrackMe baseTrackMe = new TrackMe();

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(this, path);
    }

    /** A screen view. */
    public static class Screen {
        private final TrackHelper helper;
        private final String path;
        private String title;

        Screen(TrackHelper helper, String path) {
            this.helper = helper;
            this.path = path;
        }

        public Screen title(String title) {
            this.title = title;
            return this;
        }

        public TrackMe build() {
            TrackMe trackMe = new TrackMe(helper.baseTrackMe);
            trackMe.set("url", path);
            trackMe.set("action_name", title);
            return trackMe;
        }

        public void with(Tracker tracker) {
            tracker.track(build());
        }
    }
}
