/*
 * Layout resource IDs held as non-final static ints.
 */
package app.ui;

public abstract class LayoutIds {
    public static int layoutIdA = 2131558822;
    public static int layoutIdB = 2131558830;
}
