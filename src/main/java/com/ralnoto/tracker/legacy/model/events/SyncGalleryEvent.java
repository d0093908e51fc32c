package com.ralnoto.tracker.legacy.model.events;

import android.os.Bundle;

/**
 * Asks the gallery to apply what the image options dialog did to an image.
 */
public class SyncGalleryEvent {
    public final Bundle data;
    public final Long mediaId;

    public SyncGalleryEvent(Bundle data, Long mediaId) {
        this.data = data;
        this.mediaId = mediaId;
    }
}
