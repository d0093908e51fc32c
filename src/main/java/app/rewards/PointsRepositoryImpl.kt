/*
 * Loads rewards points data from the network sources, maps it to domain models and publishes the
 * results through two BehaviorSubjects exposed as Flowables: one for the earning header and
 * campaign screen, one for a month of history. getFrequencyFlow starts loadEarningHeader, which
 * zips four requests and caches their mapped pieces in lateinit fields. filterFrequency re-emits a
 * collection rebuilt from that cache. getHistoryFlow starts fetchHistory, which caches the
 * unfiltered month in historyDomainModel, and filterHistory re-emits filtered copies of it. cancel
 * disposes running loads and completes both subjects, which the next get*Flow call then replaces.
 */
package app.rewards

import datasource.CatalogUriDataSource
import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.domain.model2.CampaignFrequency
import app.domain.model2.CampaignDomainModel
import app.domain.model2.EarningHeaderDomainModel
import app.domain.model2.FrequencyFilterDomainModel
import app.domain.model2.FrequencyOptionDomainModel
import app.domain.model2.PointsExpiryDomainModel
import app.domain.model2.SpecialDomainsDomainModel
import history.HistoryLabel
import app.history.HistoryDomainModel
import app.history.HistoryFilter
import app.history.HistoryHeader
import history.PointsHistoryItem
import app.history.MonthGroup
import history.HistoryType
import app.points.usecase.PointsRepository
import app.points.wallet.WalletUnits
import app.points2.PointsDataSource
import app.tags2.AssetRepository
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.fenveria.points.data.models.PointsHistoryModel
import com.fenveria.points.data.models.PointsStatusModel
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatModel
import com.ralnoto.tracker.shared.network.models.FormatType
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.disposables.Disposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Parses month keys such as "202403" into midnight on the first day of that month, in the default
 * time zone.
 */
private val monthFormat = SimpleDateFormat("yyyyMM")

