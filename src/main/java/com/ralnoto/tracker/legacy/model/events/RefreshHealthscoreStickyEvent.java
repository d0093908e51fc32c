package com.ralnoto.tracker.legacy.model.events;

/**
 * Sticky request to reload the health score.
 */
public class RefreshHealthscoreStickyEvent {
}
