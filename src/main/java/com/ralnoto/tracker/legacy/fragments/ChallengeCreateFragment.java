/*
 * Drives a challenge-creation form step where the user enters a name and a description and may
 * attach a cropped cover photo. formCallbacks, returned by getViewModel, lets the host validate
 * the form, read the photo and fill a CreateChallengeRequest. Tapping the image asks for camera
 * access and opens GalleryImageAddDialog. The chosen image arrives through onActivityResult or a
 * sticky EventBus Uri, is cropped with UCrop at 16:9 into a temp file, and is shown once the crop
 * succeeds. A missing description or photo triggers a confirm dialog whose answer sets a flag and
 * presses next again. Rx subscriptions are held in disposables and disposed with the view.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import analytics.events.ScreenEvent;

import challenge.ChallengeFormCallbacks;
import challenge.ChallengeItem;
import challenges.ChallengeType;
import challenges.ChallengeType2;
import challenge.FormCallbacks;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.CreateChallengeRequest;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ChallengeUtils;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.yalantis.ucrop.UCrop;

import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.TrackerApplication;

import app.databinding.TrackerFormBinding;

import ui.dialogs.GalleryImageAddDialog;

import media.ImageFileRepository;

import java.io.File;

import app.network3.ApiClient;

import io.reactivex.observers.DisposableObserver;

public class ChallengeCreateFragment extends BaseBindingFragment<TrackerFormBinding> {
    /**
     * Holds Rx subscriptions for the current view; onDestroyView disposes it and replaces it with
     * a fresh one.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private io.reactivex.disposables.Disposable uploadSubscription;
    /**
     * Set when a crop starts from the stored imageUri rather than from a passed Uri; uploadPhoto
     * acts only when it is true.
     */
    private boolean needsCapture;
    private boolean hasPhoto;
    private boolean photoSkipped;
    private boolean nameOptional;
    /**
     * While true, isValid returns false without running any check; showPhotoPicker sets it and
     * setDialogShown changes it.
     */
    private boolean dialogShown;
    /**
     * imageUri is the crop source, while photoUri is the crop output file that is shown and
     * returned by getPhotoUri.
     */
    private Uri imageUri;
    private Uri photoUri;
    private View.OnClickListener photoClickListener = view -> onNavigationClick(view);
    private ChallengeFormCallbacks formCallbacks = new ChallengeFormCallbacks() {
        @Override
        public void setDialogShown(boolean shown) {
            dialogShown = shown;
        }

        @Override
        public void setPhotoSkipped(boolean skipped) {
            photoSkipped = skipped;
        }

        // Checks run in order and stop at the first failure. An empty name fails via
        // ChallengeUtils; next, an empty description shows a warning unless nameOptional is set;
        // next, a missing photo shows another unless photoSkipped is set. Example: with a name but
        // no description or photo, the first press shows the description warning. Confirming sets
        // nameOptional and presses next again, which shows the photo warning. Confirming that sets
        // photoSkipped, and the next pass returns true.
        @Override
        public boolean isValid() {
            if (!dialogShown) {
                if (!ChallengeUtils.validateNotEmpty(getActivity(),
                        binding.secondEditText.getText().toString())) {
                    return false;
                }
                if (TextUtils.isEmpty(binding.firstEditText.getText()) && !nameOptional) {
                    showConfirmDialog(ResourceIds.challengeNoDescriptionWarning);
                    return false;
                }
                if (!hasPhoto && !photoSkipped) {
                    showConfirmDialog(ResourceIds.challengeNoPhotoWarning);
                    return false;
                }
                return true;
            }
            return false;
        }

        // Returns the crop output only when hasPhoto is set, so an output file from a crop that
        // never succeeded yields null.
        @Override
        public Uri getPhotoUri() {
            if (hasPhoto) {
                return ChallengeCreateFragment.this.photoUri;
            }
            return null;
        }

        @Override
        public void setHasPhoto(boolean hasPhoto) {
            ChallengeCreateFragment.this.hasPhoto = hasPhoto;
        }

        // The description is set only when it is non-blank after trimming, but the untrimmed text
        // is what goes into the request.
        @Override
        public void fillRequest(CreateChallengeRequest request) {
            request.setName(binding.secondEditText.getText().toString());
            if (!TextUtils.isEmpty(binding.firstEditText.getText())
                    && !TextUtils
                    .isEmpty(binding.firstEditText.getText().toString().trim())) {
                request.setDescription(binding.firstEditText.getText().toString());
            }
        }

        @Override
        public void refresh() {
            bindChallengeType();
        }
    };

    @Override
    public FormCallbacks getViewModel() {
        return formCallbacks;
    }

    /**
     * Opens the picker only when requestCameraAccess returns true; onRequestPermissionsResult
     * checks again later and may open it then.
     */
    private void onNavigationClick(View view) {
        if (PermissionUtils.requestCameraAccess(getActivity())) {
            showPhotoPicker();
        }
    }

    /**
     * Dismisses any DialogHelper dialog first, then starts UCrop with a 16:9 aspect ratio and a
     * maximum size read from the two integer resources; the result is delivered to this fragment's
     * onActivityResult.
     */
    private void startCrop(Uri from, Uri to, int dim1, int dim2, int requestCode) {
        DialogHelper.getInstance().dismissDialog(getActivity());
        UCrop.of(from, to).withAspectRatio(16f, 9f).withMaxResultSize(getResources().getInteger(dim1),
                getResources().getInteger(dim2)).withOptions(ViewUtils.createCropOptions(getContext()))
                .start(getContext(), this);
    }

    /**
     * Places the file in the app's private files directory, which requires an attached activity.
     */
    private Uri createTempFileUri(String name) {
        return Uri.fromFile(new File(getActivity().getFilesDir(), name));
    }

    /**
     * Stores the prepared image and crops it; launchCrop(null) keeps this imageUri and sets
     * needsCapture.
     */
    private void setImageUri(Uri uri) {
        imageUri = uri;
        launchCrop(null);
    }

    /**
     * Fills the name, description and image for the host's ChallengeItem, and does nothing when
     * there is no item or no binding yet.
     */
    private void bindChallengeType() {
        ChallengeItem challengeType = getHostData();
        if (challengeType == null) {
            return;
        }
        if (binding != null) {
            binding.secondEditText.setText(
                    challengeType.getCategory().equals(ChallengeType2.NUTRITION_QUIZ) ?
                            getContext().getString(ResourceIds.nutritionQuizChallengeName) : "");
            binding.firstEditText.setText(
                    challengeType.getCategory().equals(ChallengeType2.NUTRITION_QUIZ) ?
                            getContext().getString(ResourceIds.nutritionQuizChallengeDescription) : "");
            // This chain sets the final texts. NUTRITION_QUIZ gets the quiz texts. PHOTO gets the
            // photo challenge name plus a description chosen by whether the subtype is
            // BEST_PHOTO_BY_LIKES. Any other category gets empty fields.
            if (challengeType.getCategory().equals(ChallengeType2.NUTRITION_QUIZ)) {
                binding.secondEditText.setText(getContext().getString(ResourceIds.nutritionQuizChallengeName));
                binding.firstEditText.setText(getContext().getString(ResourceIds.nutritionQuizChallengeDescription));
            } else if (challengeType.getCategory().equals(ChallengeType2.PHOTO)) {
                binding.secondEditText.setText(getContext().getString(ResourceIds.elvoNorName));
                if (challengeType.getSubtype() != null && challengeType.getSubtype()
                        .equals(ChallengeType.BEST_PHOTO_BY_LIKES)) {
                    binding.firstEditText
                            .setText(getContext().getString(ResourceIds.elvoNorLikesDescription));
                } else {
                    binding.firstEditText
                            .setText(getContext().getString(ResourceIds.elvoNorDescription));
                }
            } else {
                binding.secondEditText.setText("");
                binding.firstEditText.setText("");
            }
            // Without a photo, the category image is shown and the method returns; once a photo
            // exists it is decoded from its file path instead, so a refresh does not replace it
            // with the placeholder.
            if (!hasPhoto) {
                switch (challengeType.getCategory()) {
                    case PHOTO:
                        binding.imageView.setImageDrawable(ContextCompat
                                .getDrawable(getActivity(), DrawableIds.elvoNorImage));
                        return;
                    case NUTRITION_QUIZ:
                        binding.imageView.setImageDrawable(ContextCompat
                                .getDrawable(getActivity(), DrawableIds.nutritionQuizImage));
                        return;
                    default:
                        binding.imageView.setImageDrawable(null);
                        return;
                }
            }
            if (hasPhoto && photoUri != null) {
                binding.imageView.setImageBitmap(BitmapFactory
                        .decodeFile(FileUtils.getPath(getActivity(), photoUri)));
            }
        }
    }

    /**
     * A non-null image from the gallery result becomes the crop source, while null keeps the
     * current imageUri and marks needsCapture. Each call crops into a new file named with the
     * prefix and current milliseconds, so an earlier crop file is not overwritten. photoUri points
     * to that file before the crop starts, so showCroppedPhoto can read it afterwards.
     */
    private void launchCrop(Uri image) {
        if (image != null) {
            imageUri = image;
        } else {
            needsCapture = true;
        }
        Uri cropTarget = createTempFileUri(
                getString(ResourceIds.croppedImagePrefix) + System.currentTimeMillis() + ".jpg");
        photoUri = cropTarget;
        startCrop(imageUri, cropTarget, LayoutIds.cropMaxWidth, LayoutIds.cropMaxHeight, 2000);
    }

    /**
     * Runs only after a crop started with needsCapture. It saves the image at imageUri through
     * HealthDataService2 on the ApiClient scheduler and handles the result on the main thread. A
     * false result offers an offline retry and an error shows the generic error message; both
     * retry actions only call disposeUpload.
     */
    private void uploadPhoto() {
        if (needsCapture) {
            uploadSubscription = (io.reactivex.disposables.Disposable) HealthDataService2.getInstance()
                    .saveUploadedPhoto(getActivity(), imageUri)
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(app.async.AndroidSchedulers.mainThread()).subscribeWith(
                            new DisposableObserver() {
                                @Override
                                public void onComplete() {
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    ErrorUtils.handleGenericError(throwable, getView(),
                                            view -> onRetryFromError(view));
                                }

                                @Override
                                public void onNext(Object value) {
                                    handleResult((Boolean) value);
                                }

                                private void handleResult(Boolean result) {
                                    if (!result) {
                                        ErrorUtils.showOfflineRetry(getView(),
                                                view -> onRetryFromOffline(view));
                                    }
                                }

                                private void onRetryFromError(View view) {
                                    disposeUpload();
                                }

                                private void onRetryFromOffline(View view) {
                                    disposeUpload();
                                }
                            });
            // Registers the new subscription in disposables so it is disposed along with the view.
            disposeUpload();
        }
    }

    /**
     * Shows the crop output and sets hasPhoto; does nothing when photoUri is null.
     */
    private void showCroppedPhoto() {
        if (photoUri != null) {
            binding.imageView.setImageBitmap(BitmapFactory
                    .decodeFile(FileUtils.getPath(getActivity(), photoUri)));
            hasPhoto = true;
        }
    }

    /**
     * The listener passes the message id along so onDialogOption knows which warning was
     * confirmed.
     */
    private void showConfirmDialog(int message) {
        DialogHelper.getInstance()
                .showOkCancelDialog(getActivity(), null, getString(message),
                        (dialog, which) -> onDialogOption(message, dialog, which));
    }

    /**
     * Setting dialogShown makes isValid return false while the picker is in use.
     * commitAllowingStateLoss lets the dialog be added even after the fragment's state has been
     * saved, without an IllegalStateException.
     */
    public void showPhotoPicker() {
        dialogShown = true;
        GalleryImageAddDialog dialog = GalleryImageAddDialog.newInstance();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(dialog, GalleryImageAddDialog.class.getSimpleName());
        transaction.commitAllowingStateLoss();
    }

    /**
     * Sets the flag that lets isValid pass the warned check, then clicks next to run validation
     * again; the which argument is not read.
     */
    private void onDialogOption(int message, DialogInterface dialog, int which) {
        if (message == ResourceIds.challengeNoDescriptionWarning) {
            nameOptional = true;
        } else if (message == ResourceIds.challengeNoPhotoWarning) {
            photoSkipped = true;
        }
        nextButton.callOnClick();
    }

    /**
     * Routes results by request code. Code 7 prepares the stored imageUri asynchronously and then
     * crops it, 15 crops the Uri returned in data, and 69 and 2000 are handled as crop results.
     * Non-OK results for 7 and 15 do nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    disposables.add(ImageFileRepository.prepareImage(getContext(), imageUri)
                            .compose(PaginatedRequests.asyncTransformer())
                            .subscribe(uri -> setImageUri((Uri) uri),
                                    throwable -> Logger2
                                            .logException((Throwable) throwable)));
                }
                return;
            case 15:
                if (resultCode == Activity.RESULT_OK) {
                    launchCrop(data.getData());
                }
                return;
            case 69:
            case 2000:
                // hasPhoto and photoSkipped both follow the crop result. On success the photo is
                // shown and counts as present; otherwise uploadPhoto runs, which acts only when
                // needsCapture is set.
                formCallbacks.setHasPhoto(resultCode == Activity.RESULT_OK);
                formCallbacks.setPhotoSkipped(resultCode == Activity.RESULT_OK);
                if (resultCode == Activity.RESULT_OK) {
                    showCroppedPhoto();
                } else {
                    uploadPhoto();
                }
                // Every result code other than UCrop.RESULT_ERROR returns here, including non-OK
                // results after uploadPhoto.
                if (resultCode != UCrop.RESULT_ERROR) {
                    return;
                }
                // An error result falls through to the crop error handling below
            case 96:
                // Crop failed: show the error and log it
                try {
                    // throw err hands the error to the catch so it is logged. If getError returns
                    // null, no toast is shown, and throwing null raises a NullPointerException
                    // that the catch logs instead.
                    Throwable err = UCrop.getError(data);
                    if (err != null) {
                        ToastUtils.makeToast(getContext(), err.getLocalizedMessage());
                    }
                    throw err;
                } catch (Throwable err2) {
                    Logger2.logException(err2);
                    return;
                }
            default:
                return;
        }
    }

    @Override
    protected int getLayoutResId() {
        return MiscResourceIds.challengeDetailsLayout;
    }

    /**
     * Shows a tinted placeholder until a category image or photo is bound, wires the image tap to
     * the photo flow, selects index 3 in circlesView and relabels the next button.
     */
    @Override
    protected void onViewBound(View view) {
        binding.imageView.setImageDrawable(ViewUtils
                .getTintedDrawable(getContext(), DrawableIds.challengeImagePlaceholder,
                        BrandingHelper.getDefaultColorResId(getContext())));
        binding.imageView.setOnClickListener(photoClickListener);
        circlesView.setSelectedIndex(3);
        ((Button) nextButton).setText(ResourceIds.nextButtonLabel);
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so a new one is created
     * for subscriptions made after the view is recreated.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
        disposables.dispose();
        disposables = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * On the first call the subscription is not yet in the composite, so remove does nothing and
     * add registers it. On a later call from a retry action, remove finds it and disposes it,
     * which cancels the upload, before it is added back.
     */
    private void disposeUpload() {
        if (uploadSubscription != null) {
            disposables.remove(uploadSubscription);
            disposables.add(uploadSubscription);
        }
    }

    /**
     * Receives Uri events from EventBus on the main thread and keeps the latest one as the crop
     * source.
     */
    public void onEventMainThread(Uri event) {
        imageUri = event;
    }

    @Override
    public void onPause() {
        super.onPause();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * registerSticky delivers the most recent sticky Uri event as soon as the fragment registers,
     * and the isRegistered check avoids a second registration, which EventBus rejects. The
     * registration lasts until onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
            de.greenrobot.event.EventBus.getDefault().registerSticky(this);
        }
    }

    /**
     * Clears the pending-request flag and calls recordCameraDenied without reading grantResults,
     * then checks access again and opens the picker if requestCameraAccess returns true.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        TrackerApplication.getInstance2().getSettings().setPermissionRequestPending(Boolean.FALSE);
        PermissionUtils.recordCameraDenied(getActivity());
        if (PermissionUtils.requestCameraAccess(getActivity())) {
            showPhotoPicker();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Logs the screen-created analytics event each time the page becomes visible to the user.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            TrackerApplication.getInstance2().getAnalytics()
                    .logEvent(ScreenEvent.SOCIAL_CHALLENGES_CREATE_FOURTH_SCREEN_CREATED,
                            null);
        }
    }
}
