package feature;

/**
 * Subcomponent of the application graph, made by its Factory.
 */
public interface FeatureSubcomponent {

    interface Factory {
        FeatureSubcomponent create();
    }
}
