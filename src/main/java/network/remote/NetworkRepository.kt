/*
 * Builds chained network requests that reach each resource by following link relations found in
 * the previous response. Each getter builds a fresh chain every time it is read. connections
 * fetches the user, follows its connections link and then keeps requesting next pages. services
 * walks from the root to the catalog root and then to the catalog services link. When a link is
 * absent, the mapping lambda returns null instead of a request.
 */
package network.remote

import app.di.RetrofitServiceProvider
import app.links.collectAllPages
import app.links.findLinkPath
import app.network.UserRequests
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.ConnectionModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import io.reactivex.Single

class NetworkRepository constructor(
    private val retrofitServices: RetrofitServiceProvider
) : ServiceComponent {

    override val connections: Single<out Any>
        get() {

            // Page size sent with the first connections request; later pages are requested by
            // their next link alone, without this body.
            val body = mapOf("limit" to "250")

            // Returns null when the user model has no connections link, so no request is built for
            // that case.
            val connectionsRequest: (UserModel) -> Single<CollectionModel<ConnectionModel>>? =
                { userModel ->

                    val connectionsUrl =
                        userModel.links?.findLinkPath("http://fenveria.com/rels#connections")

                    // check if connectionsUrl is null
                    // if it is null don't fire the request and pass null to the stages
                    connectionsUrl?.let {
                        retrofitServices.getService(GeneralRetrofitService::class)
                            .getUserConnections(
                                connectionsUrl,
                                body
                            )
                    }
                }

            // collectAllPages hands each next link to the lambda, which requests that page from
            // the same service.
            return UserRequests.fetchUser(retrofitServices)
                .flatMap(connectionsRequest)
                .collectAllPages { nextLink ->
                    retrofitServices.getService(GeneralRetrofitService::class).getUserConnections(nextLink)
                }
        }


    override val services: Single<out Any>
        get() {
            // The argument 2 is passed to getRoot as is; the root response supplies the catalog
            // link used by the next stage.
            val rootRequest = retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            val catalogRequest: (RootModel) -> Single<CatalogRootModel>? = { rootModel ->
                val catalogUrl = rootModel.links?.findLinkPath("http://fenveria.com/rels#catalog")
                catalogUrl?.let {
                    retrofitServices.getService(CatalogRetrofitService::class).getCatalogRoot(it)
                }
            }
            // Services are filtered to the tracker category with the same limit of 250; unlike
            // connections, no further pages are requested.
            val servicesRequest: (CatalogRootModel) -> Single<out Any>? = { catalogRootModel ->
                val body = hashMapOf(
                    "categories" to "tracker",
                    "limit" to "250"
                )
                val servicesUrl = catalogRootModel.links?.findLinkPath("http://fenveria.com/rels#catservices")
                servicesUrl?.let {
                    retrofitServices.getService(CatalogRetrofitService::class)
                        .getServices(
                            servicesUrl,
                            body
                        )
                }
            }

            // The order is fixed, because each stage needs links from the response before it:
            // root, then catalog, then services.
            return rootRequest
                .flatMap(catalogRequest)
                .flatMap(servicesRequest)
        }
}
