package com.ralnoto.tracker.legacy.view;

/**
 * The workout charts shown in the charts carousel.
 */
public enum ChartType {
    HEART_RATE,
    SPEED,
    ASCENT,
    ENERGY
}
