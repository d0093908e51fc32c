package app.articlesdata

import app.programs.model.WellbeingCategory
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single

/**
 * Articles of the catalog (programs of type "article"). The collection holds one entry per page
 * fetched, each with the articles of that page in server order.
 */
interface ArticlesDataSource {

    /** The newest articles, up to [pageSize]. */
    fun getCollection(pageSize: Int): Single<CollectionModel<List<ProgramModel>>>

    /** The newest articles of [category], up to [pageSize]. */
    fun getCollectionByCategory(pageSize: Int, category: WellbeingCategory): Single<CollectionModel<List<ProgramModel>>>
}
