package images;

import imaging.ImageLoaderComponent;

/**
 * Subcomponent of the application graph that serves as its ImageLoaderComponent.
 */
public interface ImageLoaderSubcomponent extends ImageLoaderComponent {

    interface Factory {
        ImageLoaderSubcomponent create();
    }
}
