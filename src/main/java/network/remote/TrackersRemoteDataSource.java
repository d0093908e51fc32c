package network.remote;

import com.ralnoto.tracker.shared.network.models.CollectionModel;
import com.ralnoto.tracker.shared.network.models.ConnectionModel;
import com.ralnoto.tracker.shared.network.models.ServiceModel;

import io.reactivex.Single;

/**
 * The tracker data of the REST backend: the user's connections to tracker services, and the
 * catalog of tracker services.
 */
public interface TrackersRemoteDataSource {

    /** All of the user's connections. */
    Single<CollectionModel<ConnectionModel>> getConnections();

    /** The catalog's tracker services. */
    Single<CollectionModel<ServiceModel>> getServices();
}
