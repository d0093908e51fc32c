package app.avatar

import io.reactivex.Single

/**
 * Where the href of the user's avatar image comes from.
 */
interface AvatarRepository {

    /**
     * The href of the avatar image, or an empty string when the user has none.
     */
    fun loadAvatarHref(): Single<String>
}
