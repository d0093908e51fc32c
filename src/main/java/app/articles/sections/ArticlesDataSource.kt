package app.articles.sections

import app.domain.DomainModelCollection
import app.programs.model.WellbeingCategory
import io.reactivex.Observable

/**
 * The articles section of a wellbeing subcategory screen.
 */
interface ArticlesDataSource {

    operator fun invoke(categoryType: WellbeingCategory): Observable<DomainModelCollection>
}
