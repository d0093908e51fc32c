package app.injection

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * LiveData's map as the health score view model is written for (lifecycle before 2.6): the
 * transform runs on the values the source sends to an active result, never when the result is
 * made. Lifecycle 2.8 maps an already set source value at once, which turns the view model's
 * placeholder list into the summary and timeline items it does not hold yet.
 */
fun <X, Y> LiveData<X>.mapOnChange(transform: (X) -> Y): LiveData<Y> {
    val result = MediatorLiveData<Y>()
    result.addSource(this) { x -> result.value = transform(x) }
    return result
}
