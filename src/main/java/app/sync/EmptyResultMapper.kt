/*
 * Drops every catalog result, so the flat-mapped stream only completes or fails.
 */
package app.sync

import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.ralnoto.tracker.legacy.model.beans.CatalogActivityResult

internal object EmptyResultMapper : (CatalogActivityResult) -> ObservableSource<Any> {

    override fun invoke(response: CatalogActivityResult) =
        Observable.empty<Any>()

}
