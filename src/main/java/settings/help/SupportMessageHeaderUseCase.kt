/*
 * Builds the subject and header text for a support e-mail, taken from catalog keys in multi-tenant
 * mode and from local string resources otherwise. The two lookups are zipped, so the model is
 * emitted only after both succeed, and an error from either one fails the whole result.
 */
package settings.help

import app.core.AppSettings
import app.core.TrackerApplication
import app.resources.ResourceIdsPrimary
import app.support.BuildSupportEmailDataUseCase
import app.support.SupportEmailDataModel
import io.reactivex.Single
import catalog.uris.UriStringRepository
import com.ralnoto.tracker.legacy.utils.OptionalValue

class SupportMessageHeaderUseCase(
    private val urisRepository: UriStringRepository
) : BuildSupportEmailDataUseCase {
    override fun invoke(): Single<SupportEmailDataModel> {
        val headers =
            if (AppSettings.isMultiTenantEnabled()) {
                // In this mode a missing catalog key yields an empty header rather than the
                // resource string, and unlike getStringOrFallback this call adds no io scheduler.
                urisRepository.getStringByKey("support_msg_header")
            } else {
                Single.just(
                    OptionalValue(
                        TrackerApplication.getInstance().getString(
                            ResourceIdsPrimary.supportInfoHeader
                        )
                    )
                )
            }
        // The tenant setting is read again here, separately from the header branch.
        val subject =
            if (AppSettings.isMultiTenantEnabled()) {
                urisRepository.getStringByKey("support_msg_subject")
            } else {
                Single.just(
                    OptionalValue(
                        TrackerApplication.getInstance().getString(
                            ResourceIdsPrimary.supportMsgSubject
                        )
                    )
                )
            }

        // Missing catalog entries become empty strings, so SupportEmailDataModel never gets null
        // fields. The lambda's subject1 avoids shadowing the local subject.
        return headers.zipWith(subject) { header, subject1 ->
            SupportEmailDataModel(
                subject = subject1.value ?: "",
                header = header.value ?: ""
            )
        }
    }
}
