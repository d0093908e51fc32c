/*
 * Gathers resource ids into static int fields of an abstract holder class, in two kinds. The first
 * kind is mutable fields whose hexadecimal literal is spelled out in their own name. The second
 * kind is final fields that copy layout ids by name from the app's generated R class. Callers read
 * the fields directly, and nothing here looks ids up or checks them, so each value is exactly the
 * literal or R value it was given when the class was initialized.
 */
package app.resources;

/**
 * Declared abstract and holding only static fields, so it serves as a namespace and cannot be
 * instantiated directly. The first read of any field triggers class initialization, which assigns
 * the fields below in declaration order.
 */
public abstract class DrawableRes2 {
    /**
     * These fields are not final, so the literal is only a starting value. Any code with access
     * can overwrite a field at runtime, and its name, which spells the starting literal, would
     * then no longer match its value. Because they are not constant variables, readers get the
     * current value on each access rather than a copy inlined at compile time.
     */
    public static int res_7f0d001c = 0x7f0d001c ;
    public static int res_7f0d001d = 0x7f0d001d ;
    public static int res_7f0d001e = 0x7f0d001e ;
    public static int res_7f0d001f = 0x7f0d001f ;
    public static int res_7f0d0032 = 0x7f0d0032 ;
    public static int res_7f0d0042 = 0x7f0d0042 ;
    public static int res_7f0d0043 = 0x7f0d0043 ;
    public static int res_7f0d004a = 0x7f0d004a ;
    public static int res_7f0d004b = 0x7f0d004b ;
    public static int res_7f0d004c = 0x7f0d004c ;
    public static int res_7f0d0050 = 0x7f0d0050 ;
    public static int res_7f0d0051 = 0x7f0d0051 ;
    public static int res_7f0d0052 = 0x7f0d0052 ;
    public static int res_7f0d0053 = 0x7f0d0053 ;
    public static int res_7f0d0054 = 0x7f0d0054 ;
    public static int res_7f0d0055 = 0x7f0d0055 ;
    public static int res_7f0d007d = 0x7f0d007d ;
    public static int res_7f0d008f = 0x7f0d008f ;
    public static int res_7f0d0090 = 0x7f0d0090 ;
    public static int res_7f0d0092 = 0x7f0d0092 ;
    public static int res_7f0d0093 = 0x7f0d0093 ;
    public static int res_7f0d0094 = 0x7f0d0094 ;
    public static int res_7f0d00b1 = 0x7f0d00b1 ;
    public static int res_7f0d00b9 = 0x7f0d00b9 ;
    public static int res_7f0d0107 = 0x7f0d0107 ;
    public static int res_7f0d0108 = 0x7f0d0108 ;
    public static int res_7f0d0112 = 0x7f0d0112 ;
    /**
     * From here the declarations alternate between a run of 0x7f0d01 values and a run of 0x7f0d02
     * values, so declaration order is not numeric order; for example res_7f0d0236 sits between
     * res_7f0d0112 and res_7f0d0113. Fields are reached by name, so this order changes nothing at
     * runtime.
     */
    public static int res_7f0d0236 = 0x7f0d0236 ;
    public static int res_7f0d0113 = 0x7f0d0113 ;
    public static int res_7f0d0237 = 0x7f0d0237 ;
    public static int res_7f0d0115 = 0x7f0d0115 ;
    public static int res_7f0d0238 = 0x7f0d0238 ;
    public static int res_7f0d013a = 0x7f0d013a ;
    public static int res_7f0d0239 = 0x7f0d0239 ;
    public static int res_7f0d0142 = 0x7f0d0142 ;
    public static int res_7f0d023b = 0x7f0d023b ;
    public static int res_7f0d0143 = 0x7f0d0143 ;
    public static int res_7f0d0244 = 0x7f0d0244 ;
    public static int res_7f0d0144 = 0x7f0d0144 ;
    public static int res_7f0d024d = 0x7f0d024d ;
    public static int res_7f0d0145 = 0x7f0d0145 ;
    public static int res_7f0d0289 = 0x7f0d0289 ;
    public static int res_7f0d0146 = 0x7f0d0146 ;
    public static int res_7f0d028e = 0x7f0d028e ;
    public static int res_7f0d0147 = 0x7f0d0147 ;
    public static int res_7f0d0291 = 0x7f0d0291 ;
    public static int res_7f0d0148 = 0x7f0d0148 ;
    public static int res_7f0d0298 = 0x7f0d0298 ;
    public static int res_7f0d0149 = 0x7f0d0149 ;
    public static int res_7f0d02a5 = 0x7f0d02a5 ;
    public static int res_7f0d014c = 0x7f0d014c ;
    public static int res_7f0d02a6 = 0x7f0d02a6 ;
    public static int res_7f0d014d = 0x7f0d014d ;
    public static int res_7f0d02a7 = 0x7f0d02a7 ;
    public static int res_7f0d014e = 0x7f0d014e ;
    public static int res_7f0d02ab = 0x7f0d02ab ;
    public static int res_7f0d014f = 0x7f0d014f ;
    public static int res_7f0d02ae = 0x7f0d02ae ;
    public static int res_7f0d0150 = 0x7f0d0150 ;
    public static int res_7f0d02af = 0x7f0d02af ;
    public static int res_7f0d0151 = 0x7f0d0151 ;
    public static int res_7f0d02b0 = 0x7f0d02b0 ;
    public static int res_7f0d0152 = 0x7f0d0152 ;
    public static int res_7f0d02b5 = 0x7f0d02b5 ;
    public static int res_7f0d0153 = 0x7f0d0153 ;
    public static int res_7f0d02b6 = 0x7f0d02b6 ;
    public static int res_7f0d0155 = 0x7f0d0155 ;
    public static int res_7f0d02bb = 0x7f0d02bb ;
    public static int res_7f0d0156 = 0x7f0d0156 ;
    public static int res_7f0d02bc = 0x7f0d02bc ;
    public static int res_7f0d0157 = 0x7f0d0157 ;
    public static int res_7f0d02bd = 0x7f0d02bd ;
    public static int res_7f0d0158 = 0x7f0d0158 ;
    public static int res_7f0d02bf = 0x7f0d02bf ;
    public static int res_7f0d0159 = 0x7f0d0159 ;
    public static int res_7f0d02cb = 0x7f0d02cb ;
    public static int res_7f0d0174 = 0x7f0d0174 ;
    public static int res_7f0d02d0 = 0x7f0d02d0 ;

