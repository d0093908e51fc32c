package app.kotlin;

import app.kotlin.LazyFactoryBase;

/**
 * Declares no members of its own beyond those inherited from LazyFactoryBase.
 */
public abstract class LazyBase extends LazyFactoryBase {
}
