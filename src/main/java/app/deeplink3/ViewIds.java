/*
 * Gathers view ids into one holder class. Each field copies the R.id entry of the same name, so
 * views can be looked up through ViewIds. Several fields have near-identical names yet stand for
 * different ids, which matters because a lookup matches only the exact id a view carries.
 */
package app.deeplink3;

/**
 * Resource ids read by name; each field is the app's R value for the resource of that name.
 */
public final class ViewIds {

    /**
     * No instance can be made; the class only holds static fields.
     */
    private ViewIds() {
    }

    /**
     * The fields are in ASCII name order, so the capital A comes first and the one- and
     * two-character names sit where their spelling sorts. Each must name an existing R.id entry,
     * or the class stops compiling.
     */
    public static final int A = com.galbevex.welloneapp.R.id.A;
    public static final int awoViewLayout = com.galbevex.welloneapp.R.id.awoViewLayout;
    /**
     * balanceTextView, campaignBalanceTv, pointBalance and tvPointBalance are four distinct ids.
     * findViewById with one of them returns null for a view tagged with another, so the id used
     * must be the one in the layout being searched.
     */
    public static final int balanceTextView = com.galbevex.welloneapp.R.id.balanceTextView;
    public static final int campaignBalanceTv = com.galbevex.welloneapp.R.id.campaignBalanceTv;
    public static final int campaignDescription = com.galbevex.welloneapp.R.id.campaignDescription;
    /**
     * campaignIcon, campaignIconIv and ivCampaignIcon are three different ids. So are
     * campaignTitle, campaignTitleTv and tvCampaignTitle, and likewise campaignDescription and
     * tvCampaignDescription.
     */
    public static final int campaignIcon = com.galbevex.welloneapp.R.id.campaignIcon;
    public static final int campaignIconIv = com.galbevex.welloneapp.R.id.campaignIconIv;
    public static final int campaignTitle = com.galbevex.welloneapp.R.id.campaignTitle;
    public static final int campaignTitleTv = com.galbevex.welloneapp.R.id.campaignTitleTv;
    public static final int cardActivity = com.galbevex.welloneapp.R.id.cardActivity;
    public static final int cardView = com.galbevex.welloneapp.R.id.cardView;
    public static final int containerView = com.galbevex.welloneapp.R.id.containerView;
    public static final int contentLayout = com.galbevex.welloneapp.R.id.contentLayout;
    public static final int d = com.galbevex.welloneapp.R.id.d;
    public static final int descBodyTv = com.galbevex.welloneapp.R.id.descBodyTv;
    public static final int earnedSpentTv = com.galbevex.welloneapp.R.id.earnedSpentTv;
    /**
     * filterFrequencyChipGroup and filterHistoryChips are separate ids. Looking up one in a layout
     * that only has the other yields null.
     */
    public static final int filterFrequencyChipGroup = com.galbevex.welloneapp.R.id.filterFrequencyChipGroup;
    public static final int filterHistoryChips = com.galbevex.welloneapp.R.id.filterHistoryChips;
    public static final int filterHistoryScroll = com.galbevex.welloneapp.R.id.filterHistoryScroll;
    public static final int hintTv = com.galbevex.welloneapp.R.id.hintTv;
    public static final int historyDateTv = com.galbevex.welloneapp.R.id.historyDateTv;
    public static final int historyItemsLl = com.galbevex.welloneapp.R.id.historyItemsLl;
    public static final int iconIv = com.galbevex.welloneapp.R.id.iconIv;
    public static final int iconTickedIv = com.galbevex.welloneapp.R.id.iconTickedIv;
    public static final int iconToday = com.galbevex.welloneapp.R.id.iconToday;
    public static final int ivCampaignIcon = com.galbevex.welloneapp.R.id.ivCampaignIcon;
    public static final int ivCampaignTint = com.galbevex.welloneapp.R.id.ivCampaignTint;
    public static final int l0 = com.galbevex.welloneapp.R.id.l0;
    public static final int linesChart = com.galbevex.welloneapp.R.id.linesChart;
    public static final int llSpecials = com.galbevex.welloneapp.R.id.llSpecials;
    public static final int m0 = com.galbevex.welloneapp.R.id.m0;
    public static final int mpPieChart = com.galbevex.welloneapp.R.id.mpPieChart;
    public static final int n0 = com.galbevex.welloneapp.R.id.n0;
    public static final int nextMonthIv = com.galbevex.welloneapp.R.id.nextMonthIv;
    public static final int o0 = com.galbevex.welloneapp.R.id.o0;
    public static final int p0 = com.galbevex.welloneapp.R.id.p0;
    public static final int pointBalance = com.galbevex.welloneapp.R.id.pointBalance;
    public static final int pointStartIv = com.galbevex.welloneapp.R.id.pointStartIv;
    public static final int pointsChart = com.galbevex.welloneapp.R.id.pointsChart;
    public static final int pointsLayout = com.galbevex.welloneapp.R.id.pointsLayout;
    public static final int pointsSectionTitleTv = com.galbevex.welloneapp.R.id.pointsSectionTitleTv;
    public static final int pointsTabLayout = com.galbevex.welloneapp.R.id.pointsTabLayout;
    /**
     * pointsViewPager and pointsViewPagerLayout differ only by a suffix but are distinct ids, so
     * looking up one where the layout uses the other returns null.
     */
    public static final int pointsViewPager = com.galbevex.welloneapp.R.id.pointsViewPager;
    public static final int pointsViewPagerLayout = com.galbevex.welloneapp.R.id.pointsViewPagerLayout;
    public static final int previousMonthIv = com.galbevex.welloneapp.R.id.previousMonthIv;
    public static final int progressBar = com.galbevex.welloneapp.R.id.progressBar;
    public static final int promoButton = com.galbevex.welloneapp.R.id.promoButton;
    public static final int promoContent = com.galbevex.welloneapp.R.id.promoContent;
    public static final int promoDescription = com.galbevex.welloneapp.R.id.promoDescription;
    public static final int promoImage = com.galbevex.welloneapp.R.id.promoImage;
    public static final int promoTitle = com.galbevex.welloneapp.R.id.promoTitle;
    public static final int q0 = com.galbevex.welloneapp.R.id.q0;
    /**
     * Generic ids such as recyclerView and textView can appear in more than one layout.
     * findViewById returns the first match in the hierarchy it searches, so the search should
     * start from the view that holds the intended layout.
     */
    public static final int recyclerView = com.galbevex.welloneapp.R.id.recyclerView;
    public static final int redeemPointsButton = com.galbevex.welloneapp.R.id.redeemPointsButton;
    public static final int shadowContainerLayout = com.galbevex.welloneapp.R.id.shadowContainerLayout;
    public static final int skeletonLayout = com.galbevex.welloneapp.R.id.skeletonLayout;
    public static final int spendTv = com.galbevex.welloneapp.R.id.spendTv;
    public static final int subtitleTv = com.galbevex.welloneapp.R.id.subtitleTv;
    public static final int swipeRefreshLayout = com.galbevex.welloneapp.R.id.swipeRefreshLayout;
    public static final int textView = com.galbevex.welloneapp.R.id.textView;
    /**
     * tintedIcon and tintedIconIv are distinct ids despite the shared stem, as are titleTextView
     * and titleTv.
     */
    public static final int tintedIcon = com.galbevex.welloneapp.R.id.tintedIcon;
    public static final int tintedIconIv = com.galbevex.welloneapp.R.id.tintedIconIv;
    public static final int titleTextView = com.galbevex.welloneapp.R.id.titleTextView;
    public static final int titleTv = com.galbevex.welloneapp.R.id.titleTv;
    public static final int totalEarnedTv = com.galbevex.welloneapp.R.id.totalEarnedTv;
    public static final int tvCampaignDescription = com.galbevex.welloneapp.R.id.tvCampaignDescription;
    public static final int tvCampaignEnds = com.galbevex.welloneapp.R.id.tvCampaignEnds;
    public static final int tvCampaignTitle = com.galbevex.welloneapp.R.id.tvCampaignTitle;
    public static final int tvPointBalance = com.galbevex.welloneapp.R.id.tvPointBalance;
    public static final int tvSpecialTitle = com.galbevex.welloneapp.R.id.tvSpecialTitle;
    public static final int valueTv = com.galbevex.welloneapp.R.id.valueTv;
}
