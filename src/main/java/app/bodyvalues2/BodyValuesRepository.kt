package app.bodyvalues2

import app.domain.model.BloodworksDomainModel
import app.domain.model.BodyPhysicalValuesDomainModel
import app.domain.model.HeartrateDomainModel
import io.reactivex.Observable

/**
 * The user's latest body values, grouped as the body screen shows them.
 */
interface BodyValuesRepository {
    fun getBloodworks(): Observable<BloodworksDomainModel>

    fun getHeartRates(): Observable<HeartrateDomainModel>

    fun getPhysicalValues(): Observable<BodyPhysicalValuesDomainModel>
}
