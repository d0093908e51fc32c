package datasource

import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CatalogStringModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import io.reactivex.Single

/**
 * Catalog strings and URIs of the REST backend, looked up by key or name; an empty OptionalValue
 * when the catalog has none. app.tags2.CatalogRepository implements it.
 */
interface CatalogUriDataSource {
    fun getStringByKey(stringKey: String): Single<OptionalValue<CatalogStringModel?>>

    fun getUriByName(uriName: String): Single<OptionalValue<CatalogUriModel?>>

    fun getUriByKey(uriKey: String): Single<OptionalValue<CatalogUriModel?>>
}
