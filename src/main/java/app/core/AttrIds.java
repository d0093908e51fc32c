/*
 * Holds theme attribute resource ids in two forms: mutable int fields set from literal values, and
 * finals copied by name from the generated R.attr table. Nothing in code links the two sets, so
 * changing a literal leaves every R-backed field as it was. Nothing here checks one set against
 * the other either.
 */
package app.core;

/**
 * Abstract and made only of static fields, so every value is read through the class name and no
 * instance is needed.
 */
public abstract class AttrIds {

    /**
     * Each literal field is a mutable static: an assignment anywhere changes what every later
     * reader sees, and with no volatile or lock a thread can keep reading an old value after
     * another thread writes. This first run climbs by one, from 2130968577 to 2130968581.
     */
    public static int attrIda = 2130968577;
    public static int attrIdb = 2130968578;
    public static int attrIdc = 2130968579;
    public static int attrIdd = 2130968580;
    public static int attrIde = 2130968581;

    /**
     * After a gap of three (2130968581 to 2130968584) the values climb by one to attrIdi, then
     * attrIdj skips to 2130968590; gaps like these mean no field can be computed from its
     * neighbour.
     */
    public static int attrIdf = 2130968584;
    public static int attrIdg = 2130968585;
    public static int attrIdh = 2130968586;
    public static int attrIdi = 2130968587;
    public static int attrIdj = 2130968590;

    public static int attrIdk = 2130968591;
    public static int attrIdl = 2130968592;
    /**
     * attrIdm skips one value, 2130968592 to 2130968594, then the run climbs by one to attrIdo.
     */
    public static int attrIdm = 2130968594;
    public static int attrIdn = 2130968595;
    public static int attrIdo = 2130968596;

    public static int attrIdp = 2130968598;
    public static int attrIdq = 2130968599;
    /**
     * attrIdr jumps six above attrIdq (2130968599 to 2130968605), and attrIds jumps three more to
     * 2130968608.
     */
    public static int attrIdr = 2130968605;
    public static int attrIds = 2130968608;
    public static int attrIdt = 2130968609;

    public static int attrIdu = 2130968611;
    public static int attrIdv = 2130968613;
    public static int attrIdw = 2130968614;
    public static int attrIdx = 2130968615;
    public static int attrIdy = 2130968617;

    /**
     * attrIdy through attrIdE climb by one, 2130968617 to 2130968623, which at seven values is the
     * longest unbroken run among the literals.
     */
    public static int attrIdz = 2130968618;
    public static int attrIdA = 2130968619;
    public static int attrIdB = 2130968620;
    public static int attrIdC = 2130968621;
    public static int attrIdD = 2130968622;

    public static int attrIdE = 2130968623;
    public static int attrIdF = 2130968626;
    public static int attrIdG = 2130968627;
    public static int attrIdH = 2130968628;
    public static int attrIdI = 2130968629;

    public static int attrIdJ = 2130968630;
    /**
     * attrIdK is 46 above attrIdJ (2130968630 to 2130968676), the first gap wider than six in the
     * list.
     */
    public static int attrIdK = 2130968676;
    public static int attrIdL = 2130968677;
    public static int attrIdM = 2130968678;
    /**
     * attrIdN is 306 above attrIdM (2130968678 to 2130968984).
     */
    public static int attrIdN = 2130968984;

    public static int attrIdO = 2130968985;
    public static int attrIdP = 2130968993;
    public static int attrIdQ = 2130968994;
    public static int attrIdR = 2130968995;
    /**
     * attrIdS is 347 above attrIdR (2130968995 to 2130969342).
     */
    public static int attrIdS = 2130969342;

    /**
     * attrIdT is 315 above attrIdS, and attrIdU only 11 above attrIdT (2130969657 to 2130969668).
     */
    public static int attrIdT = 2130969657;
    public static int attrIdU = 2130969668;
    public static int attrIdV = 2130969752;
    public static int attrIdW = 2130969753;
    public static int attrIdX = 2130969832;

    /**
     * attrIdY is 58 above attrIdX and attrIdZ 63 above attrIdY, so the gaps stay wide here.
     */
    public static int attrIdY = 2130969890;
    public static int attrIdZ = 2130969953;
    /**
     * attrIda0 is 103 above attrIdZ (2130969953 to 2130970056); from here on most steps are small
     * again.
     */
    public static int attrIda0 = 2130970056;
    public static int attrIdb0 = 2130970063;
    public static int attrIdc0 = 2130970064;

