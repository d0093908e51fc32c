package app.kotlin;

import app.kotlin.LazyFactoryBase;

/**
 * Declares no members of its own beyond those inherited from b_2.
 */
public abstract class LazyBase extends LazyFactoryBase {
}
