/*
 * Tracks whether the app is started or stopped by observing lifecycle ON_START and ON_STOP events.
 * Each event updates a shared flag and notifies the registered listeners. getInstance creates the
 * single instance lazily, and it receives callbacks only once added to a Lifecycle.
 */
package com.ralnoto.tracker.legacy.common;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Get informed when app came to foreground/background.
 */
public class Foreground implements LifecycleObserver {

    private static Foreground instance;

    /**
     * Set to false on ON_START and to true on ON_STOP; it starts as true before any event.
     */
    private static AtomicBoolean foreground = new AtomicBoolean(true);

    /**
     * A copy-on-write list lets listeners add or remove themselves while being notified.
     */
    private List listeners = new CopyOnWriteArrayList();

    public static Foreground getInstance() {
        if (instance == null) {
            instance = new Foreground();
        }
        return instance;
    }

    public static boolean isInForeground() {
        // True only after getInstance has run and the latest event was ON_START, which leaves the
        // flag false.
        return (instance != null && !foreground.get());
    }


    private Foreground() {
    }

    /**
     * Removing first keeps a listener from being registered twice and moves it to the end of the
     * notification order.
     */
    public void addListener(Listener listener) {
        listeners.remove(listener);
        listeners.add(listener);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void becameBackground() {
        // App Went in Background
        Logger2.logWarning("LIFECYCLE_OBSERVER went background");
        foreground.set(true);
        // Each listener's exception is logged and swallowed, so the remaining listeners still run.
        for (Listener l : (List<Listener>) listeners) {
            try {
                l.onBecameBackground();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void becameForeground() {
        // App Went in Foreground
        Logger2.logWarning("LIFECYCLE_OBSERVER went foreground");
        foreground.set(false);
        for (Listener l : (List<Listener>) listeners) {
            try {
                l.onBecameForeground();
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public interface Listener {

        void onBecameForeground();

        void onBecameBackground();

    }

}