    public static int attrIdd0 = 2130970065;
    public static int attrIde0 = 2130970068;
    public static int attrIdf0 = 2130970071;
    public static int attrIdg0 = 2130970075;
    public static int attrIdh0 = 2130970076;

    public static int attrIdi0 = 2130970078;
    public static int attrIdj0 = 2130970082;
    public static int attrIdk0 = 2130970084;
    public static int attrIdl0 = 2130970087;
    public static int attrIdm0 = 2130970090;

    public static int attrIdn0 = 2130970094;
    public static int attrIdo0 = 2130970095;
    public static int attrIdp0 = 2130970101;
    public static int attrIdq0 = 2130970102;
    public static int attrIdr0 = 2130970105;

    public static int attrIds0 = 2130970108;
    public static int attrIdt0 = 2130970111;
    public static int attrIdu0 = 2130970112;
    public static int attrIdv0 = 2130970113;
    public static int attrIdw0 = 2130970114;

    public static int attrIdx0 = 2130970119;
    public static int attrIdy0 = 2130970120;
    public static int attrIdz0 = 2130970122;

    public static int attrIdA0 = 2130970124;
    public static int attrIdB0 = 2130970126;
    public static int attrIdC0 = 2130970127;
    public static int attrIdD0 = 2130970128;
    public static int attrIdE0 = 2130970130;

    public static int attrIdF0 = 2130970131;
    public static int attrIdG0 = 2130970133;
    public static int attrIdH0 = 2130970136;
    public static int attrIdI0 = 2130970137;
    public static int attrIdJ0 = 2130970140;

    public static int attrIdK0 = 2130970145;
    public static int attrIdL0 = 2130970146;
    /**
     * attrIdK0 through attrIdO0 climb by one, 2130970145 to 2130970149.
     */
    public static int attrIdM0 = 2130970147;
    public static int attrIdN0 = 2130970148;
    public static int attrIdO0 = 2130970149;

    public static int attrIdP0 = 2130970151;
    public static int attrIdQ0 = 2130970152;
    public static int attrIdR0 = 2130970156;
    public static int attrIdS0 = 2130970157;
    public static int attrIdT0 = 2130970158;

    /**
     * attrIdS0 through attrIdW0 climb by one, 2130970157 to 2130970161, before attrIdX0 jumps
     * seven.
     */
    public static int attrIdU0 = 2130970159;
    public static int attrIdV0 = 2130970160;
    public static int attrIdW0 = 2130970161;
    public static int attrIdX0 = 2130970168;
    public static int attrIdY0 = 2130970169;

    public static int attrIdZ0 = 2130970171;


    /**
     * attrIda1 is one above attrIdZ0 (2130970171 to 2130970172).
     */
    public static int attrIda1 = 2130970172;
    public static int attrIdb1 = 2130970174;
    public static int attrIdc1 = 2130970175;
    public static int attrIdd1 = 2130970177;
    /**
     * attrIde1 is 26 above attrIdd1 (2130970177 to 2130970203).
     */
    public static int attrIde1 = 2130970203;

    /**
     * attrIdf1 is 127 above attrIde1, at 2130970330 the largest and last literal; the values climb
     * strictly in declaration order from attrIda to here.
     */
    public static int attrIdf1 = 2130970330;

