/*
 * Feature that exposes an Observable descriptor; Helpers.apply forwards the given instance to
 * Feature.Defaults.apply.
 */
package app.model;

import io.reactivex.Observable;

import feature.Feature;

public interface ContainerModel extends Feature {
    abstract class Helpers {
        public static void apply(ContainerModel $this) {
            Feature.Defaults.apply($this);
        }
    }

    Observable getDescriptor();
}
