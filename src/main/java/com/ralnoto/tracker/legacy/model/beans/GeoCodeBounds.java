package com.ralnoto.tracker.legacy.model.beans;

/**
 * The box that holds a geocoding result: its north-east and south-west corners.
 */
public class GeoCodeBounds {
    GeoCodeLocation northeast;
    GeoCodeLocation southwest;

    public GeoCodeLocation getNortheast() {
        return northeast;
    }

    public GeoCodeLocation getSouthwest() {
        return southwest;
    }
}