    // Resource ids read by name (the app's R values).
    public static final int A = com.galbevex.welloneapp.R.attr.A;
    /**
     * The finals take their values from R.attr by name, so they follow the generated table at
     * build time rather than any literal above. They are listed in case-sensitive name order, not
     * by value, so no order between their values can be assumed. If an R.attr entry is renamed or
     * removed, the line that reads it stops compiling.
     */
    public static final int A0 = com.galbevex.welloneapp.R.attr.A0;
    public static final int B = com.galbevex.welloneapp.R.attr.B;
    public static final int B0 = com.galbevex.welloneapp.R.attr.B0;
    public static final int BACKGROUND_IMG = com.galbevex.welloneapp.R.attr.BACKGROUND_IMG;
    public static final int C = com.galbevex.welloneapp.R.attr.C;
    public static final int ICON_COLOR_ATTR = com.galbevex.welloneapp.R.attr.ICON_COLOR_ATTR;
    public static final int J = com.galbevex.welloneapp.R.attr.J;
    public static final int N = com.galbevex.welloneapp.R.attr.N;
    public static final int P = com.galbevex.welloneapp.R.attr.P;
    public static final int REWARD_ENABLED_ATTR = com.galbevex.welloneapp.R.attr.REWARD_ENABLED_ATTR;
    public static final int REWARD_TINT_ATTR = com.galbevex.welloneapp.R.attr.REWARD_TINT_ATTR;
    public static final int S0 = com.galbevex.welloneapp.R.attr.S0;
    public static final int SHOW_BRAND_LOGO = com.galbevex.welloneapp.R.attr.SHOW_BRAND_LOGO;
    public static final int SMALL_ICON = com.galbevex.welloneapp.R.attr.SMALL_ICON;
    public static final int STATUS_BAR_BACKGROUND = com.galbevex.welloneapp.R.attr.STATUS_BAR_BACKGROUND;
    public static final int X0 = com.galbevex.welloneapp.R.attr.X0;
    public static final int actionColorPrimary = com.galbevex.welloneapp.R.attr.actionColorPrimary;
    public static final int actionColorSecondary = com.galbevex.welloneapp.R.attr.actionColorSecondary;
    public static final int actionIconColor = com.galbevex.welloneapp.R.attr.actionIconColor;
    public static final int b1 = com.galbevex.welloneapp.R.attr.b1;
    public static final int badgeBackgroundColor = com.galbevex.welloneapp.R.attr.badgeBackgroundColor;
    public static final int badgeTextColor = com.galbevex.welloneapp.R.attr.badgeTextColor;
    public static final int barBorderAltThemeAttr = com.galbevex.welloneapp.R.attr.barBorderAltThemeAttr;
    /**
     * barBorderThemeAttr and barBorderAltThemeAttr read two differently named R.attr entries, so
     * each keeps its own id.
     */
    public static final int barBorderThemeAttr = com.galbevex.welloneapp.R.attr.barBorderThemeAttr;
    public static final int barChartThemeAttr = com.galbevex.welloneapp.R.attr.barChartThemeAttr;
    public static final int barStackThemeAttr = com.galbevex.welloneapp.R.attr.barStackThemeAttr;
    public static final int brandColorLink = com.galbevex.welloneapp.R.attr.brandColorLink;
    public static final int brandTheme = com.galbevex.welloneapp.R.attr.brandTheme;
    public static final int bullsEyeCrosshairColor = com.galbevex.welloneapp.R.attr.bullsEyeCrosshairColor;
    public static final int bullsEyeDotColor = com.galbevex.welloneapp.R.attr.bullsEyeDotColor;
    public static final int bullsEyeDotIcon = com.galbevex.welloneapp.R.attr.bullsEyeDotIcon;
    public static final int bullsEyeFillColor = com.galbevex.welloneapp.R.attr.bullsEyeFillColor;
    public static final int buttonTextColor = com.galbevex.welloneapp.R.attr.buttonTextColor;
    public static final int c1 = com.galbevex.welloneapp.R.attr.c1;
    public static final int carouselTitleBackground = com.galbevex.welloneapp.R.attr.carouselTitleBackground;
    public static final int challengesNameColor = com.galbevex.welloneapp.R.attr.challengesNameColor;
    public static final int challengesOwnValueBackground = com.galbevex.welloneapp.R.attr.challengesOwnValueBackground;
    public static final int challengesOwnValueTextColor = com.galbevex.welloneapp.R.attr.challengesOwnValueTextColor;
    public static final int challengesOwnValueTextValueColor = com.galbevex.welloneapp.R.attr.challengesOwnValueTextValueColor;
    public static final int challengesTeaLeaderboardValueTextColor = com.galbevex.welloneapp.R.attr.challengesTeaLeaderboardValueTextColor;
    public static final int coachHeaderStyle = com.galbevex.welloneapp.R.attr.coachHeaderStyle;
    public static final int coachItemStyle = com.galbevex.welloneapp.R.attr.coachItemStyle;
    public static final int coachSkin = com.galbevex.welloneapp.R.attr.coachSkin;
    public static final int colorAnsweredBackground = com.galbevex.welloneapp.R.attr.colorAnsweredBackground;
    public static final int colorDecrease = com.galbevex.welloneapp.R.attr.colorDecrease;
    public static final int colorPrimary60 = com.galbevex.welloneapp.R.attr.colorPrimary60;
    public static final int colorSecondary = com.galbevex.welloneapp.R.attr.colorSecondary;
    public static final int colorTextCard = com.galbevex.welloneapp.R.attr.colorTextCard;
    public static final int colorTextNormal = com.galbevex.welloneapp.R.attr.colorTextNormal;
    public static final int colorUnselected40 = com.galbevex.welloneapp.R.attr.colorUnselected40;
    public static final int color_background_toolbar = com.galbevex.welloneapp.R.attr.color_background_toolbar;
    public static final int connectedColor = com.galbevex.welloneapp.R.attr.connectedColor;
    public static final int d1 = com.galbevex.welloneapp.R.attr.d1;
    public static final int dashboardStyle = com.galbevex.welloneapp.R.attr.dashboardStyle;
    public static final int dashboardTabStyle = com.galbevex.welloneapp.R.attr.dashboardTabStyle;
    public static final int dialog_text_color = com.galbevex.welloneapp.R.attr.dialog_text_color;
    public static final int disconnectedColor = com.galbevex.welloneapp.R.attr.disconnectedColor;
    public static final int e0 = com.galbevex.welloneapp.R.attr.e0;
    public static final int editLocationStyle = com.galbevex.welloneapp.R.attr.editLocationStyle;
    public static final int enterCodeBackground = com.galbevex.welloneapp.R.attr.enterCodeBackground;
    public static final int f = com.galbevex.welloneapp.R.attr.f;
    public static final int f1 = com.galbevex.welloneapp.R.attr.f1;
    public static final int followAcceptedColor = com.galbevex.welloneapp.R.attr.followAcceptedColor;
    public static final int followPendingColor = com.galbevex.welloneapp.R.attr.followPendingColor;
    public static final int galleryAddIconColor = com.galbevex.welloneapp.R.attr.galleryAddIconColor;
    public static final int goalAddIconColor = com.galbevex.welloneapp.R.attr.goalAddIconColor;
    public static final int group_header_style = com.galbevex.welloneapp.R.attr.group_header_style;
    public static final int hintTextColor = com.galbevex.welloneapp.R.attr.hintTextColor;
    /**
     * This iconTint reads R.attr; ColorIds.iconTint reads R.color, so the two fields hold
     * different ids despite sharing a name.
     */
    public static final int iconTint = com.galbevex.welloneapp.R.attr.iconTint;
    public static final int j = com.galbevex.welloneapp.R.attr.j;
    public static final int j0 = com.galbevex.welloneapp.R.attr.j0;
    public static final int k = com.galbevex.welloneapp.R.attr.k;
    public static final int k0 = com.galbevex.welloneapp.R.attr.k0;
    public static final int l = com.galbevex.welloneapp.R.attr.l;
    public static final int likeIconTint = com.galbevex.welloneapp.R.attr.likeIconTint;
    public static final int likesTextColorFallback = com.galbevex.welloneapp.R.attr.likesTextColorFallback;
    public static final int lineChartThemeAttr = com.galbevex.welloneapp.R.attr.lineChartThemeAttr;
    /**
     * linkColor and linkColorAttr read two separate R.attr entries; one does not stand in for the
     * other.
     */
    public static final int linkColor = com.galbevex.welloneapp.R.attr.linkColor;
    public static final int linkColorAttr = com.galbevex.welloneapp.R.attr.linkColorAttr;
    public static final int listDividerColor = com.galbevex.welloneapp.R.attr.listDividerColor;
    public static final int login_background = com.galbevex.welloneapp.R.attr.login_background;
    public static final int markerAverageBackgroundColor = com.galbevex.welloneapp.R.attr.markerAverageBackgroundColor;
    public static final int markerAverageTextColor = com.galbevex.welloneapp.R.attr.markerAverageTextColor;
    public static final int markerIcon = com.galbevex.welloneapp.R.attr.markerIcon;
    public static final int markerIconTintEnabled = com.galbevex.welloneapp.R.attr.markerIconTintEnabled;
    public static final int markerShowColorBar = com.galbevex.welloneapp.R.attr.markerShowColorBar;
    public static final int markerUserTextColor = com.galbevex.welloneapp.R.attr.markerUserTextColor;
    /**
     * meDashboardStyle and me_dashboard_style are separate fields read from two differently named
     * R.attr entries.
     */
    public static final int meDashboardStyle = com.galbevex.welloneapp.R.attr.meDashboardStyle;
    public static final int me_dashboard_header_image = com.galbevex.welloneapp.R.attr.me_dashboard_header_image;
    public static final int me_dashboard_style = com.galbevex.welloneapp.R.attr.me_dashboard_style;
    public static final int negativeColor = com.galbevex.welloneapp.R.attr.negativeColor;
    public static final int notFollowingColor = com.galbevex.welloneapp.R.attr.notFollowingColor;
    public static final int notificationItemTheme = com.galbevex.welloneapp.R.attr.notificationItemTheme;
    /**
     * notificationSmallIcon and notification_small_icon likewise read two separate R.attr entries,
     * each with its own id.
     */
    public static final int notificationSmallIcon = com.galbevex.welloneapp.R.attr.notificationSmallIcon;
    public static final int notification_small_icon = com.galbevex.welloneapp.R.attr.notification_small_icon;
    public static final int notificationsViewStyle = com.galbevex.welloneapp.R.attr.notificationsViewStyle;
    public static final int passedStepBackground = com.galbevex.welloneapp.R.attr.passedStepBackground;
    public static final int pickerTextColor = com.galbevex.welloneapp.R.attr.pickerTextColor;
    public static final int pointsHeaderStyle = com.galbevex.welloneapp.R.attr.pointsHeaderStyle;
    public static final int positiveColor = com.galbevex.welloneapp.R.attr.positiveColor;
    public static final int primaryColor = com.galbevex.welloneapp.R.attr.primaryColor;
    public static final int primaryLogo = com.galbevex.welloneapp.R.attr.primaryLogo;
    public static final int primaryLogoTint = com.galbevex.welloneapp.R.attr.primaryLogoTint;
    public static final int progressColorDefault = com.galbevex.welloneapp.R.attr.progressColorDefault;
    public static final int rewardTextColor = com.galbevex.welloneapp.R.attr.rewardTextColor;
    public static final int secondaryColor = com.galbevex.welloneapp.R.attr.secondaryColor;
    public static final int secondaryLogoTint = com.galbevex.welloneapp.R.attr.secondaryLogoTint;
    public static final int shareLogo = com.galbevex.welloneapp.R.attr.shareLogo;
    public static final int shareLogoTint = com.galbevex.welloneapp.R.attr.shareLogoTint;
    public static final int sliderThumbColor = com.galbevex.welloneapp.R.attr.sliderThumbColor;
    public static final int statusBarColor = com.galbevex.welloneapp.R.attr.statusBarColor;
    public static final int t0 = com.galbevex.welloneapp.R.attr.t0;
    public static final int taskColor = com.galbevex.welloneapp.R.attr.taskColor;
    public static final int tertiaryColor = com.galbevex.welloneapp.R.attr.tertiaryColor;
    public static final int themeColorText = com.galbevex.welloneapp.R.attr.themeColorText;
    public static final int themeStyle = com.galbevex.welloneapp.R.attr.themeStyle;
    public static final int trackCockpitStyle = com.galbevex.welloneapp.R.attr.trackCockpitStyle;
    public static final int track_button_active_style = com.galbevex.welloneapp.R.attr.track_button_active_style;
    public static final int track_button_inactive_style = com.galbevex.welloneapp.R.attr.track_button_inactive_style;
    public static final int u0 = com.galbevex.welloneapp.R.attr.u0;
    public static final int userHeaderStyle = com.galbevex.welloneapp.R.attr.userHeaderStyle;
    public static final int user_message_color = com.galbevex.welloneapp.R.attr.user_message_color;
    public static final int valueBackgroundAttr = com.galbevex.welloneapp.R.attr.valueBackgroundAttr;
}
