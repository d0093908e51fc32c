/*
 * Mutable static ints, each starting equal to the number in its name.
 */
package app.resources;

public abstract class IntegerIds {

    public static int id2131296257 = 2131296257;
    public static int id2131296259 = 2131296259;
    public static int id2131296256 = 2131296256;
}
