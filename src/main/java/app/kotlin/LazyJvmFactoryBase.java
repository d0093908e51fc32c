package app.kotlin;

/**
 * Base of the lazy-value factories (LazyFactoryBase adds lazyOf). It declares no members of its
 * own.
 */
abstract class LazyJvmFactoryBase {
}
