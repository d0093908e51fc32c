package app.common

import io.reactivex.Single as y_2
import com.ralnoto.tracker.legacy.utils.Optional

// Falls back to the other source when the emitted optional is empty
fun <T> y_2<Optional<T>>.ifEmptyThen(other: y_2<Optional<T>>): y_2<Optional<T>>{
    return  flatMap {
        if(it.isEmpty) other else y_2.just(it)
    }
}
