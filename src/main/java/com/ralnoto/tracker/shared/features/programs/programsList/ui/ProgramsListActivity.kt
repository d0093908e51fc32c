/*
 * Shows programs in two tabs, upcoming and past, and each tab's page is a paging list inside a
 * ViewPager2 whose pages come from a local adapter. onCreate injects dependencies, applies the
 * brand theme, sets up the tabs and pull-to-refresh, observes the view model's list and error
 * LiveData, and then starts the first load. List updates fill two ProgramsListAdapter instances
 * and store the has-more flags, which the paging scroll listeners read through lambdas. Errors
 * show a snackbar whose retry reloads everything, and pull-to-refresh dismisses that snackbar and
 * reloads. The companion Launcher puts a status extra in the intent, and that extra picks the
 * starting tab.
 */
package com.ralnoto.tracker.shared.features.programs.programsList.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import brand.BrandTheme
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.features.analytics.TrackingState
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.common.ui.recyclerView.pagingRecyclerView.PagingRecyclerView
import app.di.InjectorComponent
import com.ralnoto.tracker.shared.features.programs.programDetails.ui.ProgramDetailsActivity
import app.common.OnceValue
import ui.snackbar.ErrorInfo
import analytics.events.ScreenEvent
import app.imageloading.ImageLoader
import javax.inject.Inject
import app.paging.PagingScrollListener
import app.programs.ui2.ProgramsListAdapter
import app.programs.ui2.ProgramsViewModel
import resources.R
import app.screens2.BaseActivity
import app.snackbar.SnackbarUtils
import app.ui2.ViewAnimations
import app.programs.ui3.ProgramStatusSelectorUiModel.ProgramStatus
import app.programs.ui3.ProgramsListsUiModel

class ProgramsListActivity : BaseActivity() {

    @Inject
    lateinit var brandManager: BrandTheme

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var imageDownloadService: ImageLoader

    private var snackbar: BaseTransientBottomBar<*>? = null

    // Whether more upcoming / past programs can still be paged in
    private var hasUpcoming = false

    private var hasPast = false

    /**
     * The order here sets page positions: index 0 is UPCOMING and index 1 is PAST. configureTab,
     * the pager adapter and selectTabFromIntent all index into this list.
     */
    private val tabs: List<Pair<ProgramStatus, Int>> =
        listOf(
            ProgramStatus.UPCOMING to R.string.tracker__p_upcoming,
            ProgramStatus.PAST to R.string.tracker__p_past
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (applicationContext as InjectorComponent).injector.inject(this)
        // Called before setContentView, ahead of any view inflation for this screen.
        brandManager.applyBrandTheme(this)
        setContentView(R.layout.tracker__a_programs)

        val toolbar = findViewById<Toolbar>(R.id.programListToolbar)
        ViewAnimations.setupToolbar(toolbar, this, brandManager)

        val viewModel = ViewModelProvider(this).get(ProgramsViewModel::class.java)

        val onProgramClick: (String) -> Unit = { programId ->
            ProgramDetailsActivity.launch(this, programId)
        }

        // There is one adapter per tab, and both share the click handler. The pager adapter
        // attaches them to the pages, and onListsUpdated refills them.
        val upcomingAdapter = ProgramsListAdapter(imageDownloadService, onProgramClick)
        val pastAdapter = ProgramsListAdapter(imageDownloadService, onProgramClick)
        setupTabs(viewModel, upcomingAdapter, pastAdapter)

        val swipeRefresh = setupSwipeRefresh(viewModel)

        // Registered after swipeRefresh exists, so an error can stop the refresh spinner before
        // the snackbar is shown.
        viewModel.errorReporter.liveData.observe(this) { value ->
            onDetailsChanged(swipeRefresh, viewModel, value)
        }

        viewModel.programsLiveData.observe(this) { pair ->
            onListsUpdated(swipeRefresh, upcomingAdapter, pastAdapter, pair)
        }

        // Starts the first load, and its results come back through the two observers above.
        viewModel.loadAllPrograms()

        trackScreenOpened()
    }

