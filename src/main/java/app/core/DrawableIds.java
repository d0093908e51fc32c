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

    // Resource ids read by name (the app's R values).
    public static final int CORNER_RADIUS = com.galbevex.welloneapp.R.dimen.CORNER_RADIUS;
    public static final int CORNER_SIZE = com.galbevex.welloneapp.R.dimen.CORNER_SIZE;
    public static final int REC_IMG_CORNER_RADIUS_DP = com.galbevex.welloneapp.R.dimen.REC_IMG_CORNER_RADIUS_DP;
    public static final int WEB_CONTENT_PADDING = com.galbevex.welloneapp.R.dimen.WEB_CONTENT_PADDING;
    public static final int avatar_border_width = com.galbevex.welloneapp.R.dimen.avatar_border_width;
    public static final int bulls_eye_line_width = com.galbevex.welloneapp.R.dimen.bulls_eye_line_width;
    public static final int bulls_eye_text_size = com.galbevex.welloneapp.R.dimen.bulls_eye_text_size;
    public static final int cornerRadius = com.galbevex.welloneapp.R.dimen.cornerRadius;
    public static final int dashboardItemSpacing = com.galbevex.welloneapp.R.dimen.dashboardItemSpacing;
    public static final int dialogPaddingHorizontal = com.galbevex.welloneapp.R.dimen.dialogPaddingHorizontal;
    public static final int dialogPaddingVertical = com.galbevex.welloneapp.R.dimen.dialogPaddingVertical;
    public static final int dimenBoxRadius = com.galbevex.welloneapp.R.dimen.dimenBoxRadius;
    public static final int dimenIconSize = com.galbevex.welloneapp.R.dimen.dimenIconSize;
    public static final int gallery_image_corner_radius = com.galbevex.welloneapp.R.dimen.gallery_image_corner_radius;
    public static final int gallery_image_size = com.galbevex.welloneapp.R.dimen.gallery_image_size;
    public static final int health_connect_icon = com.galbevex.welloneapp.R.drawable.health_connect_icon;
    public static final int horizontalInset = com.galbevex.welloneapp.R.dimen.horizontalInset;
    public static final int horizontalPadding = com.galbevex.welloneapp.R.dimen.horizontalPadding;
    public static final int i = com.galbevex.welloneapp.R.dimen.i;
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
}
