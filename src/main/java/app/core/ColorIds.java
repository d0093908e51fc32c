package app.core;

/**
 * Non-final public static ints, so they are not usable as switch case labels and can be
 * reassigned. Values rise in declaration order with gaps, so none follows from another by offset.
 */
public abstract class ColorIds {

    public static int colorIda = 2131099776;

    public static int colorIdb = 2131099846;

    public static int colorIdc = 2131099847;

    public static int colorIdd = 2131099853;

    public static int colorIde = 2131099854;

    public static int colorIdf = 2131099861;

    public static int colorIdg = 2131099864;

    public static int colorIdh = 2131099896;

    public static int colorIdi = 2131099909;

    public static int colorIdj = 2131099910;

    public static int colorIdk = 2131099911;

    public static int colorIdl = 2131099912;

    public static int colorIdm = 2131099913;

    public static int colorIdn = 2131099976;

    public static int colorIdo = 2131100040;

    public static int colorIdp = 2131100528;

    public static int colorIdq = 2131100594;

    public static int colorIdr = 2131100604;

    public static int colorIds = 2131100606;

    public static int colorIdt = 2131100607;

    public static int colorIdu = 2131100608;

    public static int colorIdv = 2131100629;

    public static int colorIdw = 2131100631;

    public static int colorIdx = 2131100635;

    public static int colorIdy = 2131100663;

    public static int colorIdz = 2131100666;

    public static int colorIdA = 2131100668;

    public static int colorIdB = 2131100669;

    public static int colorIdC = 2131100707;

    public static int colorIdD = 2131100718;

    public static int colorIdE = 2131100724;
}
