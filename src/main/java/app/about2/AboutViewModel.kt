/*
 * Loads the About screen by zipping the brand logo and seven repository values into one
 * AboutUiModel, adding version text, and publishing the result through a LiveData. Until that
 * finishes, the LiveData holds a spacing placeholder. A logo failure is queued as a message and
 * replaced by an empty logo, so the texts still appear. Any other failure is logged and queued.
 * Load and support-email subscriptions share one CompositeDisposable, which onCleared disposes.
 */
package app.about2

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import about.AboutRepository
import app.imageloading.ImageLoader
import app.messages.ErrorMessageMapper
import app.messages.ErrorMessageQueue
import app.resources.DrawableIds
import app.resources.R
import app.support.BuildSupportEmailDataUseCase
import app.support.LinkVariant
import brand.BrandTheme
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.legacy.utils.AppUtils
import app.di.InjectorComponent
import app.async.AndroidSchedulers
import javax.inject.Inject
import listitem.SpacingItem
import listitem.UiModel
import android.graphics.drawable.Drawable
import support.SupportEmailController

/**
 * Fields are injected in init, so the lateinit members are ready before any public call. The
 * Application must implement InjectorComponent, or the cast throws ClassCastException.
 */
class AboutViewModel(private val app: Application) : AndroidViewModel(app) {

    @Inject
    lateinit var brandManager: BrandTheme
    @Inject
    lateinit var imageDownloadService: ImageLoader
    @Inject
    lateinit var aboutStringsUseCase: AboutRepository
    @Inject
    lateinit var buildSupportEmailDataUseCase: BuildSupportEmailDataUseCase

    /**
     * Starts as a SpacingItem, so observers get a placeholder before the zip emits; typed as
     * UiModel so both the placeholder and AboutUiModel fit.
     */
    private var uiModel: MutableLiveData<UiModel> = MutableLiveData(SpacingItem(DrawableIds.aboutSpacing))
    /**
     * Public queue shared by the load pipeline and the support-email flow started in
     * contactSupport.
     */
    val errorMessageStore = ErrorMessageQueue()

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    init {
        (app as InjectorComponent).getInjector().inject4(this)
    }

    /**
     * Returns the mutable instance itself, so callers can also write values into it.
     */
    fun getUiModelLiveData(): MutableLiveData<UiModel> {
        return uiModel
    }

    /**
     * Example: a version name of 2.1 gives the version_label string, a space, then 2.1. A null
     * name uses the table_no_data string instead.
     */
    private fun buildVersionText(): String {
        var version = AppUtils.getAppVersionName()
        if (version == null) {
            version = app.getString(R.string.table_no_data)
        }
        return app.getString(R.string.version_label) + " " + version
    }

    /**
     * Each call adds a new subscription, and every one writes to the same LiveData. The result is
     * set on the main thread, and the returned object is the field, not the local Single.
     */
    fun loadAboutScreenContent(): LiveData<UiModel> {
        val logoOptional = brandManager.getBrandPrimaryLogo(app, imageDownloadService)
        // The cast to Single<Any> lets an empty OptionalValue stand in for the logo, so a logo
        // error is enqueued and the zip goes on. Only this source is moved to Schedulers.io here.
        val llcLogoOptional = (logoOptional as io.reactivex.Single<Any>).onErrorResumeNext { e: Throwable ->
            errorMessageStore.enqueue(ErrorMessageMapper().toErrorModel(e))
            io.reactivex.Single.just<Any>(OptionalValue<Drawable>())
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())

        val company = aboutStringsUseCase.getAboutCompany()
        val webPage = aboutStringsUseCase.getAboutWebpage()
        val addressTitle = aboutStringsUseCase.getCompanyAddressTitle()
        val address = aboutStringsUseCase.getAboutCompanyAddress()
        val emailTitle = aboutStringsUseCase.getAboutEmailContact()
        val email = aboutStringsUseCase.getContactEmail()
        val copyright = aboutStringsUseCase.getCopyright()

        // zip emits once every source has emitted once. An error from any source other than the
        // logo fails the whole result. The local name hides the field, so the callbacks below must
        // write through this.uiModel.
        val uiModel = io.reactivex.Single
                .zip(llcLogoOptional,
                        company,
                        webPage,
                        addressTitle,
                        address,
                        emailTitle,
                        email,
                        copyright,
                        { logo: Any,
                          company: String,
                          webPage: String,
                          addressTitle: String,
                          address: String,
                          emailTitle: String,
                          email: LinkVariant,
                          copyright: String ->
                            AboutUiModel((logo as OptionalValue<*>).value as Drawable?, company, webPage,
                                    addressTitle, address, emailTitle,
                                    email, copyright, buildVersionText()) })
                .observeOn(AndroidSchedulers.mainThread())

        // On success the value is published and pending messages are dismissed. On failure the
        // error is logged, a mapped message is enqueued, and dismiss is called on what enqueue
        // returns.
        disposables.add(
                uiModel
                        .subscribe({ m: AboutUiModel ->
                            this.uiModel.value = m
                            errorMessageStore.dismiss()
                        }, { e: Throwable ->
                            Logger2.logException(e)
                            errorMessageStore.enqueue(ErrorMessageMapper().toErrorModel(e)).dismiss()
                        }))
        return this.uiModel
    }

    /**
     * Cancels any load or support-email work still running; after dispose, CompositeDisposable
     * disposes anything added to it at once.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * The returned disposable is tracked so onCleared stops it; a null email is passed through
     * unchanged.
     */
    fun contactSupport(activity: Activity, email: String?) {
        disposables.add(SupportEmailController.supportEmailEvents(activity, buildSupportEmailDataUseCase, email, errorMessageStore))
    }
}
