/*
 * Request body marking a message seen, holding a timestamp taken once at construction.
 */
package com.ralnoto.tracker.shared.network.models;

import com.ralnoto.tracker.legacy.utils.DateUtils2;

public final class MessageSeenBody {
    private final String seenTime;

    public MessageSeenBody() {
        this.seenTime = DateUtils2.formatNow();
    }

    public final String getSeenTime() {
        return this.seenTime;
    }
}
