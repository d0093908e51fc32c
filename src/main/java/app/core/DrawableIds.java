/*
 * Holds resource ids in three styles: decimal mutable literals, hexadecimal mutable literals, and
 * finals read by name from the generated R class. Despite the class name, the finals come from
 * R.dimen and R.drawable, and one reads R.attr, so a field's table must be checked before use. The
 * literal groups and the R-backed finals are unconnected: no code maps one onto the other.
 */
package app.core;

/**
 * Resource id constants.
 * Non-final ints, reassignable at runtime. Values rise in declaration order but are not
 * contiguous.
 */
public abstract class DrawableIds {

    /**
     * drawableIda through drawableIdl range from 2131165266 to 2131165338 with uneven steps, for
     * example 9 from drawableIda to drawableIdb and 5 from drawableIdb to drawableIdc.
     */
    public static int drawableIda = 2131165266;
    public static int drawableIdb = 2131165275;
    public static int drawableIdc = 2131165280;
    /**
     * drawableIdd through drawableIdf climb by one, 2131165318 to 2131165320, after a step of 38
     * from drawableIdc.
     */
    public static int drawableIdd = 2131165318;
    public static int drawableIde = 2131165319;
    public static int drawableIdf = 2131165320;
    public static int drawableIdg = 2131165324;
    /**
     * drawableIdg and drawableIdh are adjacent (2131165324, 2131165325); drawableIdi then jumps
     * eight.
     */
    public static int drawableIdh = 2131165325;
    public static int drawableIdi = 2131165333;
    public static int drawableIdj = 2131165335;
    public static int drawableIdk = 2131165337;
    public static int drawableIdl = 2131165338;

    /**
     * drawableIdm is 22 above drawableIdl (2131165338 to 2131165360), and drawableIdn sits one
     * above it.
     */
    public static int drawableIdm = 2131165360;
    public static int drawableIdn = 2131165361;
    public static int drawableIdo = 2131165364;
    public static int drawableIdp = 2131165366;
    public static int drawableIdq = 2131165368;
    /**
     * drawableIdr is 73 above drawableIdq (2131165368 to 2131165441).
     */
    public static int drawableIdr = 2131165441;
    public static int drawableIds = 2131165448;
    public static int drawableIdt = 2131165453;
    public static int drawableIdu = 2131165469;
    /**
     * drawableIdv is 533 above drawableIdu (2131165469 to 2131166002), the widest gap in the
     * decimal group.
     */
    public static int drawableIdv = 2131166002;
    /**
     * drawableIdw, 64 above drawableIdv at 2131166066, is the largest decimal literal here.
     */
    public static int drawableIdw = 2131166066;

