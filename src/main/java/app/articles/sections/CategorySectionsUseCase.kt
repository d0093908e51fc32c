package app.articles.sections

import app.programs.model.WellbeingCategory
import app.articles2.ArticlesRepository
import app.articles2.ArticlesSectionModel
import app.articles.sections.ArticlesTitleModel
import app.domain.DomainModelCollection
import io.reactivex.Observable

class CategorySectionsUseCase(articlesSectionRepository: ArticlesRepository) : ArticlesDataSource {
    private val sectionRepository: ArticlesRepository

    // Loads the sections in the background, drops empty results and falls back to an empty collection.
    override fun invoke(categoryType: WellbeingCategory): Observable<DomainModelCollection> {
        return sectionRepository.getArticlesByCategory(250, categoryType)
            .observeOn(io.reactivex.schedulers.Schedulers.computation())
            .filter { obj: DomainModelCollection -> NonEmptyFilter.isNotEmpty(obj) }
            .map { obj: DomainModelCollection -> SectionListMapper.wrapSections(obj) }
            .defaultIfEmpty(DomainModelCollection())
            .toObservable()
    }

    /**
     * Only the items survive: the result gets a new ArticlesTitleModel and the items wrapped in an
     * ArticlesSectionModel, so any other state of the input is not carried over.
     */
    private object SectionListMapper {
        fun wrapSections(sections: DomainModelCollection): DomainModelCollection {
            val sectionList = sections.items
            return DomainModelCollection(
                ArticlesTitleModel(),
                ArticlesSectionModel(sectionList)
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
