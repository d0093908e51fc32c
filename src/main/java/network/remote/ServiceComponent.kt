package network.remote

import io.reactivex.Single

/**
 * The tracker data of the REST backend: the user's connections to tracker services, and the
 * catalog of tracker services. NetworkRepository implements it.
 */
interface ServiceComponent {
    /** All of the user's connections (a CollectionModel of ConnectionModel). */
    val connections: Single<out Any>

    /** The catalog's tracker services (a CollectionModel of ServiceModel). */
    val services: Single<out Any>
}