    /**
     * The alternation carries on past the blank line until the higher run ends at res_7f0d02e0,
     * after which the lower run continues alone from res_7f0d0209 through res_7f0d0235.
     */
    public static int res_7f0d0175 = 0x7f0d0175 ;
    public static int res_7f0d02d1 = 0x7f0d02d1 ;
    public static int res_7f0d018c = 0x7f0d018c ;
    public static int res_7f0d02d8 = 0x7f0d02d8 ;
    public static int res_7f0d01bd = 0x7f0d01bd ;
    public static int res_7f0d02d9 = 0x7f0d02d9 ;
    public static int res_7f0d01be = 0x7f0d01be ;
    public static int res_7f0d02da = 0x7f0d02da ;
    public static int res_7f0d01bf = 0x7f0d01bf ;
    public static int res_7f0d02db = 0x7f0d02db ;
    public static int res_7f0d01c0 = 0x7f0d01c0 ;
    public static int res_7f0d02dc = 0x7f0d02dc ;
    public static int res_7f0d01c2 = 0x7f0d01c2 ;
    public static int res_7f0d02dd = 0x7f0d02dd ;
    public static int res_7f0d01c3 = 0x7f0d01c3 ;
    public static int res_7f0d02de = 0x7f0d02de ;
    public static int res_7f0d01c9 = 0x7f0d01c9 ;
    public static int res_7f0d02df = 0x7f0d02df ;
    public static int res_7f0d0208 = 0x7f0d0208 ;
    public static int res_7f0d02e0 = 0x7f0d02e0 ;
    public static int res_7f0d0209 = 0x7f0d0209 ;
    public static int res_7f0d020a = 0x7f0d020a ;
    public static int res_7f0d020b = 0x7f0d020b ;
    public static int res_7f0d020c = 0x7f0d020c ;
    public static int res_7f0d0229 = 0x7f0d0229 ;
    public static int res_7f0d022b = 0x7f0d022b ;
    public static int res_7f0d022c = 0x7f0d022c ;
    public static int res_7f0d022d = 0x7f0d022d ;
    public static int res_7f0d022e = 0x7f0d022e ;
    public static int res_7f0d022f = 0x7f0d022f ;
    public static int res_7f0d0230 = 0x7f0d0230 ;
    public static int res_7f0d0231 = 0x7f0d0231 ;
    public static int res_7f0d0232 = 0x7f0d0232 ;
    public static int res_7f0d0233 = 0x7f0d0233 ;
    public static int res_7f0d0234 = 0x7f0d0234 ;
    public static int res_7f0d0235 = 0x7f0d0235 ;

