/*
 * Event optionally naming one object id, which stays null when built with the no-argument
 * constructor.
 */
package com.ralnoto.tracker.legacy.model.events;

import androidx.annotation.Nullable;

public class UpdateWorkoutsEvent {

	private String mObjectId;

	public UpdateWorkoutsEvent() {

	}

	public UpdateWorkoutsEvent(String objectId) {

		mObjectId = objectId;
	}

	@Nullable
	public String getObjectId() {
		return mObjectId;
	}
}