    /**
     * Only the second element of the pair is read. The has-more flags are updated before the
     * items, so the next paging check sees the new state. notifyDataSetChanged rebinds every row.
     */
    private fun onListsUpdated(
        swipeRefresh: SwipeRefreshLayout?,
        upcomingAdapter: ProgramsListAdapter,
        pastAdapter: ProgramsListAdapter,
        listsPair: Pair<*, ProgramsListsUiModel>
    ) {
        val uiModel = listsPair.second

        swipeRefresh?.isRefreshing = false

        hasUpcoming = uiModel.hasMoreUpcoming
        hasPast = uiModel.hasMorePast

        upcomingAdapter.items = uiModel.upcomingPrograms
        upcomingAdapter.notifyDataSetChanged()

        pastAdapter.items = uiModel.pastPrograms
        pastAdapter.notifyDataSetChanged()
    }

    private fun onDetailsChanged(
        swipeRefresh: SwipeRefreshLayout?,
        viewModel: ProgramsViewModel,
        stringOnceValue: OnceValue<ErrorInfo>
    ) {
        swipeRefresh?.isRefreshing = false

        bindProgramDetails(viewModel, stringOnceValue)
    }

    /**
     * The result is nullable, and every call goes through ?., so a layout without this view just
     * skips the colour and the listener.
     */
    private fun setupSwipeRefresh(viewModel: ProgramsViewModel): SwipeRefreshLayout? {
        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.tracker__as_root)
        swipeRefresh?.setColorSchemeColors(brandManager.getThemeColor(this, R.attr.refreshColor))
        swipeRefresh?.setOnRefreshListener {
            onRefresh(viewModel)
        }

