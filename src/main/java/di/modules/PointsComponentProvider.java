package di.modules;

import modules.LocationComponent;

/**
 * Implemented by the Application: hands out the component that fills the points screens. Callers
 * reach it as pointsComponent(), component() or getComponent().
 */
public interface PointsComponentProvider {

    LocationComponent getLocationComponent();

    default LocationComponent pointsComponent() {
        return getLocationComponent();
    }

    default LocationComponent component() {
        return getLocationComponent();
    }

    default LocationComponent getComponent() {
        return getLocationComponent();
    }
}
