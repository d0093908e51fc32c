package challenges

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.di.InjectorComponent

/**
 * View model of the challenges screens. The Application must implement InjectorComponent, or the
 * cast throws; the injector fills it through inject2.
 */
class ChallengesViewModel(application: Application) : AndroidViewModel(application) {

    init {
        (application as InjectorComponent).injector.inject2(this)
    }
}
