package app.sections2

import io.reactivex.Single
import tile.DomainItem

/**
 * Where the items of the year section come from.
 */
interface YearSectionDataSource {
    fun loadItems(): Single<List<DomainItem>>
}
