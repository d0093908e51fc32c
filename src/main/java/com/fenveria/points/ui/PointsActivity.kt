/*
 * Shows a rewards screen whose tab bar drives a ViewPager2 of pages, each holding a RecyclerView
 * fed by an injected or lazily built adapter. onCreate injects dependencies, builds the tab list,
 * inflates the container, wires LiveData observers and finally calls loadAwoStatus to start
 * loading. Observers push history, frequency and info data into the adapters and hide the tab bar
 * when a list opens with a SpacingItem. The mutable tabs list is shared by the pager adapter, the
 * tab mediator and the observers, and adding the info tab rebuilds the pager. Errors arrive
 * through messageChannel as snackbars, and a child activity returning RESULT_OK triggers
 * reloadAll.
 */
package com.fenveria.points.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import brand.BrandTheme
import email.BrowserUtils
import di.modules.PointsComponentProvider
import app.history.HistoryHeaderUiModel
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ralnoto.tracker.legacy.activities.BaseActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.AppPreferences
import app.common.OnceValue
import app.core.AppSettings
import app.core.ToolbarBinder
import ui.snackbar.ErrorInfo
import analytics.events.ScreenEvent
import app.feed.FeedAdapter
import app.feed.PointsViewModel
import app.feed.addInfoTabIfMissing
import app.feed.buildTabs
import app.rewards.ui.ItemAdapter
import app.imageloading.ImageLoader
import ui.brandcard.BrandCardAdapter
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import app.points.ui.PointsTabType
import app.deeplink3.DimenIds
import app.deeplink3.LayoutRes
import app.deeplink3.StringRes
import app.deeplink3.ViewIds
import app.snackbar.buildSnackbar
import app.resources.StyleIds

/**
 * Open so subclasses can override bindHistoryCallbacks; every view and observer is set up in
 * onCreate.
 */
open class PointsActivity : BaseActivity() {

    /**
     * Assigned in onCreate before any observer or callback that reads it is registered.
     */
    lateinit var viewModel: PointsViewModel

    @Inject
    lateinit var pointsPageAdapter: FeedAdapter

    @Inject
    lateinit var historyPageAdapter: ItemAdapter

    /**
     * Stays null until the filter state reports info as available; the info page binds nothing
     * while it is null.
     */
    private var infoAdapter: BrandCardAdapter? = null

    /**
     * These four views are captured when pager pages bind, so each stays null until its page has
     * been bound, hence the safe calls.
     */
    private var progressBar: ProgressBar? = null
    private var historyRecyclerView: RecyclerView? = null
    private var pointsRecyclerView: RecyclerView? = null
    private var infoRecyclerView: RecyclerView? = null

    private lateinit var pointsTabLayout: TabLayout
    private lateinit var awoViewLayout: View
    private lateinit var pointsLayout: View

    /**
     * Held so a swipe refresh can dismiss it, and passed to buildSnackbar as the previous bar.
     */
    private var snackbar: BaseTransientBottomBar<*>? = null

    /**
     * Both are kept so setupPager can detach or remove the old ones before a rebuild, leaving one
     * mediator and one listener attached.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    /**
     * Read from the intent in onCreate; setupToolbar uses it to add a back button that finishes
     * the activity.
     */
    private var fromMePage: Boolean = false

    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var imageDownloadService: ImageLoader

    @Inject
    lateinit var sharedPreferencesManager: AppPreferences

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Ordered tab type and title string resource pairs; a list index equals the pager position,
     * and the list can grow when the info tab is added.
     */
    private lateinit var tabs: MutableList<Pair<PointsTabType, Int>>
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>

    /**
     * Falls back to the first page when the name is null, empty or unknown; with tabs [POINTS,
     * HISTORY], "HISTORY" gives 1 and "INFO" gives -1 from indexOfFirst, which becomes 0.
     */
    private fun findTabIndex(tabName: String?): Int {
        if (tabName.isNullOrEmpty()) return 0
        return tabs.indexOfFirst { it.first.name == tabName }
            .takeIf { it >= 0 }
            ?: 0
    }

    /**
     * Hides any progress dialog first, then shows the consumed error on the points layout with a
     * retry that reloads the AWO status.
     */
    private fun bindSnackbar(viewModel: PointsViewModel, error: OnceValue<ErrorInfo>) {
        DialogHelper.getInstance().dismissProgress()
        val errorInfo = error.consume()

        snackbar = snackbar.buildSnackbar(findViewById(ViewIds.pointsLayout), errorInfo, viewModel.messageChannel) {
            viewModel.loadAwoStatus()
        }
    }

