/*
 * Holds the theme attribute ID that ViewUtils.isFlagEnabled reads as a boolean.
 */
package app.ui;

public abstract class BooleanAttrs {
    public static int booleanFlagAttr = 2130969565;
}
