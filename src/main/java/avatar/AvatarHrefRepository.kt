/*
 * Looks up the current user, fetches their profile-type mediums, and reduces the first one to the
 * href of its image format. Any missing step in that chain gives an empty string rather than an
 * error, and the work is subscribed on the IO scheduler.
 */
package avatar

import io.reactivex.Single
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumType
import app.tags2.AssetRepository
import profile.AvatarHrefProvider
import datasource.UserDataSource

class AvatarHrefRepository(
    private val userDataSource: UserDataSource,
    private val mediumDataSource: AssetRepository
): AvatarHrefProvider {
    // Resolves the href of the image format of the user's profile medium, or an empty string.
    override fun getAvatarHref(): Single<String> {
        return userDataSource.getUser()
            .flatMap { user ->
                mediumDataSource.getMediums(user, MediumType.PROFILE_TYPE)
            }
            .map { mediums ->
                val medium = mediums.data.firstOrNull() ?:
                    return@map ""
                // A medium with null formats is searched as an empty list, so findFormat gets no
                // null list from here.
                val format = mediumDataSource.findFormat((medium.formats ?: emptyList()), FormatType.IMAGE_TYPE) ?:
                    return@map ""
                return@map format.href ?: ""
            }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }
}
