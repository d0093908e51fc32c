package app.map4;

import ui.base.MapOptions;

/**
 * Options for a map fragment or map view: lite mode (a static bitmap of the map), static mode
 * (gestures and controls off) and provider specific map options.
 */
public class FragmentArgsBuilder {

    private boolean liteMode;
    private boolean staticMode;
    private MapOptions mapOptions;

    public boolean getLiteMode() {
        return liteMode;
    }

    public boolean getStaticMode() {
        return staticMode;
    }

    public MapOptions getMapOptions() {
        return mapOptions;
    }

    public FragmentArgsBuilder setLiteMode(boolean liteMode) {
        this.liteMode = liteMode;
        return this;
    }

    public FragmentArgsBuilder setStaticMode(boolean staticMode) {
        this.staticMode = staticMode;
        return this;
    }

    public FragmentArgsBuilder setMapOptions(MapOptions mapOptions) {
        this.mapOptions = mapOptions;
        return this;
    }
}
