package app.map4;

/**
 * Receives the map once the provider has it ready.
 */
public interface MapReadyCallback {

    void onMapReady(ChallengeBoundsListener map);
}
