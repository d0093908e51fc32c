/*
 * Holds one process-wide queue of analytics events, ordered by EventPriorityComparator, and lets a
 * consumer take them one at a time; processNext blocks until an event is available.
 */
package com.ralnoto.tracker.legacy.features.analytics;

import com.ralnoto.tracker.legacy.utils.Logger2;

import java.util.concurrent.PriorityBlockingQueue;

public class AnalyticsHelper {
	private final PriorityBlockingQueue eventQueue = new PriorityBlockingQueue(11, new EventPriorityComparator());
	private static volatile AnalyticsHelper instance;

	private AnalyticsHelper() {
	}

	public static int compareEvents(AnalyticsEvent left, AnalyticsEvent right) {
		return compareHashes(left, right);
	}

	public static synchronized AnalyticsHelper getInstance() {

		if (instance == null) {
			instance = new AnalyticsHelper();
		}
		return instance;
	}

	private static int compareHashes(AnalyticsEvent left, AnalyticsEvent right) {
		// Events with smaller hash codes come out of the queue first.
		return left.hashCode() - right.hashCode();
	}

	public AnalyticsEvent processNext() {
		AnalyticsEvent event = null;
		try {

			event = (AnalyticsEvent) eventQueue.take();
		} catch (Exception exception) {
			Logger2.logThrowable("AnalyticsHelper", exception);
		}
		return event;
	}
}
