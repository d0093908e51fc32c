/*
 * Backs the about screen: it builds list items, exposes navigation requests as LiveData for the
 * fragment to act on, and routes errors through an ErrorMessageQueue. loadSupportItems first
 * resolves a support link command into an optional pending action, where a failure yields an empty
 * one. It stores that action, then requests nav items that depend on whether an action exists,
 * maps them to UI models and publishes them on the main thread. The stored action runs later
 * through cancelPendingAction, or straight after loading when requested. Subscriptions share one
 * CompositeDisposable, cleared on each load and disposed in onCleared.
 */
package features.about

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.about3.AboutNavUiModelMapper
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.resources.R
import app.support.BuildSupportEmailDataUseCase
import com.ralnoto.tracker.legacy.activities.about.LegalNoticeActivity
import com.ralnoto.tracker.legacy.features.analytics.AnalyticsTracker
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import app.di.InjectorComponent
import com.ralnoto.tracker.shared.features.about.aboutScreen.AboutActivity
import email.BrowserUtils
import app.async.AndroidSchedulers
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import settings.help.BuildAboutNavItemsUseCase
import settings.help.BuildSupportLinkCommand
import settings.help.PendingActionCallback
import support.SupportEmailController

open class AboutViewModel(private val app: Application) : AndroidViewModel(app) {
    @Inject
    lateinit var buildSupportLinkCommand: BuildSupportLinkCommand

    @Inject
    lateinit var  buildSupportEmailDataUseCase: BuildSupportEmailDataUseCase

    @Inject
    lateinit var analytics: AnalyticsTracker

    @Inject
    lateinit var  buildAboutNavItemsUseCase: BuildAboutNavItemsUseCase

    @Inject
    lateinit var aboutNavUiModelMapper: AboutNavUiModelMapper


    /**
     * Starts with five spacing placeholders so the list has content before the first load
     * finishes.
     */
    val uiItems: MutableLiveData<List<UiModel>> = MutableLiveData<List<UiModel>>(List<UiModel>(5) { item ->
        SpacingItem(
            R.drawable.about_spacing,
            R.drawable.about_spacing
        )
    })

    val navigationEvents: MutableLiveData<AboutNavAction> = MutableLiveData()

    /**
     * Shared with the fragment, which turns queued errors into a snackbar, and passed to the
     * support email controller.
     */
    val eventBus = ErrorMessageQueue()

    /**
     * Holds both the load subscription and any support email subscriptions.
     */
    private var disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Empty until the first load resolves its action; each load replaces it.
     */
    private var pendingAction: OptionalValue<PendingActionCallback> = OptionalValue()

    /**
     * Injection happens at construction, so the lateinit fields are ready before any public method
     * runs.
     */
    init {
        (app as InjectorComponent).getInjector().inject2(this)
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun openAboutScreen() {
        val navAction: AboutNavAction? = AboutNavAction(AboutActivity::class)
        navigationEvents.value = navAction
    }

    fun openFaq() {
        openUrl(app.getString(R.string.faq_url))
    }

    fun openLegalNotice() {
        val navAction: AboutNavAction? = AboutNavAction(LegalNoticeActivity::class)
        navigationEvents.setValue(navAction)
    }

    fun openRateApp() {
        navigationEvents.setValue(AboutNavAction(type = "rate_app"))
    }

    fun openWebsite() {
        openUrl(app.getString(R.string.website_url))
    }

    fun cancelPendingAction() {
        // Does nothing when no action was resolved or loading has not finished yet.
        pendingAction.value?.run()
    }

    fun openUrl(url: String?) {
        val application: Application = app
        var link: String? = url
        // A null url falls back to the support URL string resource.
        if (link == null) {
            link = application.getString(R.string.support_url)
        }
        BrowserUtils.openUrl(application, link)
    }

    fun loadSupportItems(activity: FragmentActivity, snackbarShown: Boolean) {
        // Clearing disposes the previous load and any running email subscription, so an older load
        // cannot publish over a newer one.
        disposables.clear()
        // The first callback sends a support email for an event id, and the second opens the given
        // value as a URL. A failed lookup becomes an empty action, so the nav items still load.
        val pendingActionSingle =
            buildSupportLinkCommand.execute({ eventId ->
                sendSupportEmail(activity, eventId)
            }, { eventId ->
                openUrl(eventId)
            })
                .onErrorReturn { throwable -> this.emptyPendingAction(throwable) }
        val data =
            pendingActionSingle
                .flatMap { pendingAction ->
                    this@AboutViewModel.pendingAction = pendingAction
                    // The action is stored before the nav items are requested, so it is already
                    // set when the subscriber runs. The flag tells the use case whether a support
                    // action exists.
                    buildAboutNavItemsUseCase.getNavItems(!pendingAction.isEmpty())
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

        val disposable =
            data
                .subscribe(
                    { domainModels ->
                        val uiModels: List<UiModel> =
                            aboutNavUiModelMapper.mapCollection(domainModels)
                        uiItems.setValue(uiModels)
                        // Runs the stored action right after the list appears, only when the
                        // fragment saw the support-mail extra.
                        if (snackbarShown) {
                            pendingAction.value?.run()
                        }
                        eventBus.dismiss()
                    },
                    { throwable ->
                        uiItems.setValue(emptyList())
                        Logger2.logException(throwable)
                        eventBus.enqueue(ErrorMessageMapper().toErrorModel(throwable))
                        eventBus.dismiss()
                    }
                )

        disposables.add(disposable)
    }

    private fun sendSupportEmail(activity: Activity, eventId: String?) {
        // Tracked in disposables, so it ends on onCleared or on the next loadSupportItems call.
        disposables.add(
            SupportEmailController.supportEmailEvents(
                activity,
                buildSupportEmailDataUseCase, eventId, eventBus
            )
        )
    }

    /**
     * The throwable is dropped, and the load continues as if no support action exists.
     */
    private fun emptyPendingAction(it: Throwable): OptionalValue<PendingActionCallback> {
        return OptionalValue()
    }

}
