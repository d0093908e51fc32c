/*
 * Produces a callback that opens user support and picks its target by tenant mode. In multi-tenant
 * mode, three catalog lookups each become an optional callback bound to either the browser or the
 * e-mail launcher, and they are chained with ifEmptyThen. Otherwise, one callback passes null to a
 * single launcher chosen by the browser-support setting. Nothing is launched until the returned
 * callback is run.
 */
package settings.help

import app.common.ifEmptyThen
import app.common.map
import app.common.removePrefix
import app.core.AppSettings
import io.reactivex.Single
import catalog.uris.UriStringRepository
import com.ralnoto.tracker.legacy.utils.OptionalValue

class SupportLinksUseCase(
    private val urisRepository: UriStringRepository,
) : BuildSupportLinkCommand {
    override fun createSupportLinks(
        launchEmailSupport: (String?) -> Unit,
        launchBrowserSupport: (String?) -> Unit
    ): Single<OptionalValue<PendingActionCallback>> {
        return if (AppSettings.isMultiTenantEnabled()) {
            buildTenantSupportLinks(launchBrowserSupport, launchEmailSupport)
        } else {
            buildFallbackLinks(launchBrowserSupport, launchEmailSupport)
        }
    }

    // Portal link first, then the support e-mail URI, then the contact e-mail string.
    private fun buildTenantSupportLinks(
        launchBrowserSupport: (String?) -> Unit,
        launchEmailSupport: (String?) -> Unit
    ): Single<OptionalValue<PendingActionCallback>> {
        // Portal URLs reach the browser launcher unchanged, while both e-mail sources below strip
        // a mailto: prefix before reaching the e-mail launcher.
        val portalLinks = urisRepository.getUriByName("support_portal")
            .map { optional ->
                optional.map { url -> createLink(url, launchBrowserSupport) }
            }

        val emailLinks = urisRepository.getUriByName("support_email")
            .map { optional ->
                optional.map { mail ->
                    createLink(
                        mail.removePrefix("mailto:"),
                        launchEmailSupport
                    )
                }
            }

        val contactLinks = urisRepository.getStringByKey("contact_email")
            .map { optional ->
                optional.map { mail ->
                    createLink(
                        mail.removePrefix("mailto:"),
                        launchEmailSupport
                    )
                }
            }

        return portalLinks.ifEmptyThen(emailLinks).ifEmptyThen(contactLinks)
    }

    private fun createLink(
        identifier: String?,
        launcher: (String?) -> Unit
    ): PendingActionCallback {
        // The identifier is captured now, but the launcher is called only when the callback is
        // invoked.
        return PendingActionCallback { launcher(identifier) }
    }

    private fun buildFallbackLinks(
        browserLauncher: (String?) -> Unit,
        emailLauncher: (String?) -> Unit
    ): Single<OptionalValue<PendingActionCallback>> {
        // The launcher receives null here, so it must choose its own target; this mode always
        // returns an optional that holds a callback.
        return if (AppSettings.isBrowserSupportEnabled()) {
            Single.just(
                OptionalValue(
                    createLink(
                        null,
                        browserLauncher
                    )
                )
            )
        } else {
            Single.just(
                OptionalValue(createLink(null, emailLauncher))
            )
        }
    }

    companion object
}
