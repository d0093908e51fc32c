package com.ralnoto.tracker.legacy.features.analytics;

/**
 * Marker type for queued analytics events
 */
public interface AnalyticsEvent {
}
