package app.core;

/**
 * Non-final ints that can be reassigned at runtime; the three values are consecutive.
 */
public abstract class BoolIds {

    public static int boolIda = 2131034123;

    public static int boolIdb = 2131034124;

    public static int boolIdc = 2131034125;

}
