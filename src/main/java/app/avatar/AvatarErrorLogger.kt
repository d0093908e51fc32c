/*
 * Forwards each throwable it receives to Logger2, always under one fixed tag.
 */
package app.avatar

import com.ralnoto.tracker.legacy.utils.Logger2

object AvatarErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        Logger2.logThrowable("UpdateAvatarHrefInPreferencesUseCase", it)
    }
}
