/*
 * Builds the list of connected tracker services. Remote connections are zipped with the remote
 * service list, and each connected entry with a matching service becomes a
 * TrackerConnectionDomainModel. Local S Health, Huawei and Health Connect sources are then
 * appended as extra entries when they are present and connected; the first two also need their
 * AppSettings flag. Whether a local entry is added is decided when observeConnectedServices is
 * called, but its sync time is read when the Single emits.
 */
package app.trackers

import android.content.Context
import app.core.AppSettings
import app.core.R
import app.domain.DomainModelCollection
import app.healthconnect.HealthConnectStatus
import app.gateway.BluetoothStatus
import healthsync.ConnectionStatus2
import app.trackers.collection.TrackersRepository
import app.trackers2.TrackerConnectionDomainModel
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ConnectionModel
import com.ralnoto.tracker.shared.network.models.ServiceModel
import java.util.Date
import network.remote.TrackersRemoteDataSource

class ConnectedServicesRepository(
    private val appContext: Context,
    private val trackersDataSource: TrackersRemoteDataSource,
    private val sHealthSource: ConnectionStatus2?,
    private val huaweiSource: BluetoothStatus?,
    private val healthConnectSource: HealthConnectStatus?, )
    : TrackersRepository {

    /**
     * The result holds the remote entries in connection order, then S Health, Huawei and Health
     * Connect, each only if its checks passed. If either remote call fails, zipWith makes the
     * whole Single fail, so no local entries are returned either.
     */
    override fun observeConnectedServices(): Single<DomainModelCollection> {
        val remoteConnectionStream =
            trackersDataSource.getConnections().zipWith(
                trackersDataSource.getServices()
            ) { connections: CollectionModel<ConnectionModel>, allServices: CollectionModel<ServiceModel> ->
                    val connected =
                        connections.data.orEmpty().filterNotNull().filter { it.isConnected }

                    DomainModelCollection(
                        connected.mapNotNull { remoteTracker ->
                            allServices.data?.find {
                                // Uses nullable equals, so a service with a null key matches a
                                // connection with a null serviceKey. mapNotNull drops connections
                                // that have no matching service.
                                it?.key.equals(remoteTracker.serviceKey)
                            }?.let { foundService ->
                                TrackerConnectionDomainModel(
                                    foundService.key.orEmpty(),
                                    foundService.name.orEmpty(),
                                    remoteTracker.transmissionTime.orEmpty()
                                )
                            }
                        }
                    )
                }

        // Each check that passes below wraps the stream in one more map, which copies the items
        // and appends one entry.
        var compositeConnectionStream = remoteConnectionStream

        if (sHealthSource != null) {
            // isConnected is read now, so a source that connects later is not picked up by this
            // Single.
            if (sHealthSource.isConnected && AppSettings.isSHealthEnabled()) {
                compositeConnectionStream = remoteConnectionStream.map { origin ->
                    DomainModelCollection(
                        *origin.items.toTypedArray(),
                        TrackerConnectionDomainModel(
                            appContext.getString(R.string.shealth_key),
                            appContext.getString(R.string.shealth_name),
                            DateUtils2.getISO8601StringForDate(Date(sHealthSource.lastSyncTimestamp))
                        )
                    )
                }
            }
        }

        if (huaweiSource != null) {
            // Chains onto compositeConnectionStream, so the Huawei entry comes after any S Health
            // entry.
            if (huaweiSource.isConnected && AppSettings.isHuaweiEnabled()) {
                compositeConnectionStream = compositeConnectionStream.map { origin ->
                    DomainModelCollection(
                        *origin.items.toTypedArray(),
                        TrackerConnectionDomainModel(
                            appContext.getString(R.string.huawei_health_key),
                            appContext.getString(R.string.huawei_health_name),
                            DateUtils2.getISO8601StringForDate(Date(huaweiSource.timeMillis))
                        )
                    )
                }
            }
        }

        if (healthConnectSource != null) {
            // Unlike the other two sources, Health Connect is not gated by an AppSettings flag.
            if (healthConnectSource.isConnected) {
                compositeConnectionStream = compositeConnectionStream.map { origin ->
                    DomainModelCollection(
                        *origin.items.toTypedArray(),
                        TrackerConnectionDomainModel(
                            appContext.getString(R.string.health_connect_key),
                            appContext.getString(R.string.health_connect_service_name),
                            DateUtils2.getISO8601StringForDate(Date(healthConnectSource.lastSyncTimeMillis()))
                        )
                    )
                }
            }
        }

        // Applied last, so subscription to both remote calls and to every map happens on the io
        // scheduler.
        return compositeConnectionStream.subscribeOn(Schedulers.io())
    }

}
