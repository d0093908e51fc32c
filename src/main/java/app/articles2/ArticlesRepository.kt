package app.articles2

import app.domain.DomainModelCollection
import app.programs.model.WellbeingCategory
import io.reactivex.Single

/**
 * Articles of the catalog, as ArticleDomainModel items.
 */
interface ArticlesRepository {

    fun getArticles(pageSize: Int): Single<DomainModelCollection>

    fun getArticlesByCategory(pageSize: Int, categoryType: WellbeingCategory): Single<DomainModelCollection>

    /**
     * Called when the reader goes away. Disposing the subscription already stops a running
     * request, so by default there is nothing more to stop.
     */
    fun cancel() {
    }
}
