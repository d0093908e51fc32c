package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the blood test results changed.
 */
public class UpdateBloodworksEvent {
}