    /**
     * Undoes the loading state set by resetHistoryUi.
     */
    private fun hideLoadingAndShowList() {
        progressBar?.visibility = View.GONE
        historyRecyclerView?.visibility = View.VISIBLE
        historyRecyclerView?.isEnabled = true
    }

    private fun bindContentViews(content: ViewGroup) {
        pointsTabLayout = content.findViewById(ViewIds.pointsTabLayout)
        awoViewLayout = content.findViewById(ViewIds.awoViewLayout)
        pointsLayout = content.findViewById(ViewIds.pointsViewPagerLayout)

        val shadowContainerLayout = findViewById<View>(ViewIds.shadowContainerLayout)
        // The shadow container is shown only when earning models exist.
        shadowContainerLayout.visibility = if (sharedPreferencesManager.isEarningModelsExist) View.VISIBLE else View.GONE
    }

    // The list counts as empty when its first item is the placeholder item.
    private fun isEmptyState(items: List<UiModel>): Boolean {
        // An empty list yields false, so the tab bar stays visible when no items exist yet.
        return when (val item: UiModel? = items.firstOrNull()) {
            null -> false
            is SpacingItem -> true
            else -> false
        }
    }

    private fun registerActivityLauncher() {
        // Registered during onCreate, as the Activity Result API requires registration before the
        // activity starts.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleActivityResult(result)
        }

