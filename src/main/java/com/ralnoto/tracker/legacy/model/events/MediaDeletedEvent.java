package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when a medium was deleted.
 */
public class MediaDeletedEvent {
    private final String mediaId;

    public MediaDeletedEvent(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }
}
