package com.ralnoto.tracker.legacy.model;

/**
 * The kinds of measured values whose unit depends on the user's unit system.
 */
public enum MeasureUnit {
    DISTANCE,
    ELEVATION,
    ASCENT,
    DESCENT,
    SPEED,
    DURATION,
    NORMENERGY
}
