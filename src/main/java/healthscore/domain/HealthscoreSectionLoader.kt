package healthscore.domain

import app.usecase.ObservableUseCase
import io.reactivex.Observable

class HealthscoreSectionLoader(private val healthscoreSectionRepository: HealthscoreSectionRepository) : ObservableUseCase<Any> {
    override fun invoke(): Observable<Any> =
        healthscoreSectionRepository.loadSection()
            .doOnDispose {
                healthscoreSectionRepository.cancel()
            }
}
