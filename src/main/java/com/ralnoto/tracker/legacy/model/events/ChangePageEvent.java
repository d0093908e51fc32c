package com.ralnoto.tracker.legacy.model.events;

/**
 * Asks a pager to show the next or the previous page.
 */
public enum ChangePageEvent {
    NEXT,
    PREV
}
