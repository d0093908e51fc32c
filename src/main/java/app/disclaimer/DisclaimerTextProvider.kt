/*
 * Supplies the disclaimer text for a challenge's visibility as an optional string. The
 * remote-disclaimers setting is read on every call and picks the source. With it on, each
 * visibility looks up its own key in the URI string repository; with it off, the text comes from
 * local resources.
 */
package app.disclaimer

import app.core.AppSettings
import app.core.TrackerApplication
import app.resources.R
import io.reactivex.Single
import catalog.uris.UriStringRepository
import challenge.leaderboard.VisibilityResolver
import challenge.leaderboard.VisibilityResolver.Visibility
import com.ralnoto.tracker.legacy.utils.OptionalValue

class DisclaimerTextProvider(private val urisRepository: UriStringRepository) : VisibilityResolver {

    override fun resolve(disclaimerType: VisibilityResolver.Visibility): Single<OptionalValue<String>> {
        return if (AppSettings.useRemoteDisclaimers()) {
            when (disclaimerType) {
                Visibility.PRIVATE -> urisRepository.getStringByKey("challenge_disclaimer_private")
                Visibility.PUBLIC -> urisRepository.getStringByKey("challenge_disclaimer_public")
            }
        } else {
            when (disclaimerType) {
                // Private challenges have no local text, so the Single succeeds with an empty
                // OptionalValue.
                Visibility.PRIVATE -> Single.just(OptionalValue())
                Visibility.PUBLIC -> Single.just(
                    OptionalValue(
                        TrackerApplication.getInstance2().getString(
                            R.string.disc_challenge_details))
                )
            }
        }
    }

    companion object

}
