/*
 * Builds the section tiles once, at construction, and emits that same list on every loadItems
 * call.
 */
package app.sections2

import android.content.Context
import io.reactivex.Single
import tile.DomainItem

class SectionItemsSource(context: Context) : YearSectionDataSource {

    private val items = SectionBuilder.buildSections(context)

    override fun loadItems(): Single<List<DomainItem>> = Single.just(items)
}
