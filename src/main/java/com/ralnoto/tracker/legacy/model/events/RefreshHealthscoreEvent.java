/*
 * Event carrying an optional health score; the boxed Integer stays null when built without one.
 */
package com.ralnoto.tracker.legacy.model.events;

public class RefreshHealthscoreEvent {
	private Integer healthscore;

	public RefreshHealthscoreEvent() {

	}

	public RefreshHealthscoreEvent(Integer healthscore) {
		this.healthscore = healthscore;
	}

	public Integer getHealthscore() {
		return healthscore;
	}
}