    // Resource ids read by name (the app's R values).
    public static final int CORNER_RADIUS = com.galbevex.welloneapp.R.dimen.CORNER_RADIUS;
    /**
     * From CORNER_RADIUS down to thumbnail_corner_radius the finals read R.dimen, except
     * health_connect_icon and ic_arrow_back, which read R.drawable. If any named entry is renamed
     * or removed, only that line stops compiling.
     */
    public static final int CORNER_SIZE = com.galbevex.welloneapp.R.dimen.CORNER_SIZE;
    public static final int REC_IMG_CORNER_RADIUS_DP = com.galbevex.welloneapp.R.dimen.REC_IMG_CORNER_RADIUS_DP;
    public static final int WEB_CONTENT_PADDING = com.galbevex.welloneapp.R.dimen.WEB_CONTENT_PADDING;
    public static final int avatar_border_width = com.galbevex.welloneapp.R.dimen.avatar_border_width;
    public static final int bulls_eye_line_width = com.galbevex.welloneapp.R.dimen.bulls_eye_line_width;
    public static final int bulls_eye_text_size = com.galbevex.welloneapp.R.dimen.bulls_eye_text_size;
    /**
     * cornerRadius and CORNER_RADIUS are separate fields read from two differently named R.dimen
     * entries, as are imageCornerRadius and gallery_image_corner_radius; none is an alias of
     * another.
     */
    public static final int cornerRadius = com.galbevex.welloneapp.R.dimen.cornerRadius;
    public static final int dashboardItemSpacing = com.galbevex.welloneapp.R.dimen.dashboardItemSpacing;
    /**
     * dialogPaddingHorizontal and dialogPaddingVertical are two independent lookups; nothing here
     * relates their values.
     */
    public static final int dialogPaddingHorizontal = com.galbevex.welloneapp.R.dimen.dialogPaddingHorizontal;
    public static final int dialogPaddingVertical = com.galbevex.welloneapp.R.dimen.dialogPaddingVertical;
    public static final int dimenBoxRadius = com.galbevex.welloneapp.R.dimen.dimenBoxRadius;
    public static final int dimenIconSize = com.galbevex.welloneapp.R.dimen.dimenIconSize;
    public static final int gallery_image_corner_radius = com.galbevex.welloneapp.R.dimen.gallery_image_corner_radius;
    public static final int gallery_image_size = com.galbevex.welloneapp.R.dimen.gallery_image_size;
    /**
     * health_connect_icon reads R.drawable inside this block of R.dimen fields, so its value is a
     * drawable id, not a dimension id.
     */
    public static final int health_connect_icon = com.galbevex.welloneapp.R.drawable.health_connect_icon;
    public static final int horizontalInset = com.galbevex.welloneapp.R.dimen.horizontalInset;
    public static final int horizontalPadding = com.galbevex.welloneapp.R.dimen.horizontalPadding;
    public static final int i = com.galbevex.welloneapp.R.dimen.i;
    /**
     * ic_arrow_back likewise reads R.drawable, not R.dimen.
     */
    public static final int ic_arrow_back = com.galbevex.welloneapp.R.drawable.ic_arrow_back;
    public static final int icon_line_offset = com.galbevex.welloneapp.R.dimen.icon_line_offset;
    public static final int icon_margin = com.galbevex.welloneapp.R.dimen.icon_margin;
    public static final int imageCornerRadius = com.galbevex.welloneapp.R.dimen.imageCornerRadius;
    public static final int imageVerticalPadding = com.galbevex.welloneapp.R.dimen.imageVerticalPadding;
    public static final int j = com.galbevex.welloneapp.R.dimen.j;
    public static final int k = com.galbevex.welloneapp.R.dimen.k;
    public static final int map_bounds_padding = com.galbevex.welloneapp.R.dimen.map_bounds_padding;
    public static final int marker_divider_height = com.galbevex.welloneapp.R.dimen.marker_divider_height;
    public static final int navigation_icon_padding = com.galbevex.welloneapp.R.dimen.navigation_icon_padding;
    public static final int navigation_icon_size = com.galbevex.welloneapp.R.dimen.navigation_icon_size;
    public static final int thumbnail_corner_radius = com.galbevex.welloneapp.R.dimen.thumbnail_corner_radius;

