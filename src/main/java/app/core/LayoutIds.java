/*
 * Holds ids for layouts, arrays and integers, as mutable decimal and hexadecimal literals plus
 * finals read by name from the R.array, R.layout and R.integer tables. The literal groups and the
 * R-backed finals have no link in code. The class name does not limit the table: most finals here
 * are array or integer ids.
 */
package app.core;

/**
 * Resource id constants.
 * These are plain public static ints, not final. They are not compile-time constants, cannot be
 * switch case labels, and any code can reassign them. Values rise in declaration order but with
 * gaps, so none can be derived from another by offset.
 */
public abstract class LayoutIds {

    /**
     * layoutIda through layoutIdd climb by one, 2130903040 to 2130903043, then layoutIde skips two
     * to 2130903046.
     */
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

    /**
     * layoutIdk skips one past layoutIdj (2130903051 to 2130903053).
     */
    public static int layoutIdk = 2130903053;

    public static int layoutIdl = 2130903054;

    /**
     * layoutIdm is four above layoutIdl (2130903054 to 2130903058), and layoutIdn through
     * layoutIdt then climb by one to 2130903065.
     */
    public static int layoutIdm = 2130903058;

    public static int layoutIdn = 2130903059;

    public static int layoutIdo = 2130903060;

    public static int layoutIdp = 2130903061;

    public static int layoutIdq = 2130903062;

    public static int layoutIdr = 2130903063;

    public static int layoutIds = 2130903064;

    public static int layoutIdt = 2130903065;

    /**
     * layoutIdu is three above layoutIdt, at 2130903068.
     */
    public static int layoutIdu = 2130903068;

    /**
     * layoutIdv is nine above layoutIdu (2130903068 to 2130903077), the widest gap in this decimal
     * group; layoutIdw through layoutIdE then climb by one to 2130903086.
     */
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

    /**
     * layoutIdF is four above layoutIdE, and layoutIdG and layoutIdH follow by one each.
     */
    public static int layoutIdF = 2130903090;

    public static int layoutIdG = 2130903091;

    /**
     * layoutIdH, at 2130903092, is the largest decimal literal here.
     */
    public static int layoutIdH = 2130903092;

    // Resource ids read by name (the app's R values).
    public static final int A = com.galbevex.welloneapp.R.array.A;
    /**
     * This block mixes tables: most fields read R.array, while activity__points,
     * fragment_registration_location, fragment_social_challenges_general and
     * social_notification_detailed_list_item read R.layout. If a named resource is renamed or
     * removed, only the line naming it stops compiling.
     */
    public static final int activity__points = com.galbevex.welloneapp.R.layout.activity__points;
    /**
     * Each array field holds only an id; nothing in this class checks the length or contents of
     * any array, or that two arrays match in length.
     */
    public static final int daysPickerValues = com.galbevex.welloneapp.R.array.daysPickerValues;
    public static final int daysStepsPickerValues = com.galbevex.welloneapp.R.array.daysStepsPickerValues;
    public static final int daysStepsSubtitles = com.galbevex.welloneapp.R.array.daysStepsSubtitles;
    public static final int daysSubtitles = com.galbevex.welloneapp.R.array.daysSubtitles;
    public static final int durationPickerValues = com.galbevex.welloneapp.R.array.durationPickerValues;
    public static final int durationSubtitles = com.galbevex.welloneapp.R.array.durationSubtitles;
    public static final int fastestTimePickerValues = com.galbevex.welloneapp.R.array.fastestTimePickerValues;
    public static final int fastestTimeSubtitles = com.galbevex.welloneapp.R.array.fastestTimeSubtitles;
    /**
     * fastestTimeTeamScoreMethods and teamScoreMethods read two separate R.array entries, so each
     * keeps its own id.
     */
    public static final int fastestTimeTeamScoreMethods = com.galbevex.welloneapp.R.array.fastestTimeTeamScoreMethods;
    public static final int feeling_options = com.galbevex.welloneapp.R.array.feeling_options;
    public static final int fragment_registration_location = com.galbevex.welloneapp.R.layout.fragment_registration_location;
    public static final int fragment_social_challenges_general = com.galbevex.welloneapp.R.layout.fragment_social_challenges_general;
    public static final int genders = com.galbevex.welloneapp.R.array.genders;
    public static final int invertedFrequencyKeys = com.galbevex.welloneapp.R.array.invertedFrequencyKeys;
    public static final int membersPickerValues = com.galbevex.welloneapp.R.array.membersPickerValues;
    public static final int membersStepsPickerValues = com.galbevex.welloneapp.R.array.membersStepsPickerValues;
    public static final int membersStepsSubtitles = com.galbevex.welloneapp.R.array.membersStepsSubtitles;
    public static final int membersSubtitles = com.galbevex.welloneapp.R.array.membersSubtitles;
    public static final int mostOptions = com.galbevex.welloneapp.R.array.mostOptions;
    public static final int mostStepsOptions = com.galbevex.welloneapp.R.array.mostStepsOptions;
    public static final int regionCodes = com.galbevex.welloneapp.R.array.regionCodes;
    /**
     * regionOverrideCodes and regionOverrideNames are independent lookups; nothing here checks
     * that their entries line up by index.
     */
    public static final int regionOverrideCodes = com.galbevex.welloneapp.R.array.regionOverrideCodes;
    public static final int regionOverrideNames = com.galbevex.welloneapp.R.array.regionOverrideNames;
    public static final int score_thresholds = com.galbevex.welloneapp.R.array.score_thresholds;
    public static final int social_notification_detailed_list_item = com.galbevex.welloneapp.R.layout.social_notification_detailed_list_item;
    public static final int store_sku_ids = com.galbevex.welloneapp.R.array.store_sku_ids;
    public static final int stringListValues = com.galbevex.welloneapp.R.array.stringListValues;
    /**
     * supportedThemesResCodes and supportedThemesServerCodes are likewise two separate arrays with
     * no check that their entries correspond.
     */
    public static final int supportedThemesResCodes = com.galbevex.welloneapp.R.array.supportedThemesResCodes;
    public static final int supportedThemesServerCodes = com.galbevex.welloneapp.R.array.supportedThemesServerCodes;
    public static final int teamScoreMethods = com.galbevex.welloneapp.R.array.teamScoreMethods;
    public static final int v = com.galbevex.welloneapp.R.array.v;
    public static final int w = com.galbevex.welloneapp.R.array.w;
    public static final int welcome_backgrounds = com.galbevex.welloneapp.R.array.welcome_backgrounds;
    public static final int x = com.galbevex.welloneapp.R.array.x;
    public static final int y = com.galbevex.welloneapp.R.array.y;
    public static final int z = com.galbevex.welloneapp.R.array.z;