    // Resource ids read by name (the app's R values).
    public static final int DRAWABLE_ITEM_CREATE_WINDOW = com.galbevex.welloneapp.R.layout.DRAWABLE_ITEM_CREATE_WINDOW;
    /**
     * Unlike the literal fields above, these are final and take their value from the R.layout
     * entry of the same name. They therefore follow whatever ids the resource build assigns, and
     * renaming or removing a layout means this line must change or it stops compiling.
     */
    public static final int aboutActivity = com.galbevex.welloneapp.R.layout.aboutActivity;
    public static final int actionItemLayout = com.galbevex.welloneapp.R.layout.actionItemLayout;
    public static final int activityBlockedUsersList = com.galbevex.welloneapp.R.layout.activityBlockedUsersList;
    public static final int activityHsDetails = com.galbevex.welloneapp.R.layout.activityHsDetails;
    public static final int activityPartnerContentDetails = com.galbevex.welloneapp.R.layout.activityPartnerContentDetails;
    public static final int activityProgramDetails = com.galbevex.welloneapp.R.layout.activityProgramDetails;
    public static final int activityWebLinkLauncher = com.galbevex.welloneapp.R.layout.activityWebLinkLauncher;
    /**
     * Each left-hand name copies its R entry name exactly, camel case and underscores alike, so
     * callers can switch between this class and R without renaming. Only the right-hand name has
     * to match a generated R field.
     */
    public static final int bottomNavigationLayout = com.galbevex.welloneapp.R.layout.bottomNavigationLayout;
    public static final int dietCardItem = com.galbevex.welloneapp.R.layout.dietCardItem;
    public static final int fragmentMonthSummary = com.galbevex.welloneapp.R.layout.fragmentMonthSummary;
    public static final int fragmentWeekSummary = com.galbevex.welloneapp.R.layout.fragmentWeekSummary;
    public static final int fragment_timeline_weeks = com.galbevex.welloneapp.R.layout.fragment_timeline_weeks;
    public static final int goodToKnowItemLayout = com.galbevex.welloneapp.R.layout.goodToKnowItemLayout;
    public static final int hs_timeline_chart = com.galbevex.welloneapp.R.layout.hs_timeline_chart;
    public static final int hs_timeline_marker = com.galbevex.welloneapp.R.layout.hs_timeline_marker;
    public static final int itemIconText = com.galbevex.welloneapp.R.layout.itemIconText;
    public static final int item_agreement = com.galbevex.welloneapp.R.layout.item_agreement;
    public static final int lead_item_layout = com.galbevex.welloneapp.R.layout.lead_item_layout;
    public static final int linkMessageSection = com.galbevex.welloneapp.R.layout.linkMessageSection;
    public static final int loadingIcon = com.galbevex.welloneapp.R.layout.loadingIcon;
    public static final int message_page_layout = com.galbevex.welloneapp.R.layout.message_page_layout;
    public static final int messages_viewpager = com.galbevex.welloneapp.R.layout.messages_viewpager;
    public static final int newYearsLayout = com.galbevex.welloneapp.R.layout.newYearsLayout;
    public static final int pager_indicator_item = com.galbevex.welloneapp.R.layout.pager_indicator_item;
    public static final int partner_content_details = com.galbevex.welloneapp.R.layout.partner_content_details;
    public static final int partner_content_session = com.galbevex.welloneapp.R.layout.partner_content_session;
    public static final int partner_content_sessions_empty = com.galbevex.welloneapp.R.layout.partner_content_sessions_empty;
    public static final int progressItemLayout = com.galbevex.welloneapp.R.layout.progressItemLayout;
    public static final int progress_bar = com.galbevex.welloneapp.R.layout.progress_bar;
    public static final int subcategory_summary_item_layout = com.galbevex.welloneapp.R.layout.subcategory_summary_item_layout;
    public static final int titleItemLayout = com.galbevex.welloneapp.R.layout.titleItemLayout;
    public static final int title_item = com.galbevex.welloneapp.R.layout.title_item;
    public static final int toolbarLayout = com.galbevex.welloneapp.R.layout.toolbarLayout;
    public static final int trackerConnectionItem = com.galbevex.welloneapp.R.layout.trackerConnectionItem;
    public static final int user_item = com.galbevex.welloneapp.R.layout.user_item;
    public static final int wheel_header_item_layout = com.galbevex.welloneapp.R.layout.wheel_header_item_layout;
    /**
     * Being final, these constants cannot be reassigned once the class is initialized, in contrast
     * to the res_ fields. A caller that needs a different layout must pick another constant rather
     * than overwrite one.
     */
    public static final int wol_welcome_activity = com.galbevex.welloneapp.R.layout.wol_welcome_activity;
}
