/*
 * Adapts a ServiceComponent to TrackersRemoteDataSource by returning its connections and services
 * Singles unchanged, cast to typed collections.
 */
package app.di

import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ConnectionModel
import com.ralnoto.tracker.shared.network.models.ServiceModel
import io.reactivex.Single
import network.remote.ServiceComponent
import network.remote.TrackersRemoteDataSource

/**
 * NetworkRepository's connections and services (ServiceComponent hands them out untyped), typed as
 * the tracker list (ConnectedServicesRepository) reads them.
 */
@Suppress("UNCHECKED_CAST")
internal fun ServiceComponent.asTrackersRemoteDataSource(): TrackersRemoteDataSource =
    object : TrackersRemoteDataSource {
        // Because generics are erased, the cast checks only that the value is a Single. A wrongly
        // typed element fails with ClassCastException later, where it is read as a
        // ConnectionModel.
        override fun getConnections(): Single<CollectionModel<ConnectionModel>> =
            this@asTrackersRemoteDataSource.connections as Single<CollectionModel<ConnectionModel>>

        override fun getServices(): Single<CollectionModel<ServiceModel>> =
            this@asTrackersRemoteDataSource.services as Single<CollectionModel<ServiceModel>>
    }