	/**
	 * This hex group is larger than every layoutId literal: layout_a is 0x7f0b0003 (2131427331),
	 * while layoutIdH is 2130903092. The values climb strictly; layout_b is 12 above layout_a.
	 */
	public static int layout_a = 0x7f0b0003;
	public static int layout_b = 0x7f0b000f;
	/**
	 * layout_c through layout_f climb by one, 0x7f0b0010 to 0x7f0b0013.
	 */
	public static int layout_c = 0x7f0b0010;
	public static int layout_d = 0x7f0b0011;
	public static int layout_e = 0x7f0b0012;
	public static int layout_f = 0x7f0b0013;
	public static int layout_g = 0x7f0b001b;
	public static int layout_h = 0x7f0b001c;
	public static int layout_i = 0x7f0b0020;
	/**
	 * layout_j is 46 above layout_i (0x7f0b0020 to 0x7f0b004e), and layout_k follows by one.
	 */
	public static int layout_j = 0x7f0b004e;
	public static int layout_k = 0x7f0b004f;
	/**
	 * layout_l is 23 above layout_k; layout_m skips one, and layout_m through layout_q climb by
	 * one to 0x7f0b006c.
	 */
	public static int layout_l = 0x7f0b0066;
	public static int layout_m = 0x7f0b0068;
	public static int layout_n = 0x7f0b0069;
	public static int layout_o = 0x7f0b006a;
	public static int layout_p = 0x7f0b006b;
	public static int layout_q = 0x7f0b006c;

    // Resource ids read by name (the app's R values).
    public static final int activities_loader_id = com.galbevex.welloneapp.R.integer.activities_loader_id;
    /**
     * From here the finals read R.integer, so these are integer resource ids, not layouts.
     */
    public static final int avatar_crop_height = com.galbevex.welloneapp.R.integer.avatar_crop_height;
    /**
     * avatar_crop_height and avatar_crop_width, like header_crop_height and header_crop_width and
     * cropMaxHeight and cropMaxWidth, are separate lookups with no relation enforced between them
     * here.
     */
    public static final int avatar_crop_width = com.galbevex.welloneapp.R.integer.avatar_crop_width;
    public static final int backlogYears = com.galbevex.welloneapp.R.integer.backlogYears;
    public static final int cropMaxHeight = com.galbevex.welloneapp.R.integer.cropMaxHeight;
    public static final int cropMaxWidth = com.galbevex.welloneapp.R.integer.cropMaxWidth;
    public static final int dashboardSpanCount = com.galbevex.welloneapp.R.integer.dashboardSpanCount;
    /**
     * The five feeling...Emoji fields are independent R.integer ids with no ordering between them
     * in code.
     */
    public static final int feelingAwesomeEmoji = com.galbevex.welloneapp.R.integer.feelingAwesomeEmoji;
    public static final int feelingHappyEmoji = com.galbevex.welloneapp.R.integer.feelingHappyEmoji;
    public static final int feelingLowEmoji = com.galbevex.welloneapp.R.integer.feelingLowEmoji;
    public static final int feelingOkayEmoji = com.galbevex.welloneapp.R.integer.feelingOkayEmoji;
    public static final int feelingSoreEmoji = com.galbevex.welloneapp.R.integer.feelingSoreEmoji;
    public static final int header_crop_height = com.galbevex.welloneapp.R.integer.header_crop_height;
    public static final int header_crop_width = com.galbevex.welloneapp.R.integer.header_crop_width;
    public static final int i = com.galbevex.welloneapp.R.integer.i;
    public static final int k = com.galbevex.welloneapp.R.integer.k;
    public static final int l = com.galbevex.welloneapp.R.integer.l;
    public static final int maxCoachGoals = com.galbevex.welloneapp.R.integer.maxCoachGoals;
    public static final int max_dashboard_items = com.galbevex.welloneapp.R.integer.max_dashboard_items;
    /**
     * maximumAge and minimumAge are only ids; nothing here checks that one value is below the
     * other.
     */
    public static final int maximumAge = com.galbevex.welloneapp.R.integer.maximumAge;
    public static final int minimumAge = com.galbevex.welloneapp.R.integer.minimumAge;
    public static final int yearsAgoLimit = com.galbevex.welloneapp.R.integer.yearsAgoLimit;
}
