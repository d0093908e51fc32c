/*
 * Runs a profile photo through cropping with UCrop and then uploads it. The host forwards activity
 * results to handleActivityResult. That method picks a crop size by request code, starts UCrop
 * with result code 1000 or 2000, and uploads the cropped file when that result returns. photoUri,
 * usingGallery and croppedUri carry state between these separate results, so the same instance
 * must handle the whole sequence. Background work runs on Schedulers.io and delivers results on
 * the main thread. release disposes both the composite and the upload subscription.
 */
package app.imageloading

import analytics.events.UserActionEvent
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import app.core.TrackerApplication
import app.messages.ErrorMessageQueue
import app.resources.LayoutRes
import app.resources.R
import com.ralnoto.tracker.legacy.model.beans.Medium
import com.ralnoto.tracker.legacy.network.service.HealthDataService2
import com.ralnoto.tracker.legacy.utils.DialogHelper
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.ToastUtils
import com.ralnoto.tracker.legacy.utils.ViewUtils
import com.yalantis.ucrop.UCrop
import java.io.File
import media.ImageFileRepository
import ui.dialogs.GalleryImageAddDialog.ImageCaptureListener
import ui.snackbar.SnackbarErrorMessageUiModel

class ProfilePhotoPresenter(private val activity: AppCompatActivity,
                            private val imageDownloadService: ImageLoader,
                            private val errorMessageStore: ErrorMessageQueue) : ImageCaptureListener {

    /**
     * Source image uri. It is set through setPhotoUri or onImageUriCreated, replaced by the
     * prepared image for request code 7, and also passed to uploadFileAndPost.
     */
    private var photoUri: Uri? = null
    /**
     * Set only on the small-photo paths and read once, when a 1000 or 2000 crop result arrives.
     */
    private var usingGallery: Boolean = false
    /**
     * Destination of the last crop started; the 1000 and 2000 cases upload whatever it points to.
     */
    private var croppedUri: Uri? = null
    /**
     * Held apart from disposables so that starting a new upload cancels only the previous upload.
     */
    private var uploadSubscription: io.reactivex.disposables.Disposable? = null
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Error callback for the prepareImage subscription; it only logs, so a failed preparation
     * shows the user nothing.
     */
    private object ErrorLogger : (Throwable) -> Unit {
        
        override fun invoke(error: Throwable) {
            Logger2.logException(error)
        }
    }

    fun setPhotoUri(uri: Uri?) {
        photoUri = uri
    }

    override fun onImageUriCreated(uri: Uri?) = setPhotoUri(uri)

    /**
     * After this the composite disposes anything added to it at once, so later results through
     * this instance do no work.
     */
    fun release() {
        disposables.dispose()
        if (uploadSubscription != null) {
            uploadSubscription!!.dispose()
        }
    }

    /**
     * The maximum size comes from integer resources. For example, 400 by 400 gives a 1:1 crop with
     * a circular dimmed layer, while 1600 by 900 gives 16:9. If either uri is null, no crop starts
     * and no result code comes back.
     */
    private fun cropImage(sourceUri: Uri?, destinationUri: Uri?, widthRes: Int, heightRes: Int, requestCode: Int) {
        val options = ViewUtils.createCropOptions(activity)
        val width = activity.resources.getInteger(widthRes)
        val height = activity.resources.getInteger(heightRes)

        if (sourceUri != null && destinationUri != null) {
            val basicConfig = UCrop.of(sourceUri, destinationUri)
                    .withMaxResultSize(width, height)

            if (width == height) {
                // make the crop square
                basicConfig.withAspectRatio(1f, 1f)
                options.setCircleDimmedLayer(true)
            } else {
                basicConfig.withAspectRatio(16f, 9f)
            }

            basicConfig.withOptions(options)
                    .start(activity, requestCode)
        }
    }

    /**
     * Builds a file uri under the app's filesDir, named by a string resource; each crop of the
     * same size reuses that name, so it overwrites the previous file.
     */
    private fun fileUriFor(resId: Int): Uri {
        return Uri.fromFile(
                File(TrackerApplication.getInstance2().filesDir, TrackerApplication.getInstance2().resources.getString(resId)))
    }

    /**
     * Called only for a cancelled result while photoUri is set. A false result and an error both
     * enqueue photo_save_error; true shows nothing.
     */
    private fun validatePhoto(photoUri: Uri) {
        disposables.add(
                HealthDataService2.getInstance()
                        .saveUploadedPhoto(activity, photoUri)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(app.async.AndroidSchedulers.mainThread())
                        .subscribeWith(object : io.reactivex.observers.DisposableObserver<Boolean>() {

                            fun handleResult(saved: Boolean) {
                                if (!saved) {
                                    errorMessageStore.enqueue(SnackbarErrorMessageUiModel(R.string.photo_save_error))
                                }
                            }

                            override fun onComplete() {
                            }

                            override fun onError(error: Throwable) {
                                Logger2.logException(error)
                                errorMessageStore.enqueue(SnackbarErrorMessageUiModel(R.string.photo_save_error))
                            }

                            override fun onNext(saved: Boolean) {
                                handleResult(saved)
                            }
                        }))
    }

    /**
     * Sends the field photoUri along with the cropped uri. Disposing the old subscription first
     * means only the latest upload can store a profile url. A progress dialog is shown on
     * subscribe and dismissed after success or error.
     */
    private fun uploadPhoto(photoType: String, uri: Uri) {

        val uploadObservable = HealthDataService2.getInstance().uploadFileAndPost(activity, photoUri, photoType, uri)

        if (uploadSubscription != null) {
            uploadSubscription!!.dispose()
        }

        uploadSubscription = uploadObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .doOnSubscribe { DialogHelper.getInstance().showProgressIfNeeded(activity) }
                .doAfterTerminate { DialogHelper.getInstance().dismissProgress() }
                .subscribeWith(object : io.reactivex.observers.DisposableObserver<Medium>() {

                    // Only the first format's href is used; null or empty formats store a null
                    // url. The url is saved only for the profile type, which is the only type
                    // passed here.
                    fun handleMedium(medium: Medium) {
                        var imageHref: String? = null
                        val imageFormats = medium.formats
                        if (imageFormats != null && imageFormats.isNotEmpty()) {
                            imageHref = imageFormats[0].getHref()
                        }

                        if (photoType == "profile") {
                            TrackerApplication.getInstance2().settings.setProfileImageUrl(imageHref)
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(error: Throwable) {
                        Logger2.logException(error)
                        errorMessageStore.enqueue(SnackbarErrorMessageUiModel(R.string.photo_upload_error))
                    }

                    override fun onNext(medium: Medium) {
                        handleMedium(medium)
                    }
                })
    }

    /**
     * Any cancelled result goes to validatePhoto, whatever its request code, and skips the when
     * below; unknown request codes are ignored.
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_CANCELED) {
            photoUri?.let { validatePhoto(it) }
        } else {
            when (requestCode) {

                // Prepares the image off the main thread, makes the prepared uri the new photoUri,
                // then crops it to the small size with result code 2000.
                7 -> {
                    disposables.add(ImageFileRepository.prepareImage(activity, photoUri)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(app.async.AndroidSchedulers.mainThread())
                            .subscribe({ thumbPath ->
                                photoUri = thumbPath
                                usingGallery = true
                                croppedUri = fileUriFor(R.string.small_photo_file_name)
                                cropImage(photoUri, croppedUri, LayoutRes.smallPhotoWidth, LayoutRes.smallPhotoHeight, 2000)
                            }, ErrorLogger))
                }

                // Crops photoUri as it is, with no preparation step, to the big size with result
                // code 1000; usingGallery is left as it was.
                14 -> {
                    croppedUri = fileUriFor(R.string.big_photo_file_name)
                    cropImage(photoUri, croppedUri, LayoutRes.bigPhotoWidth, LayoutRes.bigPhotoHeight, 1000)
                }

                // Takes its source from the result intent's data. croppedUri is reset even when
                // the intent is null and only a log line is written.
                30 -> {
                    croppedUri = fileUriFor(R.string.big_photo_file_name)
                    if (data != null) {
                        cropImage(data.data, croppedUri, LayoutRes.bigPhotoWidth, LayoutRes.bigPhotoHeight, 1000)
                    } else {
                        Logger2.logInfo("Bad picture returned by the gallery app")
                    }
                }

                // usingGallery is set before the null check, so it stays true even if no crop
                // starts, and the next 1000 or 2000 result will be tracked.
                15 -> {
                    croppedUri = fileUriFor(R.string.small_photo_file_name)
                    usingGallery = true
                    if (data != null) {
                        cropImage(data.data, croppedUri, LayoutRes.smallPhotoWidth, LayoutRes.smallPhotoHeight, 2000)
                    } else {
                        Logger2.logInfo("Bad picture returned by the gallery app")
                    }
                }

                // cropped profile picture is ready (big or small)
                1000, 2000 -> {
                    // Analytics fire only when a small-photo path set the flag. The flag is
                    // cleared straight away so the next crop is not counted.
                    if (usingGallery) {
                        TrackerApplication.getInstance2().getAnalytics().trackAction(UserActionEvent.PROFILE_PICTURE_UPLOADED, null)
                    }
                    usingGallery = false
                    // Copied into a local because a mutable property cannot be smart-cast after a
                    // null check.
                    val resultUri: Uri? = croppedUri
                    if (resultUri != null) {
                        // The image loader gets the local cropped uri before the upload has even
                        // started.
                        imageDownloadService.setSource(resultUri)
                        uploadPhoto("profile", resultUri)
                    } else {
                        ToastUtils.showToast(activity, R.string.photo_missing_error)
                    }
                }

                // uCrop reports an error
                96 -> {
                    // Shows and logs only when the intent exists and holds an error; otherwise
                    // nothing happens.
                    data?.let { UCrop.getError(it) }?.let { throwable ->
                        ToastUtils.makeToast(activity, throwable.localizedMessage)
                        Logger2.logException(throwable)
                    }
                }
            }
        }
    }
}
