package app.data

import app.domain.PageDomainModel
import io.reactivex.Observable

/**
 * The layout of a screen page: which sections it shows, in order.
 */
interface PageSource {

    fun load(key: String): Observable<PageDomainModel>
}
