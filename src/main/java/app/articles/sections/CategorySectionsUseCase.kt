package app.articles.sections

import app.programs.model.WellbeingCategory as ArticleCategory2
import app.articles2.ArticlesRepository
import app.articles2.ArticlesSectionModel as TrackerItemHolder
import app.articles.sections.ArticlesTitleModel as CacheRequest
import app.domain.DomainModelCollection
import io.reactivex.Observable

class CategorySectionsUseCase(articlesSectionRepository: ArticlesRepository) : ArticlesDataSource {
    private val sectionRepository: ArticlesRepository

    // Loads the sections in the background, drops empty results and falls back to an empty collection.
    override fun invoke(categoryType: ArticleCategory2): Observable<DomainModelCollection> {
        return sectionRepository.getArticlesByCategory(250, categoryType)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .filter { obj: DomainModelCollection -> NonEmptyFilter.isNotEmpty(obj) }
            .map { obj: DomainModelCollection -> SectionListMapper.wrapSections(obj) }
            .defaultIfEmpty(DomainModelCollection())
            .toObservable()
    }

    /**
     * Only the items survive: the result gets a new CacheRequest and the items wrapped in a
     * TrackerItemHolder, so any other state of the input is not carried over.
     */
    private object SectionListMapper {
        fun wrapSections(sections: DomainModelCollection): DomainModelCollection {
            val sectionList = sections.items
            return DomainModelCollection(
                CacheRequest(),
                TrackerItemHolder(sectionList)
            )
        }
    }

    /**
     * False for zero items, so wrapSections only ever sees non-empty lists.
     */
    private object NonEmptyFilter {
        fun isNotEmpty(list: DomainModelCollection): Boolean {
            return !list.items.isEmpty()
        }
    }

    init {
        sectionRepository = articlesSectionRepository
    }
}
