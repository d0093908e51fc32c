package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the comments of an object changed.
 */
public class UpdateCommentsEvent {
    private final String objectId;

    public UpdateCommentsEvent(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
    }
}
