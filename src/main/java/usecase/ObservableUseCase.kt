package usecase

import io.reactivex.Observable

/**
 * A use case with no input that yields a stream of [T].
 */
interface ObservableUseCase<T> {
    operator fun invoke(): Observable<T>
}
