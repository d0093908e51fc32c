package app.health

import io.reactivex.Observable

/**
 * The physical-health (body) score of the health score.
 */
interface PhysicalHealthRepository {
    fun observe(): Observable<PhysicalScoreDomainModel>
}
