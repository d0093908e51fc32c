/*
 * Exposes twenty layout resource ids from the app's R class as constants under the same names.
 * There is a first block of five and then a block of fifteen. The private constructor leaves the
 * class as a holder of constants only.
 */
package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    /**
     * Each value is the R.layout entry of the same name, so inflating with it gives the same
     * layout as using the R field directly.
     */
    public static final int filterChips = com.galbevex.welloneapp.R.layout.filterChips;
    public static final int pointsBalance = com.galbevex.welloneapp.R.layout.pointsBalance;
    public static final int pointsTitle = com.galbevex.welloneapp.R.layout.pointsTitle;
    public static final int sectionHeader = com.galbevex.welloneapp.R.layout.sectionHeader;
    public static final int textItem = com.galbevex.welloneapp.R.layout.textItem;

    /**
     * This block of fifteen holds the campaign and points layouts, along with s and
     * view_points_chart under their R names as they stand.
     */
    public static final int campaignItemMonth = com.galbevex.welloneapp.R.layout.campaignItemMonth;
    public static final int campaignWeeklySection = com.galbevex.welloneapp.R.layout.campaignWeeklySection;
    public static final int historyItemLayout = com.galbevex.welloneapp.R.layout.historyItemLayout;
    public static final int infoItemLayout = com.galbevex.welloneapp.R.layout.infoItemLayout;
    public static final int itemMonthNavigation = com.galbevex.welloneapp.R.layout.itemMonthNavigation;
    public static final int pointsContainerLayout = com.galbevex.welloneapp.R.layout.pointsContainerLayout;
    public static final int pointsHistoryEventItem = com.galbevex.welloneapp.R.layout.pointsHistoryEventItem;
    public static final int pointsHistoryFilterItem = com.galbevex.welloneapp.R.layout.pointsHistoryFilterItem;
    public static final int pointsHistoryItem = com.galbevex.welloneapp.R.layout.pointsHistoryItem;
    public static final int pointsItemLayout = com.galbevex.welloneapp.R.layout.pointsItemLayout;
    public static final int promotion = com.galbevex.welloneapp.R.layout.promotion;
    public static final int s = com.galbevex.welloneapp.R.layout.s;
    public static final int specialItem = com.galbevex.welloneapp.R.layout.specialItem;
    public static final int specialsSection = com.galbevex.welloneapp.R.layout.specialsSection;
    public static final int view_points_chart = com.galbevex.welloneapp.R.layout.view_points_chart;
}
