/*
 * Request body marking a message completed, stamping the current time through DateUtils2 when it
 * is built.
 */
package com.ralnoto.tracker.shared.network.models;

import com.ralnoto.tracker.legacy.utils.DateUtils2;

public final class MessageCompletedBody {
    /**
     * Always true: the only constructor sets it and no setter exists.
     */
    private final boolean completed;
    private final String seenTime;

    public MessageCompletedBody() {
        this.seenTime = DateUtils2.formatNow();
        this.completed = true;
    }

    public final boolean getCompleted() {
        return this.completed;
    }

    public final String getSeenTime() {
        return this.seenTime;
    }
}
