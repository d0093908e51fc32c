/*
 * An abstract subclass of LazyFactoryBase that adds no members of its own.
 */
package app.kotlin;

public abstract class LazyHolder extends LazyFactoryBase {
}
