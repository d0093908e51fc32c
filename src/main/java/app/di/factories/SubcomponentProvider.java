/*
 * Exposes a MainSubcomponent through its single method, subcomponent().
 */
package app.di.factories;

public interface SubcomponentProvider {

    MainSubcomponent subcomponent();
}
