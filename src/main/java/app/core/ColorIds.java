/*
 * Color resource ids, as mutable decimal literals and finals read by name from the generated R
 * class. The literals and the finals share no code link. Most finals read R.color, but one reads
 * R.drawable, so the table a field comes from must be checked before it is used.
 */
package app.core;

public abstract class ColorIds {

    /**
     * Each literal is a mutable static that any code can overwrite, so readers see the latest
     * assignment rather than a fixed value. The values climb strictly from 2131099776 at colorIda
     * to 2131100724 at colorIdE.
     */
    public static int colorIda = 2131099776;

    public static int colorIdb = 2131099846;

    public static int colorIdc = 2131099847;

    public static int colorIdd = 2131099853;

    public static int colorIde = 2131099854;

    public static int colorIdf = 2131099861;

    public static int colorIdg = 2131099864;

    /**
     * colorIdh is 32 above colorIdg (2131099864 to 2131099896), and colorIdi through colorIdm then
     * climb by one from 2131099909 to 2131099913.
     */
    public static int colorIdh = 2131099896;

    public static int colorIdi = 2131099909;

    public static int colorIdj = 2131099910;

    public static int colorIdk = 2131099911;

    public static int colorIdl = 2131099912;

    public static int colorIdm = 2131099913;

    public static int colorIdn = 2131099976;

    public static int colorIdo = 2131100040;

    /**
     * colorIdp is 488 above colorIdo (2131100040 to 2131100528), the widest gap among these
     * literals.
     */
    public static int colorIdp = 2131100528;

    public static int colorIdq = 2131100594;

    public static int colorIdr = 2131100604;

    /**
     * colorIds through colorIdu climb by one, 2131100606 to 2131100608.
     */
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

    /**
     * colorIdE, at 2131100724, is the last and largest literal.
     */
    public static int colorIdE = 2131100724;

    // Resource ids read by name (the app's R values).
    public static final int A = com.galbevex.welloneapp.R.color.A;
    /**
     * The finals copy R values by name; if a resource is renamed or removed, the line that reads
     * it stops compiling.
     */
    public static final int B = com.galbevex.welloneapp.R.color.B;
    public static final int D = com.galbevex.welloneapp.R.color.D;
    public static final int add_icon_color = com.galbevex.welloneapp.R.color.add_icon_color;
    /**
     * background reads R.drawable, unlike its neighbours that read R.color, so its value is a
     * drawable id.
     */
    public static final int background = com.galbevex.welloneapp.R.drawable.background;
    public static final int borderColor = com.galbevex.welloneapp.R.color.borderColor;
    public static final int bottom_nav_tint = com.galbevex.welloneapp.R.color.bottom_nav_tint;
    public static final int cardBackground = com.galbevex.welloneapp.R.color.cardBackground;
    public static final int coach_tip_bg = com.galbevex.welloneapp.R.color.coach_tip_bg;
    public static final int defaultColor = com.galbevex.welloneapp.R.color.defaultColor;
    public static final int earnedText = com.galbevex.welloneapp.R.color.earnedText;
    public static final int fencing_area = com.galbevex.welloneapp.R.color.fencing_area;
    public static final int following_text = com.galbevex.welloneapp.R.color.following_text;
    public static final int goal_add_background_tint = com.galbevex.welloneapp.R.color.goal_add_background_tint;
    public static final int i = com.galbevex.welloneapp.R.color.i;
    /**
     * This iconTint reads R.color, while AttrIds.iconTint reads R.attr, so the two are different
     * ids.
     */
    public static final int iconTint = com.galbevex.welloneapp.R.color.iconTint;
    public static final int j = com.galbevex.welloneapp.R.color.j;
    public static final int k = com.galbevex.welloneapp.R.color.k;
    public static final int l = com.galbevex.welloneapp.R.color.l;
    public static final int m = com.galbevex.welloneapp.R.color.m;
    public static final int nav_button_disabled = com.galbevex.welloneapp.R.color.nav_button_disabled;
    public static final int nav_button_enabled = com.galbevex.welloneapp.R.color.nav_button_enabled;
    public static final int picker_divider = com.galbevex.welloneapp.R.color.picker_divider;
    public static final int pointsEarned = com.galbevex.welloneapp.R.color.pointsEarned;
    public static final int pointsSpent = com.galbevex.welloneapp.R.color.pointsSpent;
    public static final int registration_status_bar = com.galbevex.welloneapp.R.color.registration_status_bar;
    public static final int rewardCompletedColor = com.galbevex.welloneapp.R.color.rewardCompletedColor;
    /**
     * score_range_1 through score_range_5 are five independent lookups; nothing here relates their
     * values, so each must be read by name, not reached by adding to score_range_1.
     */
    public static final int score_range_1 = com.galbevex.welloneapp.R.color.score_range_1;
    public static final int score_range_2 = com.galbevex.welloneapp.R.color.score_range_2;
    public static final int score_range_3 = com.galbevex.welloneapp.R.color.score_range_3;
    public static final int score_range_4 = com.galbevex.welloneapp.R.color.score_range_4;
    public static final int score_range_5 = com.galbevex.welloneapp.R.color.score_range_5;
    public static final int tab_indicator = com.galbevex.welloneapp.R.color.tab_indicator;
    public static final int x = com.galbevex.welloneapp.R.color.x;
}
