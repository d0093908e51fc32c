package app.bodyvalues2

import app.domain.DomainModelCollection
import app.domain.model.BloodworksDomainModel
import app.domain.model.BodyPhysicalValuesDomainModel
import app.domain.model.HealthMeasurementDomainModel
import app.domain.model.HeartrateDomainModel
import io.reactivex.Observable

/**
 * The user's latest body values, grouped as the body screen shows them.
 */
interface BodyValuesRepository {
    fun getBloodworks(): Observable<BloodworksDomainModel>

    fun getHeartRates(): Observable<HeartrateDomainModel>

    fun getPhysicalValues(): Observable<BodyPhysicalValuesDomainModel>

    /** The latest reading of every body measurement. */
    fun observeLatestBodyValues(): Observable<HealthMeasurementDomainModel>

    /** The body measurements of the last year, one model per reading. */
    fun observeBodyValuesHistory(): Observable<DomainModelCollection>
}
