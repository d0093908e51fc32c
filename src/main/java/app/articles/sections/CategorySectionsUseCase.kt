package app.articles.sections

import app.articles2.ArticleCategory2
import app.articles2.ArticlesRepository
import app.articles2.TrackerItemHolder
import app.domain.DomainModelCollection
import bo.p_2

class CategorySectionsUseCase(articlesSectionRepository: ArticlesRepository) : ArticlesDataSource {
    private val sectionRepository: ArticlesRepository

    // Loads the sections in the background, drops empty results and falls back to an empty collection.
    override fun invoke(categoryType: ArticleCategory2): p_2<DomainModelCollection> {
        return sectionRepository.getSections(250, categoryType)
            .F(bp.a_2.a())
            .s { obj: DomainModelCollection -> NonEmptyFilter.isNotEmpty(obj) }
            .i { obj: DomainModelCollection -> SectionListMapper.wrapSections(obj) }
            .d(DomainModelCollection())
            .l()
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
