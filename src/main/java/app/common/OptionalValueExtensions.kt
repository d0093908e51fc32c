package app.common

import com.ralnoto.tracker.legacy.utils.OptionalValue
import io.reactivex.Single

// The transformed value, or an empty OptionalValue when this one is empty
fun <T, R> OptionalValue<T>.map(transform: (T) -> R): OptionalValue<R> {
    val current = value
    return if (current == null) OptionalValue() else OptionalValue(transform(current))
}

// Falls back to the other source when the emitted OptionalValue is empty
@JvmName("ifEmptyThenValue")
fun <T> Single<OptionalValue<T>>.ifEmptyThen(other: Single<OptionalValue<T>>): Single<OptionalValue<T>> {
    return flatMap {
        if (it.isEmpty) other else Single.just(it)
    }
}
