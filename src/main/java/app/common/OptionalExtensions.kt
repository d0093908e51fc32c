package app.common

import io.reactivex.Single
import com.ralnoto.tracker.legacy.utils.Optional

// Falls back to the other source when the emitted optional is empty
fun <T> Single<Optional<T>>.ifEmptyThen(other: Single<Optional<T>>): Single<Optional<T>>{
    return  flatMap {
        if(it.isEmpty) other else Single.just(it)
    }
}
