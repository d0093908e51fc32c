package app.sections2

import android.content.Context
import io.reactivex.Single as y_2
import tile.DomainItem

class SectionItemsSource(context: Context) : YearSectionDataSource {

    /**
     * Built once at construction, so every loadItems call returns this same list.
     */
    private val items = SectionBuilder.buildSections(context)

    override fun loadItems(): y_2<List<DomainItem>> = y_2.just(items)
}
