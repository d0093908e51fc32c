/*
 * Loads the tracker summary once at creation, maps its first item to a TrackersLastSyncTimeUiModel
 * and publishes it through lastSyncTimeData on the main thread. Injection must run before the
 * subscription is built, since the use case is a lateinit field. The subscription lives until
 * onCleared disposes it.
 */
package app.synctime

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.di.InjectorComponent
import app.trackers.collection.TrackerSummarySingle
import app.trackers2.TrackersLastSyncDomainModel
import com.ralnoto.tracker.legacy.utils.Logger2
import app.async.AndroidSchedulers
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import listitem.UiModel

/**
 * ViewModel for Trackers Last Sync Time section
 */
class TrackersLastSyncTimeViewModel(
    app: Application
) : AndroidViewModel(app) {
    @Inject
    lateinit var trackersLastSyncTimeUseCase: TrackerSummarySingle

    val lastSyncTimeData: MutableLiveData<UiModel?> = MutableLiveData()
    private var subscription: Disposable? = null

    init {
        (app as InjectorComponent).injector.inject(this)

        subscription?.dispose()
        subscription = trackersLastSyncTimeUseCase()
                .map {
                    // Only the first summary item is used. If it is missing or not a
                    // TrackersLastSyncDomainModel, the empty list leads to the LiveData being set
                    // to null.
                    val lastSyncTimeModel = it.items.firstOrNull()
                    when (lastSyncTimeModel) {
                        is TrackersLastSyncDomainModel -> {
                            listOf(TrackersLastSyncTimeUiMapper(getApplication()).transform(lastSyncTimeModel))
                        }
                        else -> {
                            emptyList()
                        }
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    lastSyncTimeData.value = it.firstOrNull()
                }, {
                    // Errors are only logged, so lastSyncTimeData keeps whatever value it had.
                    Logger2.logException(it)
                })
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
    }
}
