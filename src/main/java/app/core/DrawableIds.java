package app.core;

/**
 * Non-final ints, reassignable at runtime. Values rise in declaration order but are not
 * contiguous.
 */
public abstract class DrawableIds {

    public static int drawableIda = 2131165266;
    public static int drawableIdb = 2131165275;
    public static int drawableIdc = 2131165280;
    public static int drawableIdd = 2131165318;
    public static int drawableIde = 2131165319;
    public static int drawableIdf = 2131165320;
    public static int drawableIdg = 2131165324;
    public static int drawableIdh = 2131165325;
    public static int drawableIdi = 2131165333;
    public static int drawableIdj = 2131165335;
    public static int drawableIdk = 2131165337;
    public static int drawableIdl = 2131165338;

    public static int drawableIdm = 2131165360;
    public static int drawableIdn = 2131165361;
    public static int drawableIdo = 2131165364;
    public static int drawableIdp = 2131165366;
    public static int drawableIdq = 2131165368;
    public static int drawableIdr = 2131165441;
    public static int drawableIds = 2131165448;
    public static int drawableIdt = 2131165453;
    public static int drawableIdu = 2131165469;
    public static int drawableIdv = 2131166002;
    public static int drawableIdw = 2131166066;
}