        // Each intent the view model emits is launched through the launcher, so its result comes
        // back to handleActivityResult.
        viewModel.eventLiveData.observe(this) { actualIntent ->
            activityLauncher.launch(actualIntent)
        }
    }

    private fun handleActivityResult(result: ActivityResult) {
        // Cancelled or other non-OK results leave the data untouched.
        if (result.resultCode != RESULT_OK) return
        viewModel.reloadAll()
    }

    private fun bindPointsCallbacks() {
        // A header click shows a progress dialog and asks for the shop link, which returns through
        // rewardShopLinkLiveData to openShopLink.
        pointsPageAdapter.onHeaderClick = ::reloadPoints
        pointsPageAdapter.onItemClick = { viewModel.applyFrequencyFilter(it) }
    }

    private fun setupPager(
        pointsPageAdapter: FeedAdapter,
        historyPageAdapter: ItemAdapter,
        infoAdapter: BrandCardAdapter?
    ) {
        // Runs once from onCreate without an info adapter and again whenever observePoints adds
        // the info tab.
        val pointsTabViewPager = findViewById<ViewPager2>(ViewIds.pointsViewPager)

        tabSelectedListener?.let { pointsTabLayout.removeOnTabSelectedListener(it) }
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = Unit

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit

            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        }.also { pointsTabLayout.addOnTabSelectedListener(it) }

        // The old mediator is detached before the adapter swap so the tabs are regenerated from
        // the current tabs list.
        tabLayoutMediator?.detach()
        pointsTabViewPager.adapter = createPagerAdapter(pointsPageAdapter, historyPageAdapter, infoAdapter)

        tabLayoutMediator = TabLayoutMediator(pointsTabLayout, pointsTabViewPager) { tab, position ->
            configureTab(tab, position)
        }.also { it.attach() }

        // Swiping is disabled, so pages change only through the tab bar.
        pointsTabViewPager.isUserInputEnabled = false
        // The initial tab is re-read on every rebuild, so adding the info tab returns to the tab
        // named by the intent.
        val tabName = intent.getStringExtra("ACTIVE_TAB_NAME_KEY")
        pointsTabViewPager.currentItem = findTabIndex(tabName)
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val (tabType, tabTitle) = tabs[position]
        // The tag carries the tab type and the title comes from the paired string resource.
        tab.tag = tabType
        tab.text = getString(tabTitle)
    }

    private fun resetHistoryUi() {
        // Requires a non-empty item list whose first item is a HistoryHeaderUiModel; only that
        // header survives, with earned cleared.
        historyPageAdapter.items = mutableListOf(
            (historyPageAdapter.items[0] as HistoryHeaderUiModel).apply { earned = null }
        )
        historyPageAdapter.notifyDataSetChanged()
        // The spinner replaces the list until observeHistory delivers the new month and calls
        // hideLoadingAndShowList.
        progressBar?.visibility = View.VISIBLE
        historyRecyclerView?.isEnabled = false
        historyRecyclerView?.visibility = View.GONE
    }

    private fun trackPopupCreated() {
        // The rewards title is used as both the screen title and the root activity name of the
        // tracked event.
        TrackingState().apply {
            screenTitle = getString(StringRes.rewardsTitle)
            setRootActivityName(getString(StringRes.rewardsTitle))
            analytics.trackEvent(ScreenEvent.WOL_TRACKERS_POPUP_CREATED, this)
        }
    }

    private fun createPagerAdapter(
        pointsPageAdapter: FeedAdapter,
        historyPageAdapter: ItemAdapter,
        infoAdapter: BrandCardAdapter?
    ): RecyclerView.Adapter<PointsViewHolder> {
        return object : RecyclerView.Adapter<PointsViewHolder>() {
            override fun getItemCount(): Int = tabs.size
            /**
             * The tab type ordinal is the view type, so each page inflates the layout for its tab.
             */
            override fun getItemViewType(position: Int): Int = tabs[position].first.ordinal
            override fun onBindViewHolder(holder: PointsViewHolder, position: Int) {
                when (val viewType = getItemViewType(position)) {
                    PointsTabType.POINTS.ordinal -> {
                        // Page view references are refreshed on every bind, but an adapter is
                        // attached only once so rebinding does not replace it.
                        pointsRecyclerView = holder.itemView.findViewById(ViewIds.recyclerView)
                        // A null item animator disables change animations on the points list.
                        pointsRecyclerView?.itemAnimator = null
                        if (pointsRecyclerView?.adapter == null) {
                            pointsRecyclerView?.adapter = pointsPageAdapter
                        }
                    }

                    PointsTabType.HISTORY.ordinal -> {
                        progressBar = holder.itemView.findViewById(ViewIds.progressBar)
                        historyRecyclerView = holder.itemView.findViewById(ViewIds.recyclerView)
                        if (historyRecyclerView?.adapter == null) {
                            historyRecyclerView?.adapter = historyPageAdapter
                        }
                    }

                    PointsTabType.INFO.ordinal -> {
                        // Without an info adapter the info page is left empty.
                        if (infoAdapter == null) return
                        infoRecyclerView = holder.itemView.findViewById(ViewIds.recyclerView)
                        if (infoRecyclerView?.adapter == null) {
                            infoRecyclerView?.adapter = infoAdapter
                        }
                    }
                }
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointsViewHolder {
                val view = when (viewType) {
                    PointsTabType.POINTS.ordinal -> layoutInflater.inflate(LayoutRes.pointsItemLayout, parent, false)
                    PointsTabType.HISTORY.ordinal -> layoutInflater.inflate(LayoutRes.historyItemLayout, parent, false)
                    PointsTabType.INFO.ordinal -> layoutInflater.inflate(LayoutRes.infoItemLayout, parent, false)
                    else -> layoutInflater.inflate(LayoutRes.historyItemLayout, parent, false)
                }

                return PointsViewHolder(view)
            }
        }
    }

    private fun setupSwipeRefresh(viewModel: PointsViewModel): SwipeRefreshLayout? {
        val swipeRefreshLayout = findViewById<SwipeRefreshLayout>(ViewIds.swipeRefreshLayout)
        // The refresh spinner takes its color from the brand theme's progress color attribute.
        swipeRefreshLayout?.setColorSchemeColors(brandManager.getThemeColor(this, StyleIds.progressColor))

        swipeRefreshLayout?.setOnRefreshListener {
            onRefreshRequested(viewModel)
        }

        return swipeRefreshLayout
    }

    private fun onRefreshRequested(viewModel: PointsViewModel) {
        // A stale error bar is dismissed before reloading so it does not outlive the new request.
        snackbar?.dismiss()
        snackbar = null
        viewModel.loadAwoStatus()
    }

    private fun observeHistory() {
        viewModel.historyLiveData.observe(this) { historyData ->
            historyPageAdapter.items = historyData
            // The tab bar hides when the history list opens with a SpacingItem.
            pointsTabLayout.visibility = if (isEmptyState(historyData)) View.GONE else View.VISIBLE

            historyPageAdapter.notifyDataSetChanged()
            hideLoadingAndShowList()
        }
    }

    private fun observePoints() {
        viewModel.filterLiveData.observe(this) { state ->
            pointsTabLayout.visibility = if (isEmptyState(state.items)) View.GONE else View.VISIBLE

            if (!state.isInfoAvailable) {
                return@observe
            }

            // The info adapter is built at most once and then reused for later states.
            if (infoAdapter == null) {
                infoAdapter = BrandCardAdapter(brandManager, imageDownloadService)
            }
            // The pager is rebuilt only when addInfoTabIfMissing reports true, so the mediator and
            // adapter pick up the grown tabs list.
            if (addInfoTabIfMissing(tabs)) {
                setupPager(pointsPageAdapter, historyPageAdapter, infoAdapter)
            }
            infoAdapter?.apply {
                setItems(state.items)
                notifyDataSetChanged()
            }
        }
    }

    private fun observeRefreshState(swipeRefreshLayout: SwipeRefreshLayout?) {
        viewModel.frequencyLiveData.observe(this) { items ->
            swipeRefreshLayout?.isRefreshing = false
            pointsTabLayout.visibility = if (isEmptyState(items)) View.GONE else View.VISIBLE
            val isPointsSelected = pointsTabLayout.selectedTabPosition.let { selectedIndex ->
                tabs[selectedIndex].first == PointsTabType.POINTS
            }
            // The points adapter is attached here if the points page bound before its adapter was
            // set, then fed through updateItems.
            if (isPointsSelected) {
                if (pointsRecyclerView?.adapter == null) {
                    pointsRecyclerView?.adapter = pointsPageAdapter
                }
            }
            pointsPageAdapter.updateItems(items)
        }
    }

    override fun setupToolbar() {
        // The title depends on whether earning models exist; the back button appears only when
        // opened from the me page.
        val titleResId = when {
            sharedPreferencesManager.isEarningModelsExist -> StringRes.rewardsToolbarTitle
            else -> StringRes.defaultToolbarTitle
        }

        topNavigation.setupTopBar(
            activity = this,
            titleRes = titleResId,
            button = if (fromMePage) {
                ToolbarBinder.ToolbarButton(ContextCompat.getDrawable(this, DimenIds.backIcon)) {
                    finish()
                }
            } else {
                null
            },
        )
    }

    fun openShopLink(shopLink: String) {
        // The progress dialog shown by reloadPoints is dismissed even when the link is empty and
        // nothing opens.
        DialogHelper.getInstance().dismissProgress()
        if (TextUtils.isEmpty(shopLink)) return

        try {
            // The app setting picks an external browser intent or the in-app browser; any
            // exception, such as no activity handling the intent, is logged instead of thrown.
            if (AppSettings.isExternalBrowserEnabled()) {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(shopLink)))
            } else {
                BrowserUtils.openInAppBrowser(this, shopLink)
            }
        } catch (e: Exception) {
            Logger2.logException(e)
        }
    }

    open fun bindHistoryCallbacks() {
        historyPageAdapter.apply {
            // Each month step clears the history UI before asking the view model for the new
            // month.
            onPreviousMonthClicked = {
                resetHistoryUi()
                viewModel.previousMonth()
            }
            onNextMonthClicked = {
                resetHistoryUi()
                viewModel.nextMonth()
            }
            onCategoryClicked = viewModel::applyHistoryFilter
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        fromMePage = intent.getBooleanExtra("NAVIGATION_FROM_ME_PAGE", false)
        (applicationContext as PointsComponentProvider).component().inject(this)
        // The brand theme is applied before super.onCreate so it is in place when the base
        // activity builds its views.
        brandManager.applyBrandTheme(this)
        super.onCreate(savedInstanceState)

        // Tabs must exist before setupPager and the observers index into them.
        tabs = buildTabs(sharedPreferencesManager.isEarningModelsExist)

        val content = findViewById<ViewGroup>(ViewIds.contentLayout)
        layoutInflater.inflate(LayoutRes.pointsContainerLayout, content, true)

        viewModel = ViewModelProvider(this)[PointsViewModel::class.java]

        // Binds pointsTabLayout before the observers and setupPager that use it.
        bindContentViews(content)
        viewModel.awoLiveData.observe(this) {
            // AWO mode and the pager layout are mutually exclusive: exactly one is visible.
            awoViewLayout.visibility = if (it.isAwoEnabled) View.VISIBLE else View.GONE
            pointsLayout.visibility = if (it.isAwoEnabled) View.GONE else View.VISIBLE
        }

        registerActivityLauncher()
        bindPointsCallbacks()
        bindHistoryCallbacks()

        setupPager(pointsPageAdapter, historyPageAdapter, null)
        val swipeRefreshLayout = setupSwipeRefresh(viewModel)

        viewModel.messageChannel.liveData.observe(this) {
            // An error also ends a pull-to-refresh in progress.
            swipeRefreshLayout?.isRefreshing = false
            bindSnackbar(viewModel, it)
        }

        observeRefreshState(swipeRefreshLayout)
        observeHistory()
        observePoints()
        viewModel.rewardShopLinkLiveData.observe(this) { shopLink -> openShopLink(shopLink) }

        viewModel.loadAwoStatus()

        trackPopupCreated()
    }

    override fun onDestroy() {
        // Unregisters the result launcher registered in onCreate.
        activityLauncher.unregister()
        super.onDestroy()
    }

    private class PointsViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun reloadPoints() {
        /**
         * The progress dialog stays until openShopLink or bindSnackbar dismisses it.
         */
        DialogHelper.getInstance().showProgress(this)
        viewModel.getRewardShopLink()
    }

    companion object
}
