package bodyvalues

import app.domain.DomainModelCollection
import app.domain.model.BloodworksDomainModel
import app.domain.model.HealthMeasurementDomainModel
import io.reactivex.Single

/**
 * Where the body screen's values come from: the user's blood test results and body measurements.
 */
interface BodyValuesDataSource {
    /** The latest blood test result; a value it does not hold stays null. */
    fun getBloodworks(): Single<BloodworksDomainModel>

    /** Per value, the newest one measured during the last year (null when none was). */
    fun getQuasaVoForLastYear(): Single<BloodworksDomainModel>

    /** The latest reading of every body measurement, one model. */
    fun getLatestBodyValues(): Single<HealthMeasurementDomainModel>

    /** The body measurements of the last year, newest first, one model per reading. */
    fun getBodyValuesHistory(): Single<DomainModelCollection>
}
