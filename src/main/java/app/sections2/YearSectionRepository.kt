package app.sections2

import io.reactivex.Single
import tile.DomainItem

/**
 * The items of the year section.
 */
interface YearSectionRepository {

    fun loadItems(): Single<List<DomainItem>>

    /**
     * The same load as [loadItems].
     */
    fun getYearSection(): Single<List<DomainItem>> = loadItems()
}
