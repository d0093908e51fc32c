package settings.help

import com.ralnoto.tracker.legacy.utils.OptionalValue
import io.reactivex.Single

/**
 * Builds the support action: the first support link the tenant offers (or the app's own),
 * bound to the launcher that opens it. Empty when there is none.
 */
interface BuildSupportLinkCommand {

    fun createSupportLinks(
        launchEmailSupport: (String?) -> Unit,
        launchBrowserSupport: (String?) -> Unit
    ): Single<OptionalValue<PendingActionCallback>>

    fun execute(
        launchEmailSupport: (String?) -> Unit,
        launchBrowserSupport: (String?) -> Unit
    ): Single<OptionalValue<PendingActionCallback>> = createSupportLinks(launchEmailSupport, launchBrowserSupport)
}
