package app.core;

/**
 * Resource id constants.
 */
public abstract class LayoutIds2 {
	/**
	 * Same 0xPPTTEEEE layout with type byte 0x0b, so these ids cannot equal any 0x08 id. layout_a
	 * is entry 3.
	 */
	public static int layout_a = 0x7f0b0003;
	public static int layout_b = 0x7f0b000f;
	public static int layout_c = 0x7f0b0010;
	public static int layout_d = 0x7f0b0011;
	public static int layout_e = 0x7f0b0012;
	public static int layout_f = 0x7f0b0013;
	public static int layout_g = 0x7f0b001b;
	public static int layout_h = 0x7f0b001c;
	public static int layout_i = 0x7f0b0020;
	public static int layout_j = 0x7f0b004e;
	public static int layout_k = 0x7f0b004f;
	public static int layout_l = 0x7f0b0066;
	public static int layout_m = 0x7f0b0068;
	public static int layout_n = 0x7f0b0069;
	public static int layout_o = 0x7f0b006a;
	public static int layout_p = 0x7f0b006b;
	public static int layout_q = 0x7f0b006c;

    // Resource ids read by name (the app's R values).
    public static final int activities_loader_id = com.galbevex.welloneapp.R.integer.activities_loader_id;
    public static final int avatar_crop_height = com.galbevex.welloneapp.R.integer.avatar_crop_height;
    public static final int avatar_crop_width = com.galbevex.welloneapp.R.integer.avatar_crop_width;
    public static final int backlogYears = com.galbevex.welloneapp.R.integer.backlogYears;
    public static final int cropMaxHeight = com.galbevex.welloneapp.R.integer.cropMaxHeight;
    public static final int cropMaxWidth = com.galbevex.welloneapp.R.integer.cropMaxWidth;
    public static final int dashboardSpanCount = com.galbevex.welloneapp.R.integer.dashboardSpanCount;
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
    public static final int maximumAge = com.galbevex.welloneapp.R.integer.maximumAge;
    public static final int minimumAge = com.galbevex.welloneapp.R.integer.minimumAge;
    public static final int yearsAgoLimit = com.galbevex.welloneapp.R.integer.yearsAgoLimit;
}