	/**
	 * This group is written in hexadecimal but has the same mutable int type as the decimal group.
	 * Every value in it is larger than every drawableId value: drawable_a is 0x7f080077
	 * (2131230839), while drawableIdw is 2131166066, so the two groups never share a value.
	 * drawable_a through drawable_d climb by one.
	 */
	public static int drawable_a = 0x7f080077;
	public static int drawable_b = 0x7f080078;
	public static int drawable_c = 0x7f080079;
	public static int drawable_d = 0x7f08007a;
	/**
	 * drawable_e skips one value past drawable_d (0x7f08007a to 0x7f08007c), and drawable_f then
	 * jumps 23 to 0x7f080093.
	 */
	public static int drawable_e = 0x7f08007c;
	public static int drawable_f = 0x7f080093;
	public static int drawable_g = 0x7f080094;
	/**
	 * drawable_h is 23 above drawable_g (0x7f080094 to 0x7f0800ab), and drawable_j is 41 above
	 * drawable_i.
	 */
	public static int drawable_h = 0x7f0800ab;
	public static int drawable_i = 0x7f0800b2;
	public static int drawable_j = 0x7f0800db;
	public static int drawable_k = 0x7f0800dc;
	public static int drawable_l = 0x7f0800dd;
	public static int drawable_m = 0x7f0800e1;
	public static int drawable_n = 0x7f0800e4;
	public static int drawable_o = 0x7f0800ee;
	public static int drawable_p = 0x7f0800ef;
	public static int drawable_q = 0x7f0800f2;
	public static int drawable_r = 0x7f0800f7;
	public static int drawable_s = 0x7f0800fa;
	/**
	 * drawable_t through drawable_v climb by one, 0x7f080125 to 0x7f080127, after a gap of 43 from
	 * drawable_s.
	 */
	public static int drawable_t = 0x7f080125;
	public static int drawable_u = 0x7f080126;
	public static int drawable_v = 0x7f080127;
	public static int drawable_w = 0x7f08012b;
	public static int drawable_x = 0x7f080145;
	public static int drawable_y = 0x7f08016c;
	public static int drawable_z = 0x7f08016d;
	public static int drawable_A = 0x7f08017d;
	public static int drawable_B = 0x7f080185;
	public static int drawable_C = 0x7f08018b;
	public static int drawable_D = 0x7f08018e;
	public static int drawable_E = 0x7f08019d;
	public static int drawable_F = 0x7f0801a6;
	/**
	 * drawable_G is 130 above drawable_F (0x7f0801a6 to 0x7f080228), one of the wider gaps in the
	 * hex group.
	 */
	public static int drawable_G = 0x7f080228;
	public static int drawable_H = 0x7f08022b;
	public static int drawable_I = 0x7f080230;
	public static int drawable_J = 0x7f08023e;
	public static int drawable_K = 0x7f080246;
	public static int drawable_L = 0x7f08024b;
	public static int drawable_M = 0x7f08024f;
	/**
	 * drawable_N through drawable_P climb by one, 0x7f080259 to 0x7f08025b.
	 */
	public static int drawable_N = 0x7f080259;
	public static int drawable_O = 0x7f08025a;
	public static int drawable_P = 0x7f08025b;
	public static int drawable_Q = 0x7f080264;
	public static int drawable_R = 0x7f080267;
	public static int drawable_S = 0x7f080269;
	public static int drawable_T = 0x7f08026a;
	public static int drawable_U = 0x7f08026b;
	/**
	 * drawable_V is 41 above drawable_U (0x7f08026b to 0x7f080294).
	 */
	public static int drawable_V = 0x7f080294;
	public static int drawable_W = 0x7f080298;
	public static int drawable_X = 0x7f08029c;
	public static int drawable_Y = 0x7f0802a7;
	public static int drawable_Z = 0x7f0802b6;
	public static int drawable_a0 = 0x7f0802b8;
	public static int drawable_b0 = 0x7f0802bc;
	public static int drawable_c0 = 0x7f0802bf;
	public static int drawable_d0 = 0x7f0802c0;
	public static int drawable_e0 = 0x7f0802ca;
	public static int drawable_f0 = 0x7f0802cf;
	public static int drawable_g0 = 0x7f0802e6;
	public static int drawable_h0 = 0x7f0802e7;
	public static int drawable_i0 = 0x7f0802ef;
	public static int drawable_j0 = 0x7f080307;
	public static int drawable_k0 = 0x7f08030f;
	public static int drawable_l0 = 0x7f080310;
	public static int drawable_m0 = 0x7f080312;
	/**
	 * drawable_n0 through drawable_p0 climb by one, 0x7f08031c to 0x7f08031e, then drawable_q0
	 * jumps 25.
	 */
	public static int drawable_n0 = 0x7f08031c;
	public static int drawable_o0 = 0x7f08031d;
	public static int drawable_p0 = 0x7f08031e;
	public static int drawable_q0 = 0x7f080337;
	public static int drawable_r0 = 0x7f080338;
	public static int drawable_s0 = 0x7f08033b;
	public static int drawable_t0 = 0x7f08033e;
	public static int drawable_u0 = 0x7f080344;
	public static int drawable_v0 = 0x7f080345;
	public static int drawable_w0 = 0x7f080347;
	public static int drawable_x0 = 0x7f08035a;
	public static int drawable_y0 = 0x7f080368;
	public static int drawable_z0 = 0x7f08038e;
	public static int drawable_A0 = 0x7f080394;
	public static int drawable_B0 = 0x7f08039b;
	public static int drawable_C0 = 0x7f0803a1;
	public static int drawable_D0 = 0x7f0803a6;
	public static int drawable_E0 = 0x7f0803ab;
	/**
	 * drawable_F0 is 73 above drawable_E0 (0x7f0803ab to 0x7f0803f4).
	 */
	public static int drawable_F0 = 0x7f0803f4;
	public static int drawable_G0 = 0x7f0803fa;
	public static int drawable_H0 = 0x7f080411;
	public static int drawable_I0 = 0x7f080412;
	/**
	 * drawable_J0 through drawable_L0 climb by one, 0x7f08042a to 0x7f08042c.
	 */
	public static int drawable_J0 = 0x7f08042a;
	public static int drawable_K0 = 0x7f08042b;
	public static int drawable_L0 = 0x7f08042c;
	public static int drawable_M0 = 0x7f080440;
	public static int drawable_N0 = 0x7f080442;
	public static int drawable_O0 = 0x7f080443;
	public static int drawable_P0 = 0x7f080445;
	public static int drawable_Q0 = 0x7f08044b;
	public static int drawable_R0 = 0x7f080454;
	/**
	 * drawable_S0 is 51 above drawable_R0 (0x7f080454 to 0x7f080487), and drawable_U0 is 39 above
	 * drawable_T0.
	 */
	public static int drawable_S0 = 0x7f080487;
	public static int drawable_T0 = 0x7f08048f;
	public static int drawable_U0 = 0x7f0804b6;
	public static int drawable_V0 = 0x7f0804b8;
	public static int drawable_W0 = 0x7f0804bb;
	public static int drawable_X0 = 0x7f0804c4;
	public static int drawable_Y0 = 0x7f0804cb;
	public static int drawable_Z0 = 0x7f0804e5;
	public static int drawable_a1 = 0x7f0804ed;
	public static int drawable_b1 = 0x7f0804f8;
	public static int drawable_c1 = 0x7f080500;
	public static int drawable_d1 = 0x7f080519;
	public static int drawable_e1 = 0x7f08051b;
	/**
	 * drawable_f1 is 37 above drawable_e1 (0x7f08051b to 0x7f080540).
	 */
	public static int drawable_f1 = 0x7f080540;
	public static int drawable_g1 = 0x7f080546;
	public static int drawable_h1 = 0x7f080568;
	public static int drawable_i1 = 0x7f08056f;
	public static int drawable_j1 = 0x7f080581;
	/**
	 * drawable_k1 through drawable_q1 climb in steps of one or two, from 0x7f080583 to 0x7f08058d.
	 */
	public static int drawable_k1 = 0x7f080583;
	public static int drawable_l1 = 0x7f080585;
	public static int drawable_m1 = 0x7f080586;
	public static int drawable_n1 = 0x7f080588;
	public static int drawable_o1 = 0x7f08058a;
	public static int drawable_p1 = 0x7f08058b;
	public static int drawable_q1 = 0x7f08058d;
	/**
	 * drawable_r1, 13 above drawable_q1 at 0x7f08059a, is the last and largest hex value; the hex
	 * group climbs strictly in declaration order.
	 */
	public static int drawable_r1 = 0x7f08059a;

