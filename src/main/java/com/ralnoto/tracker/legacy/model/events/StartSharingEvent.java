package com.ralnoto.tracker.legacy.model.events;

import com.ralnoto.tracker.legacy.model.beans.UserMove;

/**
 * Asks the screen to share a move (with one of its media).
 */
public class StartSharingEvent {
    public final UserMove move;
    public final String sharingType;
    public final String mediaId;

    public StartSharingEvent(UserMove move, String sharingType, String mediaId) {
        this.move = move;
        this.sharingType = sharingType;
        this.mediaId = mediaId;
    }
}