open class PointsRepositoryImpl(

    private val catalogUriNetworkDataSource: CatalogUriDataSource,
    private val pointsNetWorkDataSource: PointsDataSource,
    private val dataDomainModelMapper: RewardsPointsMapper,
    private val mediumDataSource: AssetRepository
) : PointsRepository {

    // Subscription of the latest fetchHistory; it is replaced and disposed when a newer fetch
    // starts, and disposed by cancel.
    private var loadDisposable: Disposable? = null

    // Subscription of the latest loadEarningHeader, disposed before a new load starts and by
    // cancel.
    private var headerDisposable: Disposable? = null

    // Last unfiltered month emitted by fetchHistory; filterHistory always filters from this copy,
    // so successive filters do not compound, and it must have been assigned by a successful fetch
    // before filterHistory reads it.
    private lateinit var historyDomainModel: HistoryDomainModel

    // This field and the three lists below are assigned together inside the zip of
    // loadEarningHeader, and filterFrequency rebuilds its collection from them, so they must be
    // set by a successful header load first.
    private lateinit var earningHeaderDomainModel: EarningHeaderDomainModel

    private lateinit var listPointsExpiryDomainModel: List<PointsExpiryDomainModel>

    private lateinit var listCampaignDomainModel: List<CampaignDomainModel>

    private lateinit var listFrequencyDomainModel: List<FrequencyOptionDomainModel>

    // Replays the latest history model to each new subscriber; once completed or errored it is
    // swapped for a new subject by getHistoryFlow.
    private var historySubject: BehaviorSubject<HistoryDomainModel> = BehaviorSubject.create()

    // Replays the latest earning collection; swapped for a new subject by getFrequencyFlow once
    // completed or errored.
    private var frequencySubject: BehaviorSubject<DomainModelCollection> = BehaviorSubject.create()

    companion object {
        // Comparators are stateless singletons reused across the class.
        // Sorts history entries newest-first by ISO date.
        private val historyComparator = Comparator<PointsHistoryItem> { first, second ->
            DateUtils2.parseIsoDateCalendar(second.date).compareTo(DateUtils2.parseIsoDateCalendar(first.date))
        }

        // Sorts campaigns oldest-first by their ISO date.
        private val categoryComparator = Comparator<CampaignDomainModel> { first, second ->
            DateUtils2.parseIsoDateCalendar(first.campaignStatus).compareTo(DateUtils2.parseIsoDateCalendar(second.campaignStatus))
        }
    }

    // Returns true when the item's subcategory is contained in the selected subcategories;
    // "all", an empty selection or an item without a subcategory match everything.
    private fun matchesSubCategory(selectedSubCategory: String, itemSubCategory: String?): Boolean {
        // The selection is the comma-joined list from filterHistory, so it is split back into names:
        // a category matches only if its name equals one of them.
        return if (selectedSubCategory.isEmpty() || selectedSubCategory == "all" || itemSubCategory.isNullOrEmpty()) true
        else selectedSubCategory.split(", ").contains(itemSubCategory)
    }

    // Extracts the sorted de-duplicated category names from the history items.
    // Returns an empty list unless there is more than one category.
    private fun buildSubCategories(list: List<PointsHistoryItem>): List<HistoryLabel> {
        val result = mutableListOf<HistoryLabel>()
        // Example: items with categories B, A, B and one without a category give [A, B], which
        // becomes [all, A, B]; a single category yields an empty list.
        val categories = list.asSequence().filterNotNull().mapNotNull { it.category }.distinct().toList()
        if (categories.size > 1) {
            // "all" first, then the real categories A-Z
            result.add(HistoryLabel("all"))
            result.addAll(categories.sortedBy { it.name })
        }
        return result
    }

    // Signed contribution a history entry has on the balance:
    // pending entries are zero, earned points are positive,
    // spent or expired points are negative (same amount, sign flipped).
    private fun signedAmount(item: PointsHistoryItem): Double {
        // Pending entries are left out of the day totals built by groupItemsByDay.
        if (item.isPending) {
            return 0.0
        }
        val amount = item.amount
        // Examples: EARNED 50 gives +50, SPENT 30 gives -30, and SPENT with a null, zero or
        // negative amount gives 0.
        return when {
            // Points earned increase the balance.
            item.type == HistoryType.EARNED -> amount ?: 0.0
            // Points spent or expired decrease the balance.
            item.type == HistoryType.SPENT || item.type == HistoryType.EXPIRED ->
                if ((amount ?: 0.0) > 0.0) -amount!! else 0.0
            // Any other transaction type does not move the balance.
            else -> 0.0
        }
    }

    // Calendar.add carries into the next year, so December 2023 becomes January 2024.
    private fun addOneMonth(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar.add(Calendar.MONTH, 1)
        return calendar.time
    }

    // Fetches one page, flattens its data list and, for each entry, resolves the image of its
    // "fe_icon" campaign label and writes that href into the entry itself before re-collecting.
    // concatMapSingle handles one entry at a time, so the list keeps the server order.
    private fun loadPointsHistory(params: HashMap<String, String>): Single<List<PointsHistoryModel>> {
        return pointsNetWorkDataSource.getPointsHistory(params)
            .flattenAsFlowable { it.data }
            .concatMapSingle { modelData ->
                val campaign = modelData.campaign
                val labelModel = campaign?.labels?.firstOrNull { lm -> lm.key.equals("fe_icon") }
                // loadFormatIcon falls back to an empty FormatModel, so a missing or failing icon
                // never fails the whole history.
                val iconSingle = loadFormatIcon(mediumDataSource, labelModel?.value)

                iconSingle.flatMap { fm ->
                    modelData.iconHref = fm.href
                    Single.just(modelData)
                }
            }
            .toList()
    }

    // Returns an empty FormatModel without a request when id is null or empty, and also when the
    // asset lookup errors.
    fun loadFormatIcon(mediumDataSource: AssetRepository, id: String?): Single<FormatModel> {
        return if (id.isNullOrEmpty()) Single.just(FormatModel()) else
            mediumDataSource.getFormatForAsset(id, FormatType.IMAGE_TYPE).onErrorReturn { FormatModel() }
    }

    // Sums the earned points of the history entries, excluding pending ones.
    private fun sumEarnedPoints(list: List<PointsHistoryItem>): Double =
        list.filterNotNull()
            .filter { it.type == HistoryType.EARNED && !it.isPending }
            .sumOf { it.amount ?: 0.0 }

    // Waits for the shop URI, default wallet balance, campaigns and points status together; if any
    // of the four fails, the zip fails and the error goes to frequencySubject.
    private fun loadEarningHeader() {
        val shopUriSingle = getRewardShopUri()
        val balanceSingle = WalletUnits.fetchDefaultWallet(pointsNetWorkDataSource)
        val campaignsSingle = pointsNetWorkDataSource.getAllLoyaltyCampaigns()
        val pointsStatusSingle = pointsNetWorkDataSource.getPointsStatus()

        val collectionSingle = Single.zip(shopUriSingle, balanceSingle, campaignsSingle, pointsStatusSingle) {
                shopUri, points, campaigns, pointsStatus ->

            earningHeaderDomainModel = EarningHeaderDomainModel(points, shopUri)

            // The cache fields are assigned here, as a side effect inside the zip function, only
            // when all four requests succeeded.
            listPointsExpiryDomainModel = buildExpiringPoints(pointsStatus)
            listCampaignDomainModel = dataDomainModelMapper.toCampaignItems(campaigns.data)
            listFrequencyDomainModel = dataDomainModelMapper.toFrequencies(campaigns.data)

            mapToDomainModelCollection(
                earningHeaderDomainModel,
                listPointsExpiryDomainModel,
                listCampaignDomainModel,
                listFrequencyDomainModel
            )
        }

        // The zip function and the mapping run on the computation scheduler.
        val observedSingle = collectionSingle.subscribeOn(Schedulers.computation())

        // This field holds the latest header load; an earlier one still in flight is disposed.
        headerDisposable?.dispose()
        headerDisposable = observedSingle.subscribe(
            {
                // Emitted to every current and later subscriber of the frequency flow.
                frequencySubject.onNext(it)
            },
            {
                Logger2.logException(it)
                // onError terminates the subject: filterFrequency then refuses to run, and the
                // next getFrequencyFlow creates a new subject.
                frequencySubject.onError(it)
            }
        )
    }

    // Groups the entries by day (first ten characters of the date), newest day first,
    // and sums each day's signed balance change.
    private fun groupItemsByDay(list: List<PointsHistoryItem>, isFiltered: Boolean): List<MonthGroup> {
        // LinkedHashMap keeps insertion order, and items are inserted newest first, so the groups
        // come out newest day first.
        val result = LinkedHashMap<String, MonthGroup>()
        for (item in list.toMutableList().sortedWith(historyComparator)) {
            // An ISO date such as "2024-03-15T10:00:00Z" gives the key "2024-03-15"; the date must
            // be at least ten characters long.
            val dayKey = item.date.substring(0, 10)
            val group = result[dayKey]
            if (group != null) {
                // Accumulate the daily balance change for this day's group.
                val amount = signedAmount(item)
                // Example: a day with EARNED 100 and SPENT 40 gets a total of 60; a null total
                // stays null.
                group.total = group.total?.plus(amount)
                group.items.add(item)
            } else {
                // First entry of the day: start a new group.
                result[dayKey] = MonthGroup(
                    dayKey,
                    signedAmount(item),
                    mutableListOf(item),
                    isFiltered
                )
            }
        }
        return result.values.toList()
    }

    private fun buildExpiringPoints(model: CollectionModel<PointsStatusModel>): List<PointsExpiryDomainModel> {

        // Only the first non-null status entry is used; without one, no expiry rows are shown.
        val pointsStatusModel = model.data.filterNotNull().firstOrNull() as PointsStatusModel?
            ?: return listOf()

        // Keep only points expiring within the next three months.
        val map = pointsStatusModel.pointsExpiringBreakdown
            .filter { (key, _) -> DateUtils2.isNotAfterMonthOffset(3, key) }

        // Example: with two breakdown months inside the three-month window, both entries get
        // isMultipleExpires true; with one, it is false.
        val result = map.map { (key, value) ->
            PointsExpiryDomainModel(
                value, key,
                isMultipleExpires = map.size > 1
            )
        }

        return result
    }

    // Builds the screen in a fixed order: the header, any expiry rows, one special-campaigns block
    // sorted by categoryComparator, then the frequency filter and the campaigns grouped by the
    // mapper for the selected frequency. Example: options [weekly, monthly] and no key select
    // weekly and keep only the weekly campaigns.
    open fun mapToDomainModelCollection(
        earningHeaderDomainModel: EarningHeaderDomainModel,
        listPointsExpiryDomainModel: List<PointsExpiryDomainModel>,
        listCampaignDomainModel: List<CampaignDomainModel>,
        listFrequencyDomainModel: List<FrequencyOptionDomainModel>,
        initialSelectedFrequencyType: String? = null
    ): DomainModelCollection {

        val jobList = mutableListOf<DomainModel>()
        jobList.add(earningHeaderDomainModel)

        if (listPointsExpiryDomainModel.isNotEmpty()) {
            jobList.addAll(listPointsExpiryDomainModel)
        }

        val specialDomainModel = listCampaignDomainModel
            .filter { it.campaignFrequencyType == CampaignFrequency.SPECIAL.value }

        if (specialDomainModel.isNotEmpty()) {
            jobList.add(
                SpecialDomainsDomainModel(
                    specialDomainModel.sortedWith(categoryComparator)
                )
            )
        }

        if (listFrequencyDomainModel.isNotEmpty()) {
            // Use the caller-supplied frequency, else default to the first one offered.
            val selectedFrequencyType = initialSelectedFrequencyType
                ?: listFrequencyDomainModel.first().frequencyType
            jobList.add(
                FrequencyFilterDomainModel(
                    FrequencyOptionDomainModel(selectedFrequencyType),
                    listFrequencyDomainModel
                )
            )
            // Show only the campaigns belonging to the selected frequency.
            val filteredCampaigns = listCampaignDomainModel
                .filter { it.campaignFrequencyType == selectedFrequencyType }
            // The mapper's result is cast to List<DomainModel> so it can be added to the job list.
            jobList.addAll(dataDomainModelMapper.groupAndOrder(filteredCampaigns) as List<DomainModel>)
        }

        return DomainModelCollection(jobList)
    }

    // The first transaction date comes from createdAt of the first-earning entry and is null when
    // that optional holds no entry. The header total sums earned non-pending points over all kept
    // entries, and the filter starts with "all" active.
    fun toHistoryDomainModel(
        month: String,
        historyItems: List<PointsHistoryModel>,
        earningFirstTime: OptionalValue<*>
    ): HistoryDomainModel {
        val first = earningFirstTime.value as PointsHistoryModel?
        val isoDate = first?.createdAt

        val firstTransaction = if (isoDate != null) {
            DateUtils2.parseIsoDateSafe(isoDate)
        } else null

        // Only entries with a known points type are kept.
        val history = historyItems.filterNotNull()
            .filter { HistoryType.fromValue(it.type ?: "") != null }
            .map { m ->
                dataDomainModelMapper.toHistoryEntry(
                    m
                )
            }

        val subCategories = buildSubCategories(history)

        return HistoryDomainModel(
            HistoryHeader(sumEarnedPoints(history), month, firstTransaction),
            HistoryFilter(listOf("all"), subCategories),
            history
        )
    }

    // Zips the history page with the first-earning request; if either fails, the returned Single
    // fails.
    open fun loadHistoryPage(month: String, params: HashMap<String, String>): Single<HistoryDomainModel> {
        val historySingle = loadPointsHistory(params)
        val firstEarningSingle = pointsNetWorkDataSource.getFirstEarnings()

        val historyDomainModelSingle = Single.zip(historySingle, firstEarningSingle) { historyItems, earningFirstTime ->
            toHistoryDomainModel(month, historyItems, earningFirstTime)
        }

        return historyDomainModelSingle
    }

    // Each call starts a new header load whose result goes to the shared subject, so every
    // subscriber sees it; LATEST backpressure keeps only the newest collection for slow consumers.
    override fun getFrequencyFlow(): Flowable<DomainModelCollection> {

        // Start over with a fresh subject when the current one is no longer usable.
        if (frequencySubject.hasComplete() || frequencySubject.hasThrowable()) {
            frequencySubject = BehaviorSubject.create()
        }

        // Load network data
        loadEarningHeader()

        return frequencySubject
            .toFlowable(BackpressureStrategy.LATEST)
            .onBackpressureLatest()
            .map { data ->
                data
            }
            .subscribeOn(Schedulers.io())
    }

    // Each call starts a new fetch; every emitted model is turned into a collection of header,
    // filter and one group per day.
    override fun getHistoryFlow(month: String): Flowable<DomainModelCollection> {

        // Start over with a fresh subject when the current one is no longer usable.
        if (historySubject.hasComplete() || historySubject.hasThrowable()) {
            historySubject = BehaviorSubject.create()
        }

        fetchHistory(month)

        return historySubject
            .toFlowable(BackpressureStrategy.LATEST)
            .onBackpressureLatest()
            .map {

                // Example: active ["all"] gives false, and active ["Food"] gives true.
                val isFiltered = (it.filter.activeSubCategories.isNotEmpty() && it.filter.activeSubCategories[0] != "all")

                DomainModelCollection(
                    it.header,
                    it.filter,
                    *groupItemsByDay(it.items, isFiltered).toTypedArray()
                )
            }
            .subscribeOn(Schedulers.io())
    }

    // Maps a missing "rewardshop" catalog entry to an empty URI instead of an error.
    override fun getRewardShopUri(): Single<String> {
        return catalogUriNetworkDataSource.getUriByName("rewardshop")
            .map { optional ->
                (optional.value as CatalogUriModel?)?.uri ?: ""
            }
    }

    // Example: "202403" requests from March 1 up to April 1 of 2024, both as ISO UTC strings of
    // local midnight, asking for at most 250 entries.
    override fun fetchHistory(month: String) {
        val date = monthFormat.parse(month)
        val dateFrom = DateUtils2.toIsoUtcString(date)
        val dateBefore = DateUtils2.toIsoUtcString(if (date != null) addOneMonth(date) else null)

        val historyParams = hashMapOf(
            Pair("fromDate", dateFrom),
            Pair("beforeDate", dateBefore),
            Pair("limit", "250")
        )

        // The Single is subscribed below, so no request starts before this point.
        val historyDomainModelSingle = loadHistoryPage(month, historyParams)

        val disposable = historyDomainModelSingle
            .subscribeOn(Schedulers.computation())
            .subscribe(
                {
                    // The unfiltered result is cached before it is emitted, so a later
                    // filterHistory filters this month.
                    historyDomainModel = it
                    historySubject.onNext(historyDomainModel)
                },
                {
                    Logger2.logException(it)
                    // onError terminates historySubject; filterHistory then only logs, and the
                    // next getHistoryFlow replaces the subject.
                    historySubject.onError(it)
                }
            )

        // Disposing the previous subscription drops a slower result from an older month, so it
        // cannot overwrite the newer one.
        this.loadDisposable?.dispose()
        this.loadDisposable = disposable
    }

    // Reuses the cached header data without a request, only changing the selected frequency key;
    // an active subject alone does not prove the cache was filled.
    override fun filterFrequency(key: String) {
        if (frequencySubject.hasComplete() || frequencySubject.hasThrowable()) {
            Logger2.logInfo("PointsRepository: Cannot filter frequency, subjectFrequency not ready")
        } else {
            frequencySubject.onNext(
                mapToDomainModelCollection(
                    earningHeaderDomainModel,
                    listPointsExpiryDomainModel,
                    listCampaignDomainModel,
                    listFrequencyDomainModel,
                    key
                )
            )
        }
    }

    // joinToString separates with ", ", the same separator matchesSubCategory splits on: ["Food",
    // "Travel"] becomes "Food, Travel". The header and its total stay unfiltered, the category
    // list stays complete, and an empty selection is shown as "all".
    override fun filterHistory(subCategoriesNames: List<String>) {
        if (historySubject.hasComplete() || historySubject.hasThrowable()) {
            Logger2.logInfo("PointsRepository: Cannot filter history, subjectHistory not ready")
        } else {
            val selection = subCategoriesNames.joinToString()
            // Items without a category match only when the selection is empty or "all".
            val filteredItems = historyDomainModel.items.filter {
                val category = it.category
                if (category == null) selection.isEmpty() || selection == "all"
                else matchesSubCategory(selection, category.name)
            }
            historySubject.onNext(
                HistoryDomainModel(
                    historyDomainModel.header,
                    HistoryFilter(
                        if (selection.isEmpty()) listOf("all") else subCategoriesNames,
                        historyDomainModel.filter.categories
                    ),
                    filteredItems
                )
            )
        }
    }

    // Completing both subjects ends the current subscribers' streams, and the next get*Flow call
    // creates new subjects.
    override fun cancel() {
        super.cancel()
        loadDisposable?.dispose()
        headerDisposable?.dispose()
        historySubject.onComplete()
        frequencySubject.onComplete()
    }
}
