package usecase

import io.reactivex.Observable

/**
 * A use case that hands out a stream which keeps emitting while it is subscribed.
 */
interface FlowUseCase {
    operator fun invoke(): Observable<Any>
}