    // Resource ids read by name (the app's R values).
    public static final int E = com.galbevex.welloneapp.R.drawable.E;
    /**
     * From here the finals read R.drawable by name, except NOTIFICATION_ICON. Each copies whatever
     * the generated table holds at build time, so renaming or removing a drawable breaks only the
     * line that names it.
     */
    public static final int G = com.galbevex.welloneapp.R.drawable.G;
    public static final int ICON_BACKGROUND = com.galbevex.welloneapp.R.drawable.ICON_BACKGROUND;
    /**
     * NOTIFICATION_ICON reads R.attr, not R.drawable, so its value is a theme attribute id and has
     * to be resolved through a theme rather than used as a drawable id directly.
     */
    public static final int NOTIFICATION_ICON = com.galbevex.welloneapp.R.attr.NOTIFICATION_ICON;
    public static final int P = com.galbevex.welloneapp.R.drawable.P;
    public static final int PLACEHOLDER = com.galbevex.welloneapp.R.drawable.PLACEHOLDER;
    public static final int REWARD_BACKGROUND = com.galbevex.welloneapp.R.drawable.REWARD_BACKGROUND;
    public static final int S0 = com.galbevex.welloneapp.R.drawable.S0;
    /**
     * achievement_placeholder, challengeImagePlaceholder, header_placeholder and the other
     * placeholder fields each read their own R.drawable entry; none is derived from another.
     */
    public static final int achievement_placeholder = com.galbevex.welloneapp.R.drawable.achievement_placeholder;
    public static final int addGoalIcon = com.galbevex.welloneapp.R.drawable.addGoalIcon;
    public static final int answeredBackground = com.galbevex.welloneapp.R.drawable.answeredBackground;
    public static final int avatar_background = com.galbevex.welloneapp.R.drawable.avatar_background;
    public static final int backArrow = com.galbevex.welloneapp.R.drawable.backArrow;
    /**
     * bg_challenge_best_photo and bg_challenge_nutrition_quiz are separate entries from the
     * placeholder fields further down.
     */
    public static final int bg_challenge_best_photo = com.galbevex.welloneapp.R.drawable.bg_challenge_best_photo;
    public static final int bg_challenge_nutrition_quiz = com.galbevex.welloneapp.R.drawable.bg_challenge_nutrition_quiz;
    public static final int card_background = com.galbevex.welloneapp.R.drawable.card_background;
    public static final int challengeImagePlaceholder = com.galbevex.welloneapp.R.drawable.challengeImagePlaceholder;
    public static final int circleBackground = com.galbevex.welloneapp.R.drawable.circleBackground;
    /**
     * circle_checked, circle_transparent and circle_unchecked are three independent lookups;
     * choosing between them is left to callers.
     */
    public static final int circle_checked = com.galbevex.welloneapp.R.drawable.circle_checked;
    public static final int circle_transparent = com.galbevex.welloneapp.R.drawable.circle_transparent;
    public static final int circle_unchecked = com.galbevex.welloneapp.R.drawable.circle_unchecked;
    public static final int collapseArrow = com.galbevex.welloneapp.R.drawable.collapseArrow;
    public static final int dashboardBackground = com.galbevex.welloneapp.R.drawable.dashboardBackground;
    public static final int defaultHeaderBackground = com.galbevex.welloneapp.R.drawable.defaultHeaderBackground;
    public static final int default_header = com.galbevex.welloneapp.R.drawable.default_header;
    public static final int default_icon = com.galbevex.welloneapp.R.drawable.default_icon;
    public static final int doneButtonPaired = com.galbevex.welloneapp.R.drawable.doneButtonPaired;
    public static final int doneButtonSingle = com.galbevex.welloneapp.R.drawable.doneButtonSingle;
    public static final int earnedCheck = com.galbevex.welloneapp.R.drawable.earnedCheck;
    public static final int elvoNorImage = com.galbevex.welloneapp.R.drawable.elvoNorImage;
    public static final int end_marker = com.galbevex.welloneapp.R.drawable.end_marker;
    public static final int expandArrow = com.galbevex.welloneapp.R.drawable.expandArrow;
    public static final int forwardArrow = com.galbevex.welloneapp.R.drawable.forwardArrow;
    public static final int g1 = com.galbevex.welloneapp.R.drawable.g1;
    public static final int group_avatar_placeholder = com.galbevex.welloneapp.R.drawable.group_avatar_placeholder;
    public static final int headerImage = com.galbevex.welloneapp.R.drawable.headerImage;
    public static final int header_placeholder = com.galbevex.welloneapp.R.drawable.header_placeholder;
    /**
     * homeAsUp, homeAsUpIndicator, home_as_up_indicator, ic_home_as_up, ic_home_up,
     * ic_navigation_up and upIndicator are seven separate fields, each read from its own
     * R.drawable name.
     */
    public static final int homeAsUp = com.galbevex.welloneapp.R.drawable.homeAsUp;
    public static final int homeAsUpIndicator = com.galbevex.welloneapp.R.drawable.homeAsUpIndicator;
    public static final int home_as_up_indicator = com.galbevex.welloneapp.R.drawable.home_as_up_indicator;
    public static final int icActivity = com.galbevex.welloneapp.R.drawable.icActivity;
    public static final int icCoaching = com.galbevex.welloneapp.R.drawable.icCoaching;
    public static final int icDone = com.galbevex.welloneapp.R.drawable.icDone;
    public static final int icEdit = com.galbevex.welloneapp.R.drawable.icEdit;
    public static final int icMentalWellbeing = com.galbevex.welloneapp.R.drawable.icMentalWellbeing;
    public static final int icMindfulness = com.galbevex.welloneapp.R.drawable.icMindfulness;
    public static final int icNutrition = com.galbevex.welloneapp.R.drawable.icNutrition;
    public static final int icPhysicalHealth = com.galbevex.welloneapp.R.drawable.icPhysicalHealth;
    public static final int icPurposeAndCommunity = com.galbevex.welloneapp.R.drawable.icPurposeAndCommunity;
    public static final int icResultLogo = com.galbevex.welloneapp.R.drawable.icResultLogo;
    public static final int icRibbons = com.galbevex.welloneapp.R.drawable.icRibbons;
    public static final int icSelfControl = com.galbevex.welloneapp.R.drawable.icSelfControl;
    public static final int ic_add = com.galbevex.welloneapp.R.drawable.ic_add;
    public static final int ic_add_image = com.galbevex.welloneapp.R.drawable.ic_add_image;
    public static final int ic_arrow_down = com.galbevex.welloneapp.R.drawable.ic_arrow_down;
    public static final int ic_arrow_up = com.galbevex.welloneapp.R.drawable.ic_arrow_up;
    public static final int ic_back = com.galbevex.welloneapp.R.drawable.ic_back;
    public static final int ic_body_progress = com.galbevex.welloneapp.R.drawable.ic_body_progress;
    public static final int ic_close = com.galbevex.welloneapp.R.drawable.ic_close;
    public static final int ic_coach_settings = com.galbevex.welloneapp.R.drawable.ic_coach_settings;
    public static final int ic_collapse = com.galbevex.welloneapp.R.drawable.ic_collapse;
    public static final int ic_crop = com.galbevex.welloneapp.R.drawable.ic_crop;
    public static final int ic_dropdown = com.galbevex.welloneapp.R.drawable.ic_dropdown;
    public static final int ic_expand = com.galbevex.welloneapp.R.drawable.ic_expand;
    public static final int ic_gallery_camera = com.galbevex.welloneapp.R.drawable.ic_gallery_camera;
    public static final int ic_gallery_pick = com.galbevex.welloneapp.R.drawable.ic_gallery_pick;
    public static final int ic_goal_add = com.galbevex.welloneapp.R.drawable.ic_goal_add;
    public static final int ic_goal_added = com.galbevex.welloneapp.R.drawable.ic_goal_added;
    public static final int ic_goal_completed = com.galbevex.welloneapp.R.drawable.ic_goal_completed;
    public static final int ic_home_as_up = com.galbevex.welloneapp.R.drawable.ic_home_as_up;
    public static final int ic_home_up = com.galbevex.welloneapp.R.drawable.ic_home_up;
    public static final int ic_navigation_up = com.galbevex.welloneapp.R.drawable.ic_navigation_up;
    public static final int ic_notification_default = com.galbevex.welloneapp.R.drawable.ic_notification_default;
    /**
     * The ic_service_ fields each read one R.drawable entry by name; there is no lookup from a
     * service name to its field here, so callers must pick the field themselves.
     */
    public static final int ic_service_endomondo = com.galbevex.welloneapp.R.drawable.ic_service_endomondo;
    public static final int ic_service_fitbit = com.galbevex.welloneapp.R.drawable.ic_service_fitbit;
    public static final int ic_service_garmin = com.galbevex.welloneapp.R.drawable.ic_service_garmin;
    public static final int ic_service_googlefit = com.galbevex.welloneapp.R.drawable.ic_service_googlefit;
    public static final int ic_service_jawbone = com.galbevex.welloneapp.R.drawable.ic_service_jawbone;
    public static final int ic_service_localized = com.galbevex.welloneapp.R.drawable.ic_service_localized;
    public static final int ic_service_localized_alt = com.galbevex.welloneapp.R.drawable.ic_service_localized_alt;
    public static final int ic_service_localized_other = com.galbevex.welloneapp.R.drawable.ic_service_localized_other;
    public static final int ic_service_misfit = com.galbevex.welloneapp.R.drawable.ic_service_misfit;
    public static final int ic_service_movesapp = com.galbevex.welloneapp.R.drawable.ic_service_movesapp;
    public static final int ic_service_oura = com.galbevex.welloneapp.R.drawable.ic_service_oura;
    public static final int ic_service_polar = com.galbevex.welloneapp.R.drawable.ic_service_polar;
    public static final int ic_service_runkeeper = com.galbevex.welloneapp.R.drawable.ic_service_runkeeper;
    public static final int ic_service_strava = com.galbevex.welloneapp.R.drawable.ic_service_strava;
    public static final int ic_service_suunto = com.galbevex.welloneapp.R.drawable.ic_service_suunto;
    public static final int ic_service_tomtom = com.galbevex.welloneapp.R.drawable.ic_service_tomtom;
    public static final int ic_service_withings = com.galbevex.welloneapp.R.drawable.ic_service_withings;
    public static final int ic_splits = com.galbevex.welloneapp.R.drawable.ic_splits;
    public static final int ic_splits_map = com.galbevex.welloneapp.R.drawable.ic_splits_map;
    /**
     * ic_toggle_off and ic_toggle_on are two independent drawables rather than states of one
     * selector field.
     */
    public static final int ic_toggle_off = com.galbevex.welloneapp.R.drawable.ic_toggle_off;
    public static final int ic_toggle_on = com.galbevex.welloneapp.R.drawable.ic_toggle_on;
    public static final int iconActivity = com.galbevex.welloneapp.R.drawable.iconActivity;
    /**
     * iconBackground, icon_background and ICON_BACKGROUND are three fields read from three
     * differently named R.drawable entries.
     */
    public static final int iconBackground = com.galbevex.welloneapp.R.drawable.iconBackground;
    public static final int iconBloodPressure = com.galbevex.welloneapp.R.drawable.iconBloodPressure;
    public static final int iconBloodworks = com.galbevex.welloneapp.R.drawable.iconBloodworks;
    public static final int iconBooking = com.galbevex.welloneapp.R.drawable.iconBooking;
    public static final int iconCircleBackground = com.galbevex.welloneapp.R.drawable.iconCircleBackground;
    public static final int iconDefaultEvent = com.galbevex.welloneapp.R.drawable.iconDefaultEvent;
    public static final int iconDialogBorder = com.galbevex.welloneapp.R.drawable.iconDialogBorder;
    public static final int iconGoal = com.galbevex.welloneapp.R.drawable.iconGoal;
    public static final int iconNutrition = com.galbevex.welloneapp.R.drawable.iconNutrition;
    public static final int iconSelfLink = com.galbevex.welloneapp.R.drawable.iconSelfLink;
    public static final int iconSleep = com.galbevex.welloneapp.R.drawable.iconSleep;
    public static final int iconSocial = com.galbevex.welloneapp.R.drawable.iconSocial;
    public static final int iconSteps = com.galbevex.welloneapp.R.drawable.iconSteps;
    public static final int iconWaist = com.galbevex.welloneapp.R.drawable.iconWaist;
    public static final int iconWeight = com.galbevex.welloneapp.R.drawable.iconWeight;
    public static final int icon_background = com.galbevex.welloneapp.R.drawable.icon_background;
    /**
     * imagePlaceholder and image_placeholder are separate R.drawable entries, so each keeps its
     * own id.
     */
    public static final int imagePlaceholder = com.galbevex.welloneapp.R.drawable.imagePlaceholder;
    public static final int image_placeholder = com.galbevex.welloneapp.R.drawable.image_placeholder;
    public static final int inputBackground = com.galbevex.welloneapp.R.drawable.inputBackground;
    public static final int invite_image = com.galbevex.welloneapp.R.drawable.invite_image;
    public static final int j1 = com.galbevex.welloneapp.R.drawable.j1;
    public static final int k0 = com.galbevex.welloneapp.R.drawable.k0;
    public static final int k1 = com.galbevex.welloneapp.R.drawable.k1;
    public static final int l0 = com.galbevex.welloneapp.R.drawable.l0;
    public static final int l1 = com.galbevex.welloneapp.R.drawable.l1;
    public static final int last_row_background = com.galbevex.welloneapp.R.drawable.last_row_background;
    public static final int lifestyle_progress = com.galbevex.welloneapp.R.drawable.lifestyle_progress;
    /**
     * likeActive and likeInactive are two independent lookups; nothing here switches between them.
     */
    public static final int likeActive = com.galbevex.welloneapp.R.drawable.likeActive;
    public static final int likeInactive = com.galbevex.welloneapp.R.drawable.likeInactive;
    public static final int listItemBackground = com.galbevex.welloneapp.R.drawable.listItemBackground;
    public static final int live_map_icon = com.galbevex.welloneapp.R.drawable.live_map_icon;
    public static final int m0 = com.galbevex.welloneapp.R.drawable.m0;
    public static final int m1 = com.galbevex.welloneapp.R.drawable.m1;
    public static final int mind_progress = com.galbevex.welloneapp.R.drawable.mind_progress;
    public static final int n1 = com.galbevex.welloneapp.R.drawable.n1;
    public static final int navigationItemBackground = com.galbevex.welloneapp.R.drawable.navigationItemBackground;
    public static final int next_icon = com.galbevex.welloneapp.R.drawable.next_icon;
    public static final int notificationIcon = com.galbevex.welloneapp.R.drawable.notificationIcon;
    public static final int notificationLargeIcon = com.galbevex.welloneapp.R.drawable.notificationLargeIcon;
    public static final int nutritionQuizImage = com.galbevex.welloneapp.R.drawable.nutritionQuizImage;
    public static final int nutrition_challenge_header = com.galbevex.welloneapp.R.drawable.nutrition_challenge_header;
    public static final int o1 = com.galbevex.welloneapp.R.drawable.o1;
    public static final int option_background = com.galbevex.welloneapp.R.drawable.option_background;
    public static final int p1 = com.galbevex.welloneapp.R.drawable.p1;
    /**
     * photo_challenge_placeholder and placeholder_photo_challenge read two different R.drawable
     * names, as do quiz_challenge_placeholder and placeholder_quiz_challenge.
     */
    public static final int photo_challenge_placeholder = com.galbevex.welloneapp.R.drawable.photo_challenge_placeholder;
    public static final int placeholder_photo_challenge = com.galbevex.welloneapp.R.drawable.placeholder_photo_challenge;
    public static final int placeholder_quiz_challenge = com.galbevex.welloneapp.R.drawable.placeholder_quiz_challenge;
    public static final int previous_icon = com.galbevex.welloneapp.R.drawable.previous_icon;
    public static final int purposeProgress = com.galbevex.welloneapp.R.drawable.purposeProgress;
    public static final int q1 = com.galbevex.welloneapp.R.drawable.q1;
    public static final int quiz_challenge_placeholder = com.galbevex.welloneapp.R.drawable.quiz_challenge_placeholder;
    public static final int rank_background = com.galbevex.welloneapp.R.drawable.rank_background;
    /**
     * refreshIcon and refresh_icon are separate fields read from two R.drawable entries.
     */
    public static final int refreshIcon = com.galbevex.welloneapp.R.drawable.refreshIcon;
    public static final int refresh_icon = com.galbevex.welloneapp.R.drawable.refresh_icon;
    public static final int s0 = com.galbevex.welloneapp.R.drawable.s0;
    public static final int share_logo = com.galbevex.welloneapp.R.drawable.share_logo;
    public static final int slider_thumb = com.galbevex.welloneapp.R.drawable.slider_thumb;
    public static final int split_marker = com.galbevex.welloneapp.R.drawable.split_marker;
    /**
     * start_marker, end_marker and split_marker are three independent drawable ids.
     */
    public static final int start_marker = com.galbevex.welloneapp.R.drawable.start_marker;
    public static final int t = com.galbevex.welloneapp.R.drawable.t;
    public static final int top_rounded_background = com.galbevex.welloneapp.R.drawable.top_rounded_background;
    public static final int track_button_background = com.galbevex.welloneapp.R.drawable.track_button_background;
    public static final int u = com.galbevex.welloneapp.R.drawable.u;
    public static final int upIndicator = com.galbevex.welloneapp.R.drawable.upIndicator;
    public static final int v = com.galbevex.welloneapp.R.drawable.v;
    public static final int v0 = com.galbevex.welloneapp.R.drawable.v0;
}
