package profile

import io.reactivex.Single

/**
 * The href of the picture of the user's profile (empty when there is none).
 */
interface AvatarHrefProvider : app.avatar.AvatarRepository {

    fun getAvatarHref(): Single<String>

    /** The same href, for the avatar updater (app.avatar.AvatarUpdater). */
    override fun loadAvatarHref(): Single<String> = getAvatarHref()
}
