/*
 * Loads pages of program records from the articles data source and turns them into article domain
 * models, either unfiltered or limited to one wellbeing category. Both public methods share the
 * one mapping step, toArticles, and move the fetch onto the RxJava io scheduler so it does not run
 * on the subscriber's thread.
 */
package app.articles

import app.programs.model.WellbeingCategory
import app.articles2.ArticleDomainModel
import app.articles2.ArticlesRepository
import app.articlesdata.ArticlesDataSource
import app.domain.DomainModelCollection
import app.tags2.AssetRepository
import io.reactivex.Single
import com.ralnoto.tracker.shared.network.features.programs.models.ProgramModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType

class ArticlesRepositoryImpl(private val articlesDataSource: ArticlesDataSource) :
        ArticlesRepository {

    override fun getArticles(pageSize: Int): Single<DomainModelCollection> {
        return articlesDataSource
                .getCollection(pageSize)
                .map { toArticles(it) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    override fun getArticlesByCategory(pageSize: Int, categoryType: WellbeingCategory):
            Single<DomainModelCollection> {
        return articlesDataSource
                .getCollectionByCategory(pageSize, categoryType)
                .map { toArticles(it) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    private fun toArticles(collection: CollectionModel<List<ProgramModel>>): DomainModelCollection {
        // data is a list of lists, so flatten merges the pages into one sequence before each
        // program is mapped, keeping the order within and across the inner lists.
        val articles = collection.data.flatten().map {
            // imagePath stays null when media is null or when the lookup yields nothing, and null
            // media entries drop out of the filter because their type compares as null against the
            // header type name.
            val imagePath = it.media
                    ?.filter { media -> media?.type == MediumType.HEADER_TYPE.typeName }
                    ?.let { headerMedia -> AssetRepository.findFormat(headerMedia, FormatType.IMAGE_TYPE) }
                    ?.href
            ArticleDomainModel(
                    it.id,
                    imagePath,
                    it.name,
                    it.lead,
                    it.description,
                    it.category
            )
        }
        return DomainModelCollection(articles)
    }
}
