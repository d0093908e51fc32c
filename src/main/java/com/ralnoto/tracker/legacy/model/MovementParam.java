package com.ralnoto.tracker.legacy.model;

/**
 * The values of a move that movement charts can show; the names are the field names of a move.
 */
public enum MovementParam {
    distance,
    duration,
    energy,
    elevation
}
