package location;

import modules.LocationComponent;

/**
 * Subcomponent of the application graph that serves as its LocationComponent.
 */
public interface LocationSubcomponent extends LocationComponent {

    interface Factory {
        LocationSubcomponent create();
    }
}
