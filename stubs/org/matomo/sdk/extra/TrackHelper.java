/*
 * Stand-in for the Matomo Android SDK (org.matomo.sdk, served only by JitPack): the members the app
 * calls.
 */
package org.matomo.sdk.extra;

import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;

/**
 * Builds tracking requests: TrackHelper.track().screen(path).title(title).with(tracker), and
 * TrackHelper.track().event(category, action).name(name).with(tracker) (Matomo's e_c, e_a, e_n).
 */
public class TrackHelper {

    /**
     * The base request is always empty in this stub, since only the no-argument track() exists;
     * Matomo's TrackHelper also offers track(TrackMe), which copies the given parameters into
     * every request built from it.
     */
    private final TrackMe baseTrackMe = new TrackMe();

    public static TrackHelper track() {
        return new TrackHelper();
    }

    public Screen screen(String path) {
        return new Screen(this, path);
    }

    public EventBuilder event(String category, String action) {
        return new EventBuilder(this, category, action);
    }

    /** An event: what was done (action) where (category), with an optional name. */
    public static class EventBuilder {
        private final TrackHelper helper;
        private final String category;
        private final String action;
        private String name;

        EventBuilder(TrackHelper helper, String category, String action) {
            this.helper = helper;
            this.category = category;
            this.action = action;
        }

        public EventBuilder name(String name) {
            this.name = name;
            return this;
        }

        public TrackMe build() {
            TrackMe trackMe = new TrackMe(helper.baseTrackMe);
            trackMe.set("e_c", category);
            trackMe.set("e_a", action);
            trackMe.set("e_n", name);
            return trackMe;
        }

        public void with(Tracker tracker) {
            tracker.track(build());
        }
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
