/*
 * A dialog for sharing one workout, optionally with one of its photos painted with a stats
 * overlay. onCreateView takes the workout id from the self-link argument and prepares a details
 * request; onViewCreated subscribes to it, stores the first returned move, builds gallery items
 * from its photo media and creates the overlay painter. In MORE mode the dialog content is hidden
 * and sharing starts as soon as the request completes. Otherwise a gallery child fragment lets the
 * user pick a photo, which loads through ImageLoadCallback and can be cropped with UCrop. Sharing
 * makes the workout public when needed and uploads the overlay when the checkbox is checked. It
 * then dismisses the dialog and passes the move and media id to the host.
 */
package app.sharing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;

import de.greenrobot.event.EventBus;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;
import app.futures.ListenableFutures;
import app.network3.LinkUtils;
import app.network3.ResourceLink;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;
import com.ralnoto.tracker.legacy.model.beans.Sharing;
import com.ralnoto.tracker.legacy.model.beans.UploadWorkoutRequest;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.beans.UserMovesResult;
import com.ralnoto.tracker.legacy.model.events.StartSharingEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.network.service.MoveService;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.ImageUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ShareHelper;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.view.FenveriaImageView;
import com.yalantis.ucrop.UCrop;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import navigation.ActivityClassProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import io.reactivex.observers.DisposableObserver;

public class WorkoutSharingFragment extends DialogFragment {

	/**
	 * Posts crop-button visibility changes to the main thread; ImageLoadCallback uses this handler
	 * too.
	 */
	Handler mainHandler;
	/**
	 * Created once in the constructor and never recreated. After dispose, RxJava disposes any
	 * Disposable added later straight away.
	 */
	CompositeDisposable disposables;
	private Observable movesRequest;
	private ArrayList galleryItems;
	private String selectedImagePath;
	/**
	 * The last segment of the self link; a move must match it before a gallery or painter is
	 * built.
	 */
	private String selfLinkId;
	private SharingGalleryFragment galleryFragment;
	private UserMove move;
	/**
	 * Written by ImageLoadCallback for each uncropped save and disposed separately in
	 * onDestroyView.
	 */
	volatile Disposable imageSubscription;
	private ConstraintLayout rootLayout;
	/**
	 * Set before each showImage call; true only for an image that came back from the cropper.
	 */
	boolean isCropped;
	/**
	 * Despite its name, this holds the saved uncropped original, which onCropClicked passes to the
	 * cropper as its source.
	 */
	volatile Uri croppedUri;
	ShareOverlayPainter overlayPainter;
	Bitmap overlayBitmap;
	ImageView previewImage;
	FenveriaImageView cropButton;
	/**
	 * This is the share button view (share_button); its text also tells the user whether an image
	 * will be included.
	 */
	TextView statusText;
	CheckBox shareCheckBox;
	private Uri cropOutputUri;
	private DismissListener dismissListener;

	/**
	 * If the box was unchecked, setChecked fires onShareToggled before the picked image is loaded
	 * here.
	 */
	private SharingGalleryCallback galleryCallback = new SharingGalleryCallback() {
		@Override public void onImagePathObtained(String imagePath) {
			Logger2.logWarningWithTag(WorkoutSharingFragment.class.getSimpleName(),
				"@@@ ISharingGalleryImageCallback obtainedGalleryImagePathForSharing imagePath = " + imagePath);
			if (!shareCheckBox.isChecked()) {
				shareCheckBox.setChecked(true);
			}
			showCompactLayout();
			// A gallery pick is treated as uncropped, so the painter center-crops it and
			// ImageLoadCallback saves it as the crop source.
			isCropped = false;
			showImage(imagePath);
		}
	};

	/**
	 * Held in a field because Picasso keeps only a weak reference to a Target.
	 */
	private Target imageCallback = new ImageLoadCallback(this);

	public WorkoutSharingFragment() {
		mainHandler = new Handler(Looper.getMainLooper());
		disposables = new CompositeDisposable();
	}

