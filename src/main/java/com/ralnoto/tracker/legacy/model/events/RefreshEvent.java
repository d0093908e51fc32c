/*
 * Event signalling a refresh, tagged with a source that defaults to UNSPECIFIED when none is
 * given.
 */
package com.ralnoto.tracker.legacy.model.events;

import androidx.annotation.NonNull;

public class RefreshEvent {
	RefreshEventSource eventSource = RefreshEventSource.UNSPECIFIED;

	public RefreshEvent() {

	}

	/**
	 * Callers must pass a non-null source to keep the non-null promise of getEventSource.
	 */
	public RefreshEvent(RefreshEventSource eventSource) {
		this.eventSource = eventSource;
	}

	@NonNull
	public RefreshEventSource getEventSource() {
		return eventSource;
	}

	public enum RefreshEventSource {
		UNSPECIFIED, REPORT_ACTION
	}
}
