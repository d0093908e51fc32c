package com.ralnoto.tracker.legacy.model.beans;

/**
 * The recommended view box of a geocoding result: its north-east and south-west corners.
 */
public class Viewport {
    GeoCodeLocation northeast;
    GeoCodeLocation southwest;

    public GeoCodeLocation getNortheast() {
        return northeast;
    }

    public GeoCodeLocation getSouthwest() {
        return southwest;
    }
}
