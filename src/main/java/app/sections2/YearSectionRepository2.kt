/*
 * Hands loadItems unchanged to the injected YearSectionDataSource, with no caching or mapping.
 */
package app.sections2

import io.reactivex.Single
import tile.DomainItem

class YearSectionRepository2(private val yearSectionDataSource: YearSectionDataSource) : YearSectionRepository {

    override fun loadItems(): Single<List<DomainItem>> = yearSectionDataSource.loadItems()
}
