/*
 * Exposes body-value data from BodyValuesDataSource as Observables subscribed on the IO scheduler.
 * Bloodwork results with missing markers are completed from last year's values. Heart rate and
 * physical values are projections of the latest body-values measurement.
 */
package app.quasavo

import bodyvalues.BodyValuesDataSource
import app.bodyvalues2.BodyValuesRepository
import app.domain.DomainModelCollection
import app.domain.model.BloodworksDomainModel
import app.domain.model.BodyPhysicalValuesDomainModel
import app.domain.model.HeartrateDomainModel
import app.domain.model.HealthMeasurementDomainModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
class BodyValuesRepositoryImpl(private val bodyValuesDataSource: BodyValuesDataSource) :
    BodyValuesRepository {
    override fun getBloodworks(): Observable<BloodworksDomainModel> {
        return bodyValuesDataSource.getBloodworks().flatMap { bloodworks ->
            // Missing values are filled in from the blood values of the last year
            val shouldReplace = listOf(
                bloodworks.tsc, bloodworks.hdl, bloodworks.ldl, bloodworks.hbA1cPercents,
                bloodworks.fbg, bloodworks.tgl
            ).any { it == null }

            // With all six markers present, the current result is emitted and the last-year
            // request is skipped.
            if (!shouldReplace) {
                return@flatMap Single.just<BloodworksDomainModel>(bloodworks)
            }

            // Each null field takes last year's value and present fields are kept: with only hdl
            // null, the result has the current tsc, ldl, tgl, fbg and hbA1cPercents plus last
            // year's hdl. The constructor's argument order is tsc, ldl, hdl, tgl, fbg,
            // hbA1cPercents.
            return@flatMap (bodyValuesDataSource.getQuasaVoForLastYear())
                .flatMap { quasaVoForLastYear ->
                    return@flatMap Single.just<BloodworksDomainModel>(
                        BloodworksDomainModel(
                            bloodworks.tsc
                                ?: quasaVoForLastYear.tsc,
                            bloodworks.ldl
                                ?: quasaVoForLastYear.ldl,
                            bloodworks.hdl
                                ?: quasaVoForLastYear.hdl,
                            bloodworks.tgl
                                ?: quasaVoForLastYear.tgl,
                            bloodworks.fbg
                                ?: quasaVoForLastYear.fbg,
                            bloodworks.hbA1cPercents
                                ?: quasaVoForLastYear.hbA1cPercents)
                    )
                }
        }
            .subscribeOn(Schedulers.io())
            .toObservable()
    }

    override fun observeLatestBodyValues(): Observable<HealthMeasurementDomainModel> {
        return bodyValuesDataSource.getLatestBodyValues()
            .subscribeOn(Schedulers.io())
            .toObservable()

    }

    override fun observeBodyValuesHistory(): Observable<DomainModelCollection> {
        return bodyValuesDataSource.getBodyValuesHistory()
            .subscribeOn(Schedulers.io())
            .toObservable()
    }

    /**
     * Takes resting bpm and both blood pressure values from the latest measurement, building its
     * own chain on observeLatestBodyValues.
     */
    override fun getHeartRates(): Observable<HeartrateDomainModel> =
        observeLatestBodyValues().map { HeartrateDomainModel(it.restingBpm, it.systolic, it.diastolic) }

    /**
     * Takes weight, BMI, waist, fat mass and height from the latest measurement, in the
     * constructor's argument order.
     */
    override fun getPhysicalValues(): Observable<BodyPhysicalValuesDomainModel> =
        observeLatestBodyValues().map { BodyPhysicalValuesDomainModel(it.weight, it.bmi, it.waist, it.fatMass, it.height) }
}
