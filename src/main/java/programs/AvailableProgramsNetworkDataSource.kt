/*
 * Fetches a category's program messages by following the API's links. The root resource gives the
 * catalog link, the catalog root gives the catalog messages link, and the first page is requested
 * there with the filter. collectAllPages then follows the next links to read the further pages.
 * Each request starts only after the one before succeeds, and a failing request fails the returned
 * Single.
 */
package programs

import app.coach.category.TrackingSource
import app.di.RetrofitServiceProvider
import app.links.collectAllPages
import app.links.findLinkPath
import app.network3.ResourceLink
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import io.reactivex.Single

/**
 * Reads the video programs from the catalog messages ("#catmessages" of the catalog root), all
 * pages of up to 250.
 */
class AvailableProgramsNetworkDataSource(
    private val retrofitServices: RetrofitServiceProvider
) : AvailableProgramsDataSource {

    override fun getGarnoTo(category: Category): Single<CollectionModel<CatalogMessageModel>> {
        // The filter and page size go only on the first request; later pages are read from their
        // next link with no added parameters.
        val params = mapOf(
            "categories" to category.categoryString,
            "subcategories" to TrackingSource.PROGRAM.label,
            "limit" to "250"
        )
        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { root ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getCatalogRoot(root.links.orEmpty().findLinkPath("http://fenveria.com/rels#catalog"))
            }
            .flatMap { catalogRoot ->
                retrofitServices.getService(CatalogRetrofitService::class).getCatalogMessages(
                    catalogRoot.links.orEmpty().findLinkPath("http://fenveria.com/rels#catmessages"),
                    params
                )
            }
            .collectAllPages { nextLink ->
                retrofitServices.getService(CatalogRetrofitService::class).getCatalogMessages(ResourceLink.getEstablishedPath(nextLink), emptyMap())
            }
    }
}
