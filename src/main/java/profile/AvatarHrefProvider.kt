package profile

import io.reactivex.Single

/**
 * The href of the picture of the user's profile (empty when there is none).
 */
interface AvatarHrefProvider {

    fun getAvatarHref(): Single<String>
}
