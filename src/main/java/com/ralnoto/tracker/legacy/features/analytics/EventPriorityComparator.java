/*
 * Orders AnalyticsHelper's queue by delegating to compareEvents, so events with smaller hash codes
 * come out first.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import java.util.Comparator;

public final class EventPriorityComparator implements Comparator {

    @Override
    public final int compare(Object left, Object right) {
        return AnalyticsHelper.compareEvents((AnalyticsEvent) left, (AnalyticsEvent) right);
    }
}
