package app.core;

/**
 * These are plain public static ints, not final. They are not compile-time constants, cannot be
 * switch case labels, and any code can reassign them. Values rise in declaration order but with
 * gaps, so none can be derived from another by offset.
 */
public abstract class LayoutIds {

    public static int layoutIda = 2130903040;

    public static int layoutIdb = 2130903041;

    public static int layoutIdc = 2130903042;

    public static int layoutIdd = 2130903043;

    public static int layoutIde = 2130903046;

    public static int layoutIdf = 2130903047;

    public static int layoutIdg = 2130903048;

    public static int layoutIdh = 2130903049;

    public static int layoutIdi = 2130903050;

    public static int layoutIdj = 2130903051;

    public static int layoutIdk = 2130903053;

    public static int layoutIdl = 2130903054;

    public static int layoutIdm = 2130903058;

    public static int layoutIdn = 2130903059;

    public static int layoutIdo = 2130903060;

    public static int layoutIdp = 2130903061;

    public static int layoutIdq = 2130903062;

    public static int layoutIdr = 2130903063;

    public static int layoutIds = 2130903064;

    public static int layoutIdt = 2130903065;

    public static int layoutIdu = 2130903068;

    public static int layoutIdv = 2130903077;

    public static int layoutIdw = 2130903078;

    public static int layoutIdx = 2130903079;

    public static int layoutIdy = 2130903080;

    public static int layoutIdz = 2130903081;

    public static int layoutIdA = 2130903082;

    public static int layoutIdB = 2130903083;

    public static int layoutIdC = 2130903084;

    public static int layoutIdD = 2130903085;

    public static int layoutIdE = 2130903086;

    public static int layoutIdF = 2130903090;

    public static int layoutIdG = 2130903091;

    public static int layoutIdH = 2130903092;

}
