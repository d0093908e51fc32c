/*
 * Two named ends, START and END, with no fields or methods.
 */
package app.ui2;

public enum Boundary {
    START,

    END
}
