/*
 * Builds a filter map, then chains three requests: the API root, the catalog root found through
 * the root's catalog link, and the program list found through the catalog root's program link.
 * Each step needs a link from the previous response, so the order is fixed, and a failure at any
 * step fails the returned Single. Every subscription runs the whole chain again.
 */
package articles.network

import app.articlesdata.ArticlesDataSource
import app.di.RetrofitServiceProvider
import app.links.findLinkPath
import app.programs.model.ContentKind
import app.programs.model.WellbeingCategory
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.features.programs.ProgramRetrofitService
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import io.reactivex.Single

/**
 * Reads the articles from the catalog's program list ("#catprograms" of the catalog root), as
 * programs of type "article" that are ready and already shown. Only the first page is fetched.
 */
class ArticleNetworkDataSource(private val retrofitServices: RetrofitServiceProvider) : ArticlesDataSource {

    override fun getCollection(pageSize: Int): Single<CollectionModel<List<ProgramModel>>> =
        fetchArticles(pageSize, null)

    /**
     * Same request as getCollection, narrowed to the category's key.
     */
    override fun getCollectionByCategory(
        pageSize: Int,
        category: WellbeingCategory
    ): Single<CollectionModel<List<ProgramModel>>> = fetchArticles(pageSize, category.key)

    private fun fetchArticles(pageSize: Int, category: String?): Single<CollectionModel<List<ProgramModel>>> {
        // The map is built when fetchArticles is called, so showTimeBefore is the time the Single
        // was created, not the time it is subscribed. limit is pageSize as text: 20 gives "20".
        val params = mutableMapOf(
            "showTimeBefore" to DateUtils2.formatNow(),
            "statuses" to "ready",
            "deleted" to "false",
            "types" to ContentKind.ARTICLE.key,
            "limit" to "$pageSize"
        )
        // Without a category no category filter is sent.
        if (category != null) {
            params["categories"] = category
        }
        // At the end, the page's data becomes the only item of the result's list, and the page's
        // links are kept.
        return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { root ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getCatalogRoot(root.links.orEmpty().findLinkPath("http://fenveria.com/rels#catalog"))
            }
            .flatMap { catalogRoot ->
                retrofitServices.getService(ProgramRetrofitService::class).getPrograms(
                    catalogRoot.links.orEmpty().findLinkPath("http://fenveria.com/rels#catprograms"),
                    params
                )
            }
            .map { page -> CollectionModel(listOf(page.data), page.links) }
    }
}
