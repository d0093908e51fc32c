package imaging;

/**
 * Implemented by the Application: hands out the image-loader component.
 */
public interface ImageLoaderProvider {

    ImageLoaderComponent getImageLoaderComponent();
}
