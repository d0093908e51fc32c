package loading;

/**
 * The session component as the injector creates it (Injector.getLoader().create()).
 */
public interface LoaderFactory extends loaders.LoaderFactory {

    interface Loader {
        LoaderFactory create();
    }
}
