package app.di

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * View model of the partner content details screen. The Application must implement
 * InjectorComponent, or the cast throws; the injector fills it through inject.
 */
class PartnerContentDetailsViewModel(application: Application) : AndroidViewModel(application) {

    init {
        (application as InjectorComponent).injector.inject(this)
    }
}
