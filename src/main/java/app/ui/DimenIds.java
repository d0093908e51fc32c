/*
 * Dimension resource IDs, held as non-final static ints that are read at run time like the other
 * ID holders here.
 */
package app.ui;

public abstract class DimenIds {
    public static int dimenIdA = 2131165729;
    public static int dimenIdB = 2131165730;
    public static int dimenIdC = 2131165731;
    public static int dimenIdD = 2131165744;
    public static int dimenIdE = 2131165745;
    public static int dimenIdF = 2131165746;
    public static int dimenIdG = 2131165763;
}
