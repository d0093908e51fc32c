/*
 * Loads a page by name, builds one use case per section key and combines their latest results into
 * one list. A failing section yields its last error-free result, cached per use-case class name
 * across loads, or else an empty collection, and its error is pushed to errorSubject.
 */
package app.pages

import app.domain.DomainModelCollection
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import exceptions.WrappedException
import pagedata.PageSource
import pagedata.SectionUseCaseFactory
import usecase.AvailableProgramsSectionUseCase
import section.ObservableUseCase

/**
 * Use case that loads a specific Page and the service endpoints it needs
 */
class PageSectionLoader(
    private val pageRepository: PageSource,
    private val sectionUseCaseFactory: SectionUseCaseFactory
) : AvailableProgramsSectionUseCase {

    /**
     * As a PublishSubject it reaches only current subscribers, so errors raised before subscribing
     * are not replayed.
     */
    val errorSubject: PublishSubject<Throwable> = PublishSubject.create()

    private var sections: List<ObservableUseCase>? = null

    /**
     * Holds the last error-free result for each use-case class; an entry here makes later errors
     * from that class arrive wrapped.
     */
    private val cachedErrors = HashMap<String, DomainModelCollection>()

    private fun handleUseCaseError(
        useCase: ObservableUseCase,
        throwable: Throwable
    ): DomainModelCollection {

        when {
            // not in cache -> let the UI show the message
            !cachedErrors.containsKey(useCase.javaClass.name) -> {
                errorSubject.onNext(throwable)
            }

            else -> {
                // in cache -> handle the error in the UI
                errorSubject.onNext(WrappedException(throwable))
            }
        }

        // Keeps showing the section's last data after an error, or an empty collection before any
        // success.
        return cachedErrors[useCase.javaClass.name] ?: DomainModelCollection()
    }

    override fun loadSections(pageName: String): Observable<List<DomainModelCollection>> {
        return pageRepository.loadPage(pageName)
            .observeOn(Schedulers.computation())
            .flatMap { pageDomainModel ->

                sections = pageDomainModel.sectionsKeys?.map {
                    // Null sectionsKeys leaves sections null, so the result is a one-item list
                    // holding an empty collection.
                    sectionUseCaseFactory.create(it)
                }

                (sections?.map { useCase: ObservableUseCase ->
                    useCase.invoke()
                        .map { result: DomainModelCollection ->
                            // Results carrying an error go to the error handler, others are cached per use case
                            result.takeIf { it.throwable != null }
                                ?.let { handleUseCaseError(useCase, it.throwable!!) }
                                ?: result
                                    .also { cachedErrors[useCase.javaClass.name] = result }
                        }
                        .onErrorReturn { handleUseCaseError(useCase, it) }
                } ?: listOf(Observable.just(DomainModelCollection())))
                    .let {
                        // combineLatest over no sources completes without emitting, so an empty
                        // key list yields one empty list instead; otherwise nothing is emitted
                        // until every section has produced a value.
                        if (it.isEmpty()) Observable.just(emptyList<DomainModelCollection>())
                        else Observable.combineLatest(it) { it.filterIsInstance<DomainModelCollection>() }
                    }
            }
    }
}
