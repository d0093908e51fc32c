/*
 * Builds a health-score summary that combines per-day deltas for the latest seven entries with one
 * delta over the last 7 days and one over the last 30 days. Each source starts from the current
 * user, follows the user's health-score collection link through the RequestFactory, then fetches
 * each entry's "self" link to get the detailed model. Every fetched model is turned into a
 * DayDomainModel whose segments come from buildDeltaSegments. The three sources run in parallel
 * and are zipped into one HsSummaryDomainModel, with any source's failure replaced by an empty
 * value.
 */
package app.healthscore2

import app.api.RequestFactory
import app.links.CollectionPaging
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel
import domain.DayDomainModel
import domain.DeltaSegment
import domain.HsSummaryDomainModel
import sources.HealthScoreSource
import datasource.UserDataSource

class HealthScoreDeltaRepository(
    private val userDataSource: UserDataSource,
    private val healthScoreDataSource: RequestFactory
) : HealthScoreSource {

    /**
     * Each read builds a new pipeline, so fetchUser runs three times per subscription, once inside
     * each source.
     */
    override val deltaSummary: Single<HsSummaryDomainModel>
        get() {
            // Each source logs its error and then swaps it for an empty OptionalValue, so a
            // failure in one source does not stop the other two from reaching the zip. subscribeOn
            // moves the network work onto the io scheduler, and observeOn moves the later steps
            // onto the computation scheduler.
            val lastSevenDaysSingleResource = lastSevenDaysDeltas
                .map { allDeltas -> OptionalValue(allDeltas) }
                .doOnError { throwable -> Logger2.logException(throwable) }
                .onErrorReturn { throwable -> emptySevenDaysResourceOnError(throwable) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())

            val oneWeekSingleResource = getPeriodDeltas(7)
                .map { latestDelta -> OptionalValue(latestDelta) }
                .doOnError { throwable -> Logger2.logException(throwable) }
                .onErrorReturn { throwable -> emptyWeekResourceOnError(throwable) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())

            val oneMonthSingleResource = getPeriodDeltas(30)
                .map { latestDeltas -> OptionalValue(latestDeltas) }
                .doOnError { throwable -> Logger2.logException(throwable) }
                .onErrorReturn { throwable -> emptyMonthResourceOnError(throwable) }
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())

            // zip waits until all three sources have emitted before it builds the summary, and the
            // error fallbacks above ensure that each one emits.
            return Single.zip(lastSevenDaysSingleResource, oneWeekSingleResource, oneMonthSingleResource) { t1, t2, t3 ->
                this.zipResources(t1, t2, t3)
            }
        }

    /**
     * Requests the collection with a count of 7, then loads each listed entry through its own self
     * link.
     */
    private val lastSevenDaysDeltas: Single<List<DayDomainModel>>
        get() {
            val userSingle = userDataSource.fetchUser()
            val healthScoresSingle = userSingle.flatMap { userModel ->
                val links = userModel.links
                if (links != null) {
                    val healthscoreLink = CollectionPaging.findLinkPath(links, "http://fenveria.com/rels#healthscores")
                    if (healthscoreLink != null) {
                        val healthScoreCall = healthScoreDataSource.createCallWithCount(healthscoreLink, 7)
                        if (healthScoreCall != null) {
                            return@flatMap healthScoreCall as Single<List<HealthScoreModel>>
                        }
                    }
                }
                // If the user has no links, no collection link, or no call, the throw becomes the
                // Single's error signal. deltaSummary then logs it and replaces it with an empty
                // value.
                throw NullPointerException("HealthScore link is null")
            }
            val healthScoreObservable = healthScoresSingle.toObservable()
            val healthScoreModelObservable = healthScoreObservable.flatMapIterable { healthScoreModels -> healthScoreModels }
            // concatMapEager subscribes to every per-entry request at once, on io, but emits the
            // results in the collection's order, so the list keeps the server's ordering.
            val healthScoreDayObservable = healthScoreModelObservable.concatMapEager { healthScoreModel ->
                val healthScoreLink = healthScoreModel.links?.let { CollectionPaging.findLinkPath(it, "self") }
                val healthScoreCall = healthScoreLink?.let {
                    healthScoreDataSource
                        .createCallWithLimit(it, -1).let { call -> call as Single<HealthScoreModel> }
                        .toObservable()
                        .subscribeOn(Schedulers.io())
                }
                if (healthScoreCall != null) {
                    return@concatMapEager healthScoreCall
                } else {
                    throw NullPointerException("HealthScore self link is null")
                }
            }
            // A missing delta score becomes 0 and a missing date becomes an empty string, so one
            // incomplete entry does not fail the whole list.
            val deltaDays = healthScoreDayObservable.map { hsModel ->
                DayDomainModel(
                    buildDeltaSegments(hsModel),
                    hsModel.delta?.score ?: 0,
                    hsModel.date ?: ""
                )
            }
            return deltaDays.toList()
        }

    /**
     * Same user-to-collection lookup as lastSevenDaysDeltas, but it takes only one entry and asks
     * for its self link with a limit of the negated day count. For example, days = 30 gives
     * createCallWithLimit(link, -30).
     */
    private fun getPeriodDeltas(days: Int): Single<DayDomainModel> {
        val userSingle = userDataSource.fetchUser()
        val healthScores = userSingle.flatMap { userModel ->
            val links = userModel.links
            if (links != null) {
                val healthScoreLink = CollectionPaging.findLinkPath(links, "http://fenveria.com/rels#healthscores")
                if (healthScoreLink != null) {
                    val healthScoreCall = healthScoreDataSource.createCallWithCount(healthScoreLink, 1)
                    if (healthScoreCall != null) {
                        return@flatMap healthScoreCall as Single<List<HealthScoreModel>>
                    }
                }
            }
            throw NullPointerException("HealthScore link is null")
        }
        // first() throws NoSuchElementException when the list is empty. That error goes through
        // the same log-and-empty fallback in deltaSummary.
        val healthScoreSingle = healthScores.map { c -> c.first() }
        val periodDelta = healthScoreSingle.flatMap { healthScore ->
            val links = healthScore.links
            if (links != null) {
                val healthScoreLink = CollectionPaging.findLinkPath(links, "self")
                if (healthScoreLink != null) {
                    val healthScoreCall = healthScoreDataSource.createCallWithLimit(healthScoreLink, -days)
                    if (healthScoreCall != null) {
                        return@flatMap healthScoreCall as Single<HealthScoreModel>
                    }
                }
            }
            throw NullPointerException("HealthScore self link is null")
        }
        return periodDelta.map { hsModel ->
            DayDomainModel(
                buildDeltaSegments(hsModel),
                hsModel.delta?.score ?: 0,
                hsModel.date ?: ""
            )
        }
    }

    /**
     * The Throwable is not used here, because logging already happened in doOnError. All three
     * fallbacks return an empty wrapper, so zipResources gets whatever value an empty
     * OptionalValue holds.
     */
    private fun emptySevenDaysResourceOnError(it: Throwable): OptionalValue<List<DayDomainModel>> {
        return OptionalValue()
    }

    private fun emptyWeekResourceOnError(it: Throwable): OptionalValue<DayDomainModel> {
        return OptionalValue()
    }

    private fun emptyMonthResourceOnError(it: Throwable): OptionalValue<DayDomainModel> {
        return OptionalValue()
    }

    /**
     * Unwraps the three results positionally: seven-day list, week delta, month delta.
     */
    private fun zipResources(lastSevenDaysDeltas: OptionalValue<List<DayDomainModel>>, lastWeekDelta: OptionalValue<DayDomainModel>, lastMonthDelta: OptionalValue<DayDomainModel>): HsSummaryDomainModel {
        return HsSummaryDomainModel(lastSevenDaysDeltas.value, lastWeekDelta.value, lastMonthDelta.value)
    }

    // Splits a non-zero score delta into one segment per contributing domain.
    fun buildDeltaSegments(hsModel: HealthScoreModel): List<DeltaSegment> {
        val deltaSegments = ArrayList<DeltaSegment>()
        // A null or zero overall score gives an empty list, even when subdeltas are non-zero.
        if (hsModel.delta != null && hsModel.delta!!.score != null && hsModel.delta!!.score != 0) {
            // A "version" explanation adds a segment that carries the whole overall score, and it
            // is placed ahead of any domain segments.
            val hasVersionChangeFlag = hsModel.explanations?.any { it.domain == "version" } == true
            if (hasVersionChangeFlag) {
                deltaSegments.add(DeltaSegment(hsModel.delta!!.score!!, "version"))
            }
            var domainDelta = hsModel.subdeltas
            if (domainDelta != null) {
                // Domain fields map to labels that differ from their names: activity→"movement",
                // mentalWellbeing→"feelings", physicalHealth→"body", selfControl→"indulgences".
                // Zero or null fields are skipped, and the order is fixed. For example, a score of
                // 5 with activity 3, sleep 0 and nutrition 2 gives [(3,"movement"),
                // (2,"nutrition")]. The segment values are not checked against the overall score.
                if (domainDelta.activity != null && domainDelta.activity != 0) {
                    deltaSegments.add(DeltaSegment(domainDelta.activity!!, "movement"))
                }
                if (domainDelta.mindfulness != null && domainDelta.mindfulness != 0) {
                    deltaSegments.add(DeltaSegment(domainDelta.mindfulness!!, "mindfulness"))
                }
                if (domainDelta.sleep != null && domainDelta.sleep != 0) {
                    deltaSegments.add(DeltaSegment(domainDelta.sleep!!, "sleep"))
                }
                if (domainDelta.mentalWellbeing != null && domainDelta.mentalWellbeing != 0) {
                    deltaSegments.add(DeltaSegment(domainDelta.mentalWellbeing!!, "feelings"))
                }
                if (domainDelta.physicalHealth != null && domainDelta.physicalHealth != 0) {
                    deltaSegments.add(DeltaSegment(domainDelta.physicalHealth!!, "body"))
                }
                if (domainDelta.nutrition != null && domainDelta.nutrition != 0) {
                    deltaSegments.add(DeltaSegment(domainDelta.nutrition!!, "nutrition"))
                }
                if (domainDelta.selfControl != null && domainDelta.selfControl != 0) {
                    deltaSegments.add(DeltaSegment(domainDelta.selfControl!!, "indulgences"))
                }
            }
        }
        return deltaSegments
    }
}
