package app.points.usecase

import io.reactivex.Observable as p_2
import usecase.FlowUseCase

class PointsStreamProvider(private val pointsRepository: PointsRepository) : FlowUseCase {

    override fun invoke(): p_2<Any> {
        // Disposing the stream also cancels the repository's ongoing work.
        return pointsRepository.getFrequencyFlow().toObservable().doOnDispose {
            pointsRepository.cancel()
        }
    }
}
