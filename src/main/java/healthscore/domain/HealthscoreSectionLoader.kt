/*
 * Exposes the repository's section stream as a use case and cancels the repository's loading when
 * a subscriber disposes the stream.
 */
package healthscore.domain

import section.ObservableUseCase
import io.reactivex.Observable

class HealthscoreSectionLoader(private val healthscoreSectionRepository: HealthscoreDataSource) : ObservableUseCase {
    override fun invoke(): Observable<app.domain.DomainModelCollection> =
        healthscoreSectionRepository.loadSection()
            .doOnDispose {
                healthscoreSectionRepository.cancel()
            }
}
