package imaging;

/**
 * Component returned by the Application's getImageLoaderComponent.
 */
public interface ImageLoaderComponent {
}
