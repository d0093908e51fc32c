package feature;

/**
 * A feature source that may hold running work; cancel stops it. Sources that hold nothing keep the
 * default, which has nothing to stop.
 */
public interface Feature {

    default void cancel() {
        Defaults.apply(this);
    }

    /**
     * The default behaviour of {@link #cancel()}, callable by implementations that override it.
     */
    final class Defaults {
        private Defaults() {
        }

        public static void apply(Feature feature) {
            // Nothing is running by default, so there is nothing to stop.
        }
    }
}
