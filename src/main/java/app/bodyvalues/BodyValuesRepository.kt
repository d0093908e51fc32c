package app.bodyvalues

import app.di.RetrofitServiceProvider
import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.domain.model.BloodworksDomainModel
import app.domain.model.HealthMeasurementDomainModel
import app.links.findLinkPath
import app.tags2.HealthRepositoryImpl
import bodyvalues.BodyValuesDataSource
import com.ralnoto.tracker.legacy.model.beans.BloodworkDatum
import com.ralnoto.tracker.legacy.model.beans.base.BaseResult
import com.ralnoto.tracker.legacy.network.service.rest.RestUser
import com.ralnoto.tracker.legacy.utils.DateUtils2
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function5
import java.util.Calendar

/**
 * The body values of the signed-in user from the REST backend: loads the user, follows the
 * user's link of each collection (bloodworks, weights, bmis, bodies, heartrates, bloodpressures)
 * and reads the pages through [RestUser].
 */
class BodyValuesRepository(private val retrofitServices: RetrofitServiceProvider) : BodyValuesDataSource {

    companion object {
        private const val RELATION_PREFIX = "http://fenveria.com/rels#"

        /** The most records one history request reads per collection. */
        private const val HISTORY_LIMIT = "250"
    }

    private val userDataSource = HealthRepositoryImpl(retrofitServices)

    override fun getBloodworks(): Single<BloodworksDomainModel> =
        fetch("bloodworks", latestQuery()) { service, path, query -> service.getBloodworks(path, query) }
            .map { page -> toBloodworks(first(page)) }

    override fun getQuasaVoForLastYear(): Single<BloodworksDomainModel> =
        fetch("bloodworks", lastYearQuery()) { service, path, query -> service.getBloodworks(path, query) }
            .map { page ->
                // ISO UTC times sort in time order as text.
                val results = page.data.orEmpty().filterNotNull().sortedByDescending { it.time ?: "" }
                BloodworksDomainModel(
                    results.firstNotNullOfOrNull { it.tsc },
                    results.firstNotNullOfOrNull { it.ldl },
                    results.firstNotNullOfOrNull { it.hdl },
                    results.firstNotNullOfOrNull { it.tgl },
                    results.firstNotNullOfOrNull { it.fbg },
                    results.firstNotNullOfOrNull { it.a1c }
                )
            }

    override fun getLatestBodyValues(): Single<HealthMeasurementDomainModel> = Single.zip(
        fetch("weights", latestQuery()) { service, path, query -> service.getWeights(path, query) },
        fetch("bmis", latestQuery()) { service, path, query -> service.getBMIs(path, query) },
        fetch("bodies", latestQuery()) { service, path, query -> service.getBodies(path, query) },
        fetch("heartrates", latestQuery()) { service, path, query -> service.getHeartRates(path, query) },
        fetch("bloodpressures", latestQuery()) { service, path, query -> service.getBloodPressures(path, query) },
        Function5 { weights, bmis, bodies, heartRates, bloodPressures ->
            val weight = first(weights)
            val body = first(bodies)
            val bloodPressure = first(bloodPressures)
            HealthMeasurementDomainModel(
                weight = weight?.mass,
                bmi = first(bmis)?.bmi,
                waist = body?.waist,
                fatMass = weight?.fatMass,
                height = body?.height,
                restingBpm = first(heartRates)?.resting,
                systolic = bloodPressure?.systolic,
                diastolic = bloodPressure?.diastolic
            )
        })

    override fun getBodyValuesHistory(): Single<DomainModelCollection> = Single.zip(
        fetch("weights", lastYearQuery()) { service, path, query -> service.getWeights(path, query) },
        fetch("bmis", lastYearQuery()) { service, path, query -> service.getBMIs(path, query) },
        fetch("bodies", lastYearQuery()) { service, path, query -> service.getBodies(path, query) },
        fetch("heartrates", lastYearQuery()) { service, path, query -> service.getHeartRates(path, query) },
        fetch("bloodpressures", lastYearQuery()) { service, path, query -> service.getBloodPressures(path, query) },
        Function5 { weights, bmis, bodies, heartRates, bloodPressures ->
            // One model per reading, holding only what that reading measured.
            val readings = ArrayList<HealthMeasurementDomainModel>()
            weights.data.orEmpty().filterNotNull().mapTo(readings) {
                HealthMeasurementDomainModel(weight = it.mass, fatMass = it.fatMass, time = it.time)
            }
            bmis.data.orEmpty().filterNotNull().mapTo(readings) {
                HealthMeasurementDomainModel(bmi = it.bmi, time = it.time)
            }
            bodies.data.orEmpty().filterNotNull().mapTo(readings) {
                HealthMeasurementDomainModel(waist = it.waist, height = it.height, time = it.time)
            }
            heartRates.data.orEmpty().filterNotNull().mapTo(readings) {
                HealthMeasurementDomainModel(restingBpm = it.resting, time = it.time)
            }
            bloodPressures.data.orEmpty().filterNotNull().mapTo(readings) {
                HealthMeasurementDomainModel(systolic = it.systolic, diastolic = it.diastolic, time = it.time)
            }
            // ISO UTC times sort in time order as text.
            DomainModelCollection(readings.sortedByDescending { it.time ?: "" }.map { it as DomainModel })
        })

    /** Loads the user, then the first page of the user's collection [relation] with [query]. */
    private fun <T> fetch(
        relation: String,
        query: Map<String, String>,
        request: (RestUser, String, Map<String, String>) -> Observable<T>
    ): Single<T> = userDataSource.getUser().flatMap { user ->
        val path = user.links?.findLinkPath(RELATION_PREFIX + relation)
            ?: throw IllegalStateException("No relation $RELATION_PREFIX$relation found")
        request(retrofitServices.getService(RestUser::class), path, query).firstOrError()
    }

    /** The newest record not deleted. */
    private fun latestQuery(): Map<String, String> = mapOf(
        "limit" to "1",
        "before" to DateUtils2.formatNow(),
        "deleted" to false.toString()
    )

    /** The records of the last twelve months not deleted. */
    private fun lastYearQuery(): Map<String, String> {
        val yearAgo = Calendar.getInstance()
        yearAgo.add(Calendar.YEAR, -1)
        return mapOf(
            "from" to DateUtils2.toIsoString(yearAgo),
            "before" to DateUtils2.formatNow(),
            "limit" to HISTORY_LIMIT,
            "deleted" to false.toString()
        )
    }

    /** The one record a latest query reads, or null when there is none. */
    private fun <T> first(page: BaseResult<T>): T? = page.data.orEmpty().firstOrNull { it != null }

    private fun toBloodworks(result: BloodworkDatum?): BloodworksDomainModel =
        BloodworksDomainModel(result?.tsc, result?.ldl, result?.hdl, result?.tgl, result?.fbg, result?.a1c)
}
