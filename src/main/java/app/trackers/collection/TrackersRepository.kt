package app.trackers.collection

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * The user's connected tracker services (remote connections plus the device health sources) as
 * TrackerConnectionDomainModel items of one collection.
 */
interface TrackersRepository {

    /** One request for the connected services; the request runs when the Single is subscribed. */
    fun observeConnectedServices(): Single<DomainModelCollection>

    /** The connected trackers, for screens that show them. */
    fun getConnectedTrackers(): Single<DomainModelCollection> = observeConnectedServices()

    /** The connected trackers, for checks that only need to know whether there are any. */
    fun getTrackers(): Single<DomainModelCollection> = observeConnectedServices()

    /**
     * Called when a caller no longer needs the result. Requests of this repository are not shared
     * between callers, so disposing the caller's subscription already stops the request.
     */
    fun cancel() {}
}
