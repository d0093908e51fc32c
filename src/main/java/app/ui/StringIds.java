/*
 * String resource IDs held as non-final static ints, so each read takes the field's current value
 * instead of an inlined constant.
 */
package app.ui;

public abstract class StringIds {
    public static int stringIdA = 2131953021;
    public static int stringIdB = 2131953022;
    public static int stringIdC = 2131953026;
    public static int stringIdD = 2131953027;
    public static int stringIdE = 2131953031;
    public static int stringIdF = 2131953036;
    public static int stringIdG = 2131953038;
    public static int stringIdH = 2131953040;
    public static int stringIdI = 2131953044;
    public static int stringIdJ = 2131953051;
}
