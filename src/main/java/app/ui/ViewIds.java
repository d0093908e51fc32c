/*
 * View IDs held as non-final static ints in an abstract holder class that is not instantiated.
 */
package app.ui;

public abstract class ViewIds {
    public static int viewIdA = 2131361936;
    public static int viewIdB = 2131362134;
    public static int viewIdC = 2131362404;
    public static int viewIdD = 2131362405;
    public static int viewIdE = 2131362406;
    public static int viewIdF = 2131362407;
    public static int viewIdG = 2131362408;
    public static int viewIdH = 2131362411;
    public static int viewIdI = 2131362495;
    public static int viewIdJ = 2131363400;
}
