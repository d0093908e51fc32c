/*
 * Builds components that each add one LibraryVersion to the container's set of LibraryVersion
 * entries. The version is either a fixed string or computed from the Context when the container
 * creates the component.
 */
package app.version;

import android.content.Context;

import app.components.Component;
import app.components.ComponentContainer;
import app.components.Dependency;

public abstract class LibraryComponents {
    public static Component library(String name, String version) {
        return Component.intoSet(LibraryVersion.of(name, version), LibraryVersion.class);
    }

    public static Component libraryWithContext(String name, VersionSupplier supplier) {
        // Declaring Context as required makes the container supply it to the factory; the supplier
        // receives it typed as Object.
        return Component.intoSetBuilder(LibraryVersion.class)
                .add(Dependency.required(Context.class))
                .factory(container -> createLibrary(name, supplier, container))
                .build();
    }

    private static LibraryVersion createLibrary(String name, VersionSupplier supplier, ComponentContainer container) {
        return LibraryVersion.of(name, supplier.getVersion(container.get(Context.class)));
    }

    public interface VersionSupplier {
        String getVersion(Object context);
    }
}
