package app.kotlin;

import app.kotlin.b_2;

/**
 * Declares no members of its own beyond those inherited from b_2.
 */
public abstract class LazyBase extends b_2 {
}