        return swipeRefresh
    }

    private fun setupTabs(
        viewModel: ProgramsViewModel,
        upcomingAdapter: ProgramsListAdapter,
        pastAdapter: ProgramsListAdapter
    ) {
        val viewPager = findViewById<ViewPager2>(R.id.tracker__p_pager)
        val tabLayout = findViewById<TabLayout>(R.id.tracker__p_tabs)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
                // noop
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // noop
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Tags are set in configureTab, and a tab without a ProgramStatus tag is ignored.
                val status = tab.tag as? ProgramStatus ?: return
                viewModel.selectStatus(status)
            }
        })

        viewPager.adapter = createPagerAdapter(viewModel, upcomingAdapter, pastAdapter)
        // The mediator calls configureTab once per page position, which gives each tab its tag and
        // title.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> configureTab(tab, position) }.attach()
        // Swiping is disabled, so pages change only through tab taps or selectTabFromIntent.
        viewPager.isUserInputEnabled = false

        // Runs after the adapter and mediator are attached, so the target position already exists.
        selectTabFromIntent(viewPager)
    }

    private fun selectTabFromIntent(viewPager: ViewPager2) {
        try {
            val intent = intent ?: return
            // The key matches the one in createIntent. With no extra, the pager stays on position
            // 0. For example, PAST gives indexOfFirst = 1, which leads to setCurrentItem(1,
            // false), a jump without animation.
            val status = intent.getSerializableExtra("PROGRAM_STATUS") as? ProgramStatus ?: return
            val position = tabs.indexOfFirst { it.first == status }
            if (position != -1) {
                viewPager.setCurrentItem(position, false)
            }
        } catch (ex: Throwable) {
            // Any failure while reading the extra is logged, and the pager keeps its default tab.
            Logger2.logException(ex)
        }
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        // position must be within tabs, which holds because getItemCount returns tabs.size.
        val (status, titleRes) = tabs[position]
        tab.tag = status
        tab.text = getString(titleRes)
    }

    private fun trackScreenOpened() {
        val screenState = TrackingState()

        // Both fields are set to the app name string.
        screenState.rootActivityName = getString(R.string.tracker__app_name)
        screenState.screenTitle = getString(R.string.tracker__app_name)
        analytics.trackEvent(ScreenEvent.WOL_PROGRAM_DETAILS_SCREEN_CREATED, screenState)
    }

    /**
     * The inflated layout's root must be a PagingRecyclerView, or the cast throws. The loadNext
     * and hasMore lambdas are invoked each time the listener asks, not captured as values.
     */
    private fun createPagingView(
        parent: ViewGroup,
        pageSize: Int,
        loadNext: () -> Unit,
        hasMore: () -> Boolean
    ): PagingRecyclerView {
        val layoutInflater = layoutInflater
        val viewHolder = layoutInflater.inflate(R.layout.tracker__item_paging_recycler_view, parent, false)
        val pagingRecyclerView = viewHolder as PagingRecyclerView

        pagingRecyclerView.onScrollListener = (object : PagingScrollListener(pagingRecyclerView, true, pageSize) {
            override fun canLoadMore(): Boolean {
                return hasMore.invoke()
            }

            override fun loadNextPage() {
                loadNext.invoke()
            }
        })

        return pagingRecyclerView
    }

    private fun createPagerAdapter(
        viewModel: ProgramsViewModel,
        upcomingAdapter: ProgramsListAdapter,
        pastAdapter: ProgramsListAdapter
    ): RecyclerView.Adapter<RecyclerView.ViewHolder> {

        return object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int = tabs.size

            /**
             * The view type is the status ordinal. onCreateViewHolder treats UPCOMING's ordinal as
             * the upcoming page and every other value as the past page.
             */
            override fun getItemViewType(position: Int): Int {
                return tabs[position].first.ordinal
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = if (viewType == ProgramStatus.UPCOMING.ordinal) {
                    createPagingView(parent, viewModel.pageSize, loadNext = { viewModel.loadUpcomingPrograms() }, hasMore = { hasUpcoming })
                } else {
                    createPagingView(parent, viewModel.pageSize, loadNext = { viewModel.loadPastPrograms() }, hasMore = { hasPast })
                }

                return object : RecyclerView.ViewHolder(view) {}
            }

            /**
             * Binding only attaches the matching list adapter to the inner recyclerView, and it
             * does nothing if that view is null.
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val pagingRecyclerView = holder.itemView as PagingRecyclerView
                val viewType = getItemViewType(position)

                if (viewType == ProgramStatus.UPCOMING.ordinal) {
                    pagingRecyclerView.recyclerView?.adapter = upcomingAdapter
                } else if (viewType == ProgramStatus.PAST.ordinal) {
                    pagingRecyclerView.recyclerView?.adapter = pastAdapter
                }
            }
        }
    }

    /**
     * Dismisses any existing error snackbar before reloading, so a stale error does not stay on
     * screen during the new load.
     */
    private fun onRefresh(viewModel: ProgramsViewModel) {
        snackbar?.dismiss()
        snackbar = null

        viewModel.loadAllPrograms()
    }

    private fun bindProgramDetails(
        viewModel: ProgramsViewModel,
        programDetailsValue: OnceValue<ErrorInfo>
    ) {
        val programsLayout = findViewById<ViewGroup>(R.id.programDetailsLayout)
        // The previous snackbar is passed in and the returned one is kept, so the next call or
        // onRefresh can reach it. consume() takes the one-time error, and the retry lambda reloads
        // both lists.
        snackbar = SnackbarUtils.buildSnackbar(
            snackbar,
            programsLayout,
            programDetailsValue.consume(),
            viewModel.errorReporter,
            { viewModel.loadAllPrograms() }
        )
    }

    companion object Launcher {

        /**
         * With no status given, the screen opens on the upcoming tab.
         */
        fun start(hostActivity: Activity, programStatus: ProgramStatus = ProgramStatus.UPCOMING) {
            val intent = createIntent(hostActivity, programStatus)
            hostActivity.startActivity(intent)
        }

        fun createIntent(context: Context, programStatus: ProgramStatus): Intent {
            return Intent(context, ProgramsListActivity::class.java).apply {
                // The enum is stored through the Serializable overload of putExtra and is read
                // back with getSerializableExtra in selectTabFromIntent.
                putExtra("PROGRAM_STATUS", programStatus)
            }
        }
    }
}
