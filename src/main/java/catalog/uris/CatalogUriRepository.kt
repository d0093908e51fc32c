/*
 * Adapts the catalog data source to the string lookup interface and turns each result into an
 * optional plain string. Both methods cast the payload to the expected catalog model and keep one
 * field, so an absent payload or a null field gives an empty optional.
 */
package catalog.uris

import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CatalogStringModel
import com.ralnoto.tracker.shared.network.models.CatalogUriModel
import datasource.CatalogUriDataSource

class CatalogUriRepository(
    private val uriDataSource: CatalogUriDataSource
) : UriStringRepository {
    /**
     * A payload of another type makes the cast throw, which surfaces as an error of the returned
     * Single.
     */
    override fun getStringByKey(stringKey: String): Single<OptionalValue<String>> {
        return uriDataSource.getStringByKey(stringKey)
            .map { optional ->
                OptionalValue((optional.value as CatalogStringModel?)?.text)
            }
    }

    override fun getUriByName(uriName: String): Single<OptionalValue<String>> {
        return uriDataSource.getUriByName(uriName)
            .map { optional ->
                OptionalValue((optional.value as CatalogUriModel?)?.uri)
            }
    }
}
