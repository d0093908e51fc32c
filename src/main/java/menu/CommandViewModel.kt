/*
 * Runs one MenuCommand at a time and exposes its state as LiveData. inProgress is true from the
 * start of executeCommand until success or error. result then receives the command paired with its
 * outcome, wrapped in OnceValue.
 */
package menu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralnoto.tracker.legacy.utils.logException
import app.common.OnceValue

class CommandViewModel : ViewModel() {
    private var disposable: io.reactivex.disposables.Disposable? = null
    var inProgress = MutableLiveData(false)
    val result = MutableLiveData<OnceValue<Pair<MenuCommand, Boolean>>>()

    fun executeCommand(menuCommand: MenuCommand) {
        // Disposing the previous subscription means only the latest command can report progress or
        // a result.
        disposable?.dispose()
        inProgress.value = true
        disposable = menuCommand.execute()
            .observeOn(app.async.AndroidSchedulers.mainThread())
            .subscribe({ success ->
                inProgress.value = false
                result.value = OnceValue(Pair(menuCommand, success))
            }, { error ->
                error.logException()
                inProgress.value = false
                // Errors are logged and reported as an unsuccessful result instead of being
                // propagated.
                result.value = OnceValue(Pair(menuCommand, false))
            })
    }

    override fun onCleared() {
        super.onCleared()
        disposable?.dispose()
    }
}
