/*
 * Color resource IDs held as plain static ints; because they are not final, each read takes the
 * field's current value at run time instead of an inlined constant, and they can be reassigned.
 */
package app.ui;

public abstract class ColorIds {
    public static int colorIdA = 2131100486;
    public static int colorIdB = 2131100499;
    public static int colorIdC = 2131100500;
    public static int colorIdD = 2131100502;
    public static int colorIdE = 2131100503;
    public static int colorIdF = 2131100504;
    public static int colorIdG = 2131100505;
    public static int colorIdH = 2131100506;
    public static int colorIdI = 2131100507;
    public static int colorIdJ = 2131100508;
    public static int colorIdK = 2131100509;
    public static int colorIdL = 2131100525;
    public static int colorIdM = 2131100526;
}
