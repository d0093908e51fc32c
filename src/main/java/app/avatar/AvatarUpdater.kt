package app.avatar

import com.ralnoto.tracker.legacy.utils.AppPreferences
import app.async.a_2
import fo.c_2

class AvatarUpdater(
    private val sharedPreferencesManager: AppPreferences,
    private val avatarRepository: AvatarRepository,
) {
    /**
     * Preferences are changed only through setUserAvatar. A Throwable handed to AvatarErrorLogger
     * is only logged.
     */
    fun updateAvatarHref(): c_2 {
        return avatarRepository.loadAvatarHref()
            .F(a_2.a())
            .L(sharedPreferencesManager::setUserAvatar, AvatarErrorLogger)
    }

}