	/**
	 * The keys set here are read back by onCreateView, isMoreMode and deliverShare.
	 */
	public static WorkoutSharingFragment newInstance(final String selfLinkId, final String shareMode) {
		Bundle bundle = new Bundle();
		bundle.putString("self_link_key", selfLinkId);
		bundle.putString("share mode", shareMode);
		WorkoutSharingFragment fragment = new WorkoutSharingFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private boolean isMoreMode() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			final String shareMode = arguments.getString("share mode");
			// Both "MORE" and an empty string select MORE mode; a missing key gives null, which
			// means the normal dialog.
			return "MORE".equals(shareMode) || "".equals(shareMode);
		} else {
			return false;
		}
	}

	/**
	 * Null-safe: a missing move, missing sharing data or missing public flag all count as not
	 * public.
	 */
	private boolean isPublicShare() {
		return (move != null && move.getSharing() != null && move.getSharing().getThePublic() != null && move
			.getSharing().getThePublic());
	}

	private Uri createCropOutputUri() {
		return Uri.fromFile(
			new File(TrackerApplication.getInstance2().getFilesDir(), "cropped_sharing_image.jpg"));
	}

	private void hideCropButton() {
		cropButton.setVisibility(View.GONE);
	}

	/**
	 * Checked with a known image: compact layout and reload of that image uncropped. Unchecked, or
	 * no image yet: expanded layout. The gallery's selection mode follows the box either way.
	 */
	private void onShareToggled(CompoundButton view, boolean isChecked) {
		if (!isChecked) {
			statusText.setText(ResourceIds.share_without_image);
		}
		if (isChecked && !TextUtils.isEmpty(selectedImagePath)) {
			showCompactLayout();
			isCropped = false;
			showImage(selectedImagePath);
		} else {
			showExpandedLayout();
		}
		if (galleryFragment != null) {
			galleryFragment.setSelectionMode(isChecked);
		}
	}

	private void onCropClicked(View view) {
		cropOutputUri = createCropOutputUri();
		if (cropOutputUri != null) {
			// The request code 1000 is matched in onActivityResult.
			startCrop(croppedUri, cropOutputUri, 1000);
		}
	}

	private void onShareClicked(View view) {
		startShare();
	}

	private void onCancelClicked(View view) {
		// Cancels pending loads and uploads before closing; finishHost acts only for the two
		// workout activities.
		disposables.dispose();
		finishHost();
		dismiss();
	}

	public void setDismissListener(DismissListener listener) {
		dismissListener = listener;
	}

	public void showImage(String url) {
		// Eviction stops Picasso from serving a cached copy when the same URI's file has been
		// rewritten, for example by the cropper.
		ImageUtils.evictCachedUri(Uri.parse(url));
		// CENTER_INSIDE suits the placeholder; ImageLoadCallback switches to FIT_XY once the
		// overlay is ready.
		previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		RequestCreator request = TrackerApplication.getInstance2().getPicasso().load(url);
		if (request != null) {
			request.into(imageCallback);
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For a successful crop, isCropped is set to true, so the painter keeps the cropper's
		// framing and no new crop source is saved.
		if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
			final Uri resultUri = UCrop.getOutput(data);
			ImageUtils.evictCachedUri(cropOutputUri);
			if (resultUri != null) {
				showCompactLayout();
				isCropped = true;
				showImage(resultUri.toString());
			}
		} else if (resultCode == UCrop.RESULT_ERROR) {
			try {
				final Throwable cropError = UCrop.getError(data);
				if (cropError != null) {
					ToastUtils.makeToast(getActivity(), cropError.getLocalizedMessage());
					// Rethrown inside the try so the catch logs the crop error after the toast.
					throw cropError;
				}
			} catch (Throwable throwable) {
				Logger2.logException(throwable);
			}
		}
	}

	@Override public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		return dialog;
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (ConstraintLayout) LayoutInflater.from(getActivity())
			.inflate(MiscResourceIds.fragment_workout_sharing, null);
		// The same view serves as statusText and as the share click target.
		statusText = rootLayout.findViewById(ResourceIds2.share_button);
		shareCheckBox = rootLayout.findViewById(ResourceIds2.share_image_checkbox);
		cropButton = (FenveriaImageView) rootLayout.findViewById(ResourceIds2.crop_button);

		shareCheckBox.setOnCheckedChangeListener((view, isChecked) -> {
			onShareToggled(view, isChecked);
		});

		cropButton.setImageDrawable(
			ViewUtils.tintDrawable(getContext(), getResources().getDrawable(DrawableIds.ic_crop),
				BrandingHelper.getTaskColor(
					getContext())));
		cropButton.setOnClickListener((view) -> {
			onCropClicked(view);
		});

		final TextView shareButton = statusText;
		shareButton.setOnClickListener((view) -> {
			onShareClicked(view);
		});

		rootLayout.findViewById(ResourceIds2.cancel_button).setOnClickListener((view) -> {
			onCancelClicked(view);
		});

		previewImage = (ImageView) rootLayout.findViewById(ResourceIds2.preview_image);

		String selfLink = getArguments().getString("self_link_key");
		if (!CommonUtils.isNullOrEmptyText(selfLink)) {
			// For a self link such as "a/b/42", the id is "42". The request is only built here; it
			// is subscribed in onViewCreated.
			String[] pathSegments = selfLink.split("/");
			if (pathSegments != null && pathSegments.length > 0) {
				selfLinkId = pathSegments[pathSegments.length - 1];
				movesRequest = MoveService.getInstance().fetchWorkoutDetails(getContext(), selfLinkId);
			}
		}
		return rootLayout;
	}

	@Override public void onDestroyView() {
		// Also disposes the image save, which ImageLoadCallback tracks on its own.
		disposables.dispose();
		if (imageSubscription != null) {
			imageSubscription.dispose();
		}
		super.onDestroyView();
	}

	@Override public void onDismiss(DialogInterface dialog) {
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
		super.onDismiss(dialog);
	}

	@Override public void onPause() {
		super.onPause();
		DialogHelper.getInstance().dismissProgress();
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// With no self link there is nothing to load, so no gallery is added.
		if (movesRequest == null) {
			return;
		}
		final boolean isMore = isMoreMode();
		// In MORE mode only the progress indicator is visible: the dialog content is hidden and
		// the dim is removed.
		if (isMore) {
			DialogHelper.getInstance().showProgressIfNeeded(this.getContext());
			getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			ViewUtils.setVisibility(View.GONE, view);
		}

		disposables.add((Disposable)
			movesRequest.compose(PaginatedRequests.<UserMovesResult>asyncTransformer())
				.subscribeWith(new DisposableObserver<UserMovesResult>() {

					@Override public void onNext(final UserMovesResult result) {
						if (result != null && CommonUtils.isNotEmptyCollection(result.getData())) {
							// move is kept even when its id does not match; in that case
							// galleryItems and overlayPainter stay null, but startShare can still
							// run.
							move = result.getData().get(0);
							if (move != null && !CommonUtils.isNullOrEmptyText(selfLinkId) && selfLinkId
								.equals(move.getId()) && move.getMedia() != null) {
								galleryItems = buildGalleryItems(move.getMedia(), Format.MediaType.PHOTO);
								if (!galleryItems.isEmpty()) {
									// buildGalleryItems stores the source-format href in the
									// mime-type field, so this value is a loadable image URL.
									selectedImagePath = ((GalleryItemHolder) galleryItems.get(0)).getMimeType();
								}
								overlayPainter = new ShareOverlayPainter(move);
							}
						}
					}

					@Override public void onError(final Throwable problem) {
						Logger2.logException(problem);
						// Without the workout the hidden MORE dialog cannot share, so it closes with its progress.
						if (isMore) {
							DialogHelper.getInstance().dismissProgress();
							dismiss();
						}
					}

					// Runs even after an empty result. In MORE mode the hidden dialog then closes
					// with its progress, as there is no move to share.
					@Override public void onComplete() {
						if (isMore && move == null) {
							DialogHelper.getInstance().dismissProgress();
							dismiss();
						} else if (isMore) {
							startShare();
						} else {
							// galleryItems can be null here when no matching move with media
							// arrived.
							galleryFragment = SharingGalleryFragment.newInstance(null, galleryItems);
							galleryFragment.setCallback(galleryCallback);
							getChildFragmentManager().beginTransaction()
								.add(ResourceIds2.gallery_container, galleryFragment, getClass().getSimpleName())
								.commit();
						}
					}
				}));
	}

	private void shareWithoutMedia(UserMove move) {
		dismissAndDeliver(move, null);
	}

	private void uploadMediaAndShare(final UserMove move) {
		// The overlay is uploaded only when the box is checked and an overlay has been painted;
		// otherwise sharing goes ahead without media.
		if (shareCheckBox.isChecked() && overlayBitmap != null) {
			String mediaPath =
				ResourceLink.findDecodedServerPath(move.getLinks(),
					"http://fenveria.com/rels#media");
			Observable<Medium> observable =
				HealthDataService2.getInstance().uploadBitmap(mediaPath, move.getTime(), "social",
					overlayBitmap)
					.compose(PaginatedRequests.<Medium>asyncTransformer());
			disposables.add(
				(Disposable) observable.subscribeWith(new DisposableObserver<Medium>() {

					@Override public void onComplete() {
						DialogHelper.getInstance().dismissProgress();
					}

					@Override public void onError(final Throwable problem) {
						DialogHelper.getInstance().dismissProgress();
						ErrorUtils.handleGenericError(problem, getView(), null);
						finishHost();
					}

					@Override public void onNext(final Medium medium) {
						// Each uploaded medium's id goes to the host with the move.
						dismissAndDeliver(move, medium.getId());
					}
				}));
		} else {
			// Posted through the view's queue, so dismissing and delivering happen on the main
			// thread.
			statusText.post(() -> shareWithoutMedia(move));
		}
	}

	private void dismissAndDeliver(final UserMove move, final String mediaId) {
		// Dismissed first; deliverShare still reads the activity and arguments afterwards.
		dismiss();
		deliverShare(move, mediaId);
	}

	private void startShare() {
		if (move == null) {
			return;
		}
		if (ConnectivityChecker.isNetworkAvailable()) {
			DialogHelper.getInstance().showProgressIfNeeded(this.getContext());
			// the workout has to be public before it can be shared
			if (!isPublicShare()) {
				// Turns on public, group and user sharing in one update before anything is
				// uploaded or shared.
				UploadWorkoutRequest request =
					new UploadWorkoutRequest.Builder().sharing(new Sharing.Builder().thePublic(Boolean.TRUE).group(
						Boolean.TRUE).user(Boolean.TRUE).build()).build();
				// The real work happens in doOnError and doOnNext, on the retry scheduler.
				// doOnNext hands the updated move to uploadMediaAndShare, so onShareSuccess has
				// nothing left to do.
				Disposable disposable =
					HealthDataService2.getInstance()
						.updateWorkoutSteps2(move, request).subscribeOn(
						ListenableFutures.getRetryFuture()).observeOn(
						ListenableFutures.getRetryFuture()).doOnError(
						this::handleShareError).doOnNext(
						this::uploadMediaAndShare)
						.subscribe(WorkoutSharingFragment::onShareSuccess,
							Logger2::logException);
				disposables.add(disposable);
			} else {
				uploadMediaAndShare(move);
			}
		} else {
			// Offline, the dialog closes without finishing the host.
			ToastUtils.showToast(this.getContext(), ResourceIds.no_network_connection);
			this.dismiss();
		}
	}

	private static void onShareSuccess(final UserMove _unused) {
	}

	private void handleShareError(final Throwable problem) {
		DialogHelper.getInstance().dismissProgress();
		ErrorUtils.handleGenericError(problem, getView(), null);
	}

	private void deliverShare(final UserMove move, final String mediaId) {
		// The two workout activities get a sticky event, which stays available after finishHost
		// closes them; any other host shares directly through ShareHelper.
		if ((getActivity() instanceof WorkoutCockpitActivity) ||
			(getActivity() instanceof WorkoutManualEntryActivity)) {
			EventBus.getDefault()
				.postSticky(new StartSharingEvent(move, getArguments().getString("share mode"), mediaId));
		} else {
			ShareHelper.shareMove(getActivity(), move, getArguments().getString("share mode"), mediaId);
		}
		finishHost();
	}

	/**
	 * A null mediaType keeps every medium. The thumbnail href goes into the file path, the source
	 * href into the mime type, and the item is kept only if at least one of them is set.
	 */
	private ArrayList buildGalleryItems(final List media, final Format.MediaType mediaType) {
		ArrayList galleryItems = new ArrayList();
		for (Iterator it = media.iterator(); it.hasNext(); ) {
			Medium medium = (Medium) it.next();
			if (mediaType == null || (mediaType.getMediaType().equals(medium.getType()))) {
				Format thumbnailFormat = Format.getFormatByType(medium.getFormats(), Format.Type.THUMBNAIL);
				Format sourceFormat = Format.getFormatByType(medium.getFormats(), Format.Type.SOURCE);
				GalleryItemHolder.GalleryItemBuilder builder = new GalleryItemHolder.GalleryItemBuilder();
				if (thumbnailFormat != null) {
					builder.setFilePath(thumbnailFormat.getHref());
				}
				if (sourceFormat != null) {
					builder.setMimeType(sourceFormat.getHref());
				}
				builder.setDisplayName(LinkUtils.findHref(medium.getLinks(), "self"));
				GalleryItemHolder holder = builder.build();
				if (!TextUtils.isEmpty(holder.getMimeType()) || !TextUtils.isEmpty(holder.getFilePath())) {
					galleryItems.add(holder);
				}
			}
		}
		return galleryItems;
	}

	private void showExpandedLayout() {
		// Hides the crop button and animates back to the full layout's constraints.
		mainHandler.post(this::hideCropButton);
		ConstraintSet newSet = new ConstraintSet();
		newSet.clone(getContext(), MiscResourceIds.fragment_workout_sharing);
		TransitionManager.beginDelayedTransition(rootLayout);
		newSet.applyTo(rootLayout);
	}

	private void startCrop(final Uri sourceUri, final Uri destUri,
		final int PICK_IMAGE_REQUEST_CODE) {
		UCrop.Options options = ViewUtils.createCropOptions(this.getContext());
		UCrop.of(sourceUri, destUri)
			.withOptions(options)
			.withAspectRatio(1.91f, 1)
			.start(this.getContext(), this, PICK_IMAGE_REQUEST_CODE);
	}

	private void showCompactLayout() {
		ConstraintSet newSet = new ConstraintSet();
		newSet.clone(getContext(), MiscResourceIds.fragment_workout_sharing_compact);
		TransitionManager.beginDelayedTransition(rootLayout);
		newSet.applyTo(rootLayout);
	}

	public interface DismissListener {
		void onDismiss();
	}

	public void finishHost() {
		// Manual entry only closes. Cockpit closes and then launches the activity given by
		// ActivityClassProvider. Other hosts are left open.
		if (getActivity() instanceof WorkoutManualEntryActivity) {
			getActivity().finish();
		} else if (getActivity() instanceof WorkoutCockpitActivity) {
			getActivity().finish();
			ActivityClassProvider.getInstance().launch(getContext());
		}
	}
}
