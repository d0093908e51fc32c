/*
 * Boolean resource ids, as three mutable literal fields and four finals read by name from R.bool;
 * nothing in code ties the literals to the finals.
 */
package app.core;

public abstract class BoolIds {

    public static int boolIda = 2131034123;

    public static int boolIdb = 2131034124;

    public static int boolIdc = 2131034125;

    // Resource ids read by name (the app's R values).
    public static final int a = com.galbevex.welloneapp.R.bool.a;
    public static final int ageCheckEnabled = com.galbevex.welloneapp.R.bool.ageCheckEnabled;
    public static final int c = com.galbevex.welloneapp.R.bool.c;
    public static final int showBacklog = com.galbevex.welloneapp.R.bool.showBacklog;
}
