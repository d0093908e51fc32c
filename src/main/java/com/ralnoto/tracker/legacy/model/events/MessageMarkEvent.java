package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when marking messages as seen finished: for which list, and whether it worked.
 */
public class MessageMarkEvent {
    private final Target target;
    private final boolean success;

    public MessageMarkEvent(Target target, boolean success) {
        this.target = target;
        this.success = success;
    }

    public Target getTarget() {
        return target;
    }

    public boolean isSuccess() {
        return success;
    }

    /** The list whose messages were marked. */
    public enum Target {
        COACH,
        NEWS,
        NONE
    }
}
