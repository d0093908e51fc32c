/*
 * Gives the app's support contact and launches a support email. supportUri returns either the web
 * support URL or the support address, chosen by a setting. supportEmailEvents builds the email
 * data on the computation scheduler, then opens an email chooser on the main thread. On failure it
 * logs the error and queues a mapped error message.
 */
package support

import android.app.Activity
import app.core.AppSettings
import app.core.TrackerApplication
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.resources.ResourceIdsPrimary
import app.support.BuildSupportEmailDataUseCase
import app.support.LinkVariant
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.AppUtils
import com.ralnoto.tracker.legacy.utils.EmailComposer
import com.ralnoto.tracker.legacy.utils.Logger2
import app.async.AndroidSchedulers

object SupportEmailController {
    /**
     * The setting is read when this method is called, not when the Single is subscribed, because
     * Single.just takes the value that has already been built.
     */
    fun supportUri(): io.reactivex.Single<LinkVariant> {
        val uriVariant = when {
            AppSettings.useWebSupportLink() -> LinkVariant(TrackerApplication.getInstance().getString(ResourceIdsPrimary.support_web_url), LinkVariant.LinkType.HTTPS)
            else -> LinkVariant(TrackerApplication.getInstance().getString(ResourceIdsPrimary.support_email), LinkVariant.LinkType.EMAIL)
        }
        return io.reactivex.Single.just(uriVariant)
    }

    fun supportEmailEvents(
        activity: Activity,
        buildSupportEmailDataUseCase: BuildSupportEmailDataUseCase,
        recipient: String?,
        errorMessageStore: ErrorMessageQueue
    ): io.reactivex.disposables.Disposable {
        // The returned Disposable belongs to the caller. Disposing it stops the chooser from
        // opening for data that is still being built.
        return buildSupportEmailDataUseCase()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    EmailComposer.sendEmail(
                        activity,
                        { activity.startActivity(AppUtils.createEmailChooser(it)) },
                        recipient,
                        it.header,
                        it.subject
                    )
                },
                {
                    // The error is logged first and then shown to the user through the error
                    // message queue.
                    Logger2.logException(it)
                    errorMessageStore.enqueue(ErrorMessageMapper().toErrorModel(it))
                        .dismiss()
                }
            )
    }
}
