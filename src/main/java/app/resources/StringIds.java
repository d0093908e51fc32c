package app.resources;

/**
 * Each field holds the number written in its name. The fields are static but not final, so
 * reassignment affects every reader and they are not compile-time constants.
 */
public abstract class StringIds {

    public static int id2131100019 = 2131100019;
    public static int id2131099793 = 2131099793;
    public static int id2131100028 = 2131100028;
    public static int id2131099827 = 2131099827;
    public static int id2131100017 = 2131100017;
    public static int id2131100015 = 2131100015;
    public static int id2131100641 = 2131100641;
    public static int id2131099794 = 2131099794;
    public static int id2131100021 = 2131100021;
}
