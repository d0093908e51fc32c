/*
 * Exposes a single accessor that returns the Injector whose methods perform injection.
 */
package app.di;

public interface InjectorComponent {
    Injector getInjector();
}
