package tm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.async.AndroidSchedulers
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.Logger2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import whatsnew.WhatsNewMessages
import whatsnew.WhatsNewRepository

/**
 * View model of the what's new screen: loads the messages the user has not seen yet and records
 * the ones shown. A failed load emits an empty list, which closes the screen.
 */
class BarValueFormatter(app: Application) : AndroidViewModel(app) {

    private val messages: WhatsNewMessages = WhatsNewRepository(app, AppPreferences(app))

    private val items = MutableLiveData<List<WhatsNewItem>>()

    private val disposables = CompositeDisposable()

    fun items(): LiveData<List<WhatsNewItem>> = items

    fun load() {
        disposables.add(
            messages.getUnseenWhatsNewMessages()
                .map { list -> list.map { WhatsNewItem(it.key, it.title, it.bodyText, it.assetUrl) } }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ items.value = it }, {
                    Logger2.logException(it)
                    items.value = emptyList()
                })
        )
    }

    fun markAsSeen(id: String, seen: Boolean) {
        messages.markMessageSeen(id, seen)
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
