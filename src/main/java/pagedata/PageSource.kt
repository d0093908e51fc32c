package pagedata

import app.domain.PageDomainModel
import io.reactivex.Observable

/**
 * Where page descriptions (their id, kind and section keys) are read from.
 */
interface PageSource {
    fun loadPage(pageName: String): Observable<PageDomainModel>
}
