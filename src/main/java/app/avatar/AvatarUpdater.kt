/*
 * Fetches the avatar href, switches to the main thread and saves it to preferences, with errors
 * going to AvatarErrorLogger. The caller owns the returned Disposable.
 */
package app.avatar

import com.ralnoto.tracker.legacy.utils.AppPreferences
import app.async.AndroidSchedulers
import io.reactivex.disposables.Disposable

class AvatarUpdater(
    private val sharedPreferencesManager: AppPreferences,
    private val avatarRepository: AvatarRepository,
) {
    fun updateAvatarHref(): Disposable {
        return avatarRepository.loadAvatarHref()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(sharedPreferencesManager::setUserAvatar, AvatarErrorLogger)
    }

}
