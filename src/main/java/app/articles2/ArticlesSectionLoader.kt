/*
 * Requests articles from the repository and turns them into one section collection for display. A
 * non-empty result gets an ArticlesTitleDomainModel header placed before the items. An empty
 * result or a failure ends as an empty DomainModelCollection instead. Three private stateless
 * function objects, each reached through its companion instance, supply the filter, mapping and
 * error steps of the Rx chain.
 */
package app.articles2

import app.domain.DomainModelCollection
import section.ObservableUseCase
import io.reactivex.Observable
import io.reactivex.ObservableSource
import com.ralnoto.tracker.legacy.utils.Logger2

class ArticlesSectionLoader(private val articlesSectionRepository: ArticlesRepository): ObservableUseCase {

    /**
     * Emits one collection: ArticlesTitleDomainModel followed by the mapped items, or an empty collection
     * when nothing loads or the load fails.
     */
    override fun invoke(): Observable<DomainModelCollection> {
        // The filter makes an empty load complete with no emission, which defaultIfEmpty turns
        // into the empty collection; errors are logged and replaced, so subscribers get a value
        // rather than onError.
        return articlesSectionRepository
            .getArticles(5)
            .filter(NonEmptyProgramsPredicate.instance)
            .flatMapObservable(ProgramsMapper.instance)
            .onErrorResumeNext(ErrorToEmptyMapper.instance)
            .defaultIfEmpty(DomainModelCollection())
            .doOnDispose {
                // Disposing the subscription calls the repository's cancel.
                articlesSectionRepository.cancel()
            }
    }

    /**
     * Lets only collections with at least one item through, so the header is never built for an
     * empty load.
     */
    private class NonEmptyProgramsPredicate private constructor(): (DomainModelCollection) -> Boolean {

        override fun invoke(programs: DomainModelCollection): Boolean {
            return !isEmpty(programs)
        }

        fun isEmpty(programs: DomainModelCollection): Boolean {
            return programs.items.isEmpty()
        }

        companion object {

            val instance: NonEmptyProgramsPredicate = NonEmptyProgramsPredicate()

        }

    }

    private class ProgramsMapper private constructor(): (DomainModelCollection) -> ObservableSource<DomainModelCollection> {

        override fun invoke(programs: DomainModelCollection): ObservableSource<DomainModelCollection> {
            return toProgramsList(programs)
        }

        private fun toProgramsList(programs: DomainModelCollection): ObservableSource<DomainModelCollection> {
            // ArticlesTitleDomainModel always comes first, ahead of the mapped items.
            val seeAllProgramModels = listOf(ArticlesTitleDomainModel())
            // The loaded items go together into an ArticlesDomainModel, which is placed after the
            // title.
            val allProgramModels = seeAllProgramModels + ArticlesDomainModel(programs.items)
            return Observable.just(DomainModelCollection(allProgramModels))
        }

        companion object {

            val instance: ProgramsMapper = ProgramsMapper()

        }

    }

     private class ErrorToEmptyMapper private constructor(): (Throwable)-> ObservableSource<DomainModelCollection> {

        override fun invoke(error: Throwable): ObservableSource<DomainModelCollection> {
            return handleError(error)
        }

        /**
         * Logs the failure, then emits an empty collection in place of the error.
         */
        fun handleError(error: Throwable): ObservableSource<DomainModelCollection> {
            Logger2.logException(error)
            return Observable.just(DomainModelCollection(emptyList()))
        }

        companion object {

            val instance: ErrorToEmptyMapper = ErrorToEmptyMapper()

        }

    }

    companion object

}
