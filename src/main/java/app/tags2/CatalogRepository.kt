/*
 * Looks up catalog strings and URIs by following links from the API root. Each lookup fetches the
 * root, follows its catalog link to the catalog root, then queries the strings or URIs link found
 * there. The two URI lookups differ only in whether they filter by name or by key, and both share
 * getUri for the request chain. Every result is the first item of the returned collection, wrapped
 * in OptionalValue.
 */
package app.tags2

import app.di.RetrofitServiceProvider
import app.links.findLinkHref
import app.network3.getEstablishedPath
import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import datasource.CatalogUriDataSource
import com.ralnoto.tracker.shared.network.models.CatalogStringModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel

class CatalogRepository(
    val retrofitServices: RetrofitServiceProvider,
) : CatalogUriDataSource {

    /**
     * Requests at most one string for the key. The three requests run in sequence because each
     * needs a link from the one before, and no scheduler is chosen here.
     */
    override fun getStringByKey(stringKey: String): Single<OptionalValue<CatalogStringModel?>> {
        val params = hashMapOf(
            "key" to stringKey,
            "limit" to "1",
        )
        // An empty collection yields an OptionalValue holding null rather than an error, since a
        // Single cannot emit null itself.
        return retrofitServices.getService(RootRetrofitService::class)
            .getRoot(2)
            .flatMap { rootModel: RootModel ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getCatalogRoot(
                        getEstablishedPath(
                            rootModel
                                .links
                                ?.findLinkHref("http://fenveria.com/rels#catalog"),
                        ),
                    )
            }
            .flatMap { catalogRootModel: CatalogRootModel ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getCatalogString(
                        getEstablishedPath(
                            catalogRootModel
                                .links
                                ?.findLinkHref("http://fenveria.com/rels#catstrings"),
                        ),
                        params,
                    )
            }
            .map { collection ->
                OptionalValue(collection.data.firstOrNull())
            }
    }

    /**
     * The name and key lookups build the same query apart from the filter field, with priorityFrom
     * fixed at 0 and limit at 1.
     */
    override fun getUriByName(uriName: String): Single<OptionalValue<CatalogUriModel?>> {
        val params = hashMapOf(
            "name" to uriName,
            "priorityFrom" to "0",
            "limit" to "1",
        )
        return getUri(params)
    }

    override fun getUriByKey(uriKey: String): Single<OptionalValue<CatalogUriModel?>> {
        val params = hashMapOf(
            "key" to uriKey,
            "priorityFrom" to "0",
            "limit" to "1",
        )
        return getUri(params)
    }

    /**
     * Follows the same root-to-catalog path as getStringByKey but ends at the URIs link. The
     * params are sent as given, so each caller decides the filter.
     */
    private fun getUri(params: Map<String, String>): Single<OptionalValue<CatalogUriModel?>> =
        retrofitServices.getService(RootRetrofitService::class)
            .getRoot(2)
            .flatMap { rootModel: RootModel ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getCatalogRoot(
                        getEstablishedPath(
                            rootModel
                                .links
                                ?.findLinkHref("http://fenveria.com/rels#catalog"),
                        ),
                    )
            }
            .flatMap { catalogRootModel: CatalogRootModel ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getCatalogUri(
                        getEstablishedPath(
                            catalogRootModel
                                .links
                                ?.findLinkHref("http://fenveria.com/rels#caturis"),
                        ),
                        params,
                    )
            }
            .map { collection ->
                OptionalValue(collection.data.firstOrNull())
            }
}
