/*
 * Takes each bitmap Picasso loads for the sharing dialog and turns it into the stats overlay
 * preview, working directly on the package-visible fields of its WorkoutSharingFragment. The
 * fragment sets isCropped before each load. An uncropped image is first saved to a file on a
 * background scheduler, and the resulting Uri is stored in croppedUri for the crop button to use.
 * A cropped image is shown at once. Crop button visibility changes are posted to the fragment's
 * main-thread handler.
 */
package app.sharing;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.async.AndroidSchedulers;
import app.core.DrawableIds;
import app.core.ResourceIds;
import app.network3.ApiClient;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.utils.BitmapUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageLoadCallback implements Target {
	final WorkoutSharingFragment fragment;

	ImageLoadCallback(WorkoutSharingFragment workoutSharingFragment) {
		this.fragment = workoutSharingFragment;
	}

	@Override public void onPrepareLoad(Drawable drawable) {
		// The crop button is hidden while a new image loads, so a crop cannot start from a stale
		// source.
		fragment.previewImage.setImageResource(DrawableIds.image_placeholder);
		fragment.mainHandler.post(this::concealCropButton);
	}

	@Override public void onBitmapLoaded(final Bitmap bitmap, final Picasso.LoadedFrom loadedFrom) {
		if (fragment.shareCheckBox.isChecked()) {
			fragment.statusText.setText(ResourceIds.share_with_image);
		}

		// With isCropped true, the painter skips its own 1.91:1 center crop because the cropper
		// already produced that ratio.
		fragment.overlayBitmap = fragment.overlayPainter.createOverlay(bitmap, fragment.isCropped);
		// an uncropped image is saved first so that it can be handed to the cropper
		if (!fragment.isCropped) {
			// RxJava 2 does not allow a null from fromCallable, so a detached fragment (null Uri)
			// ends in logError instead of onImageSaved.
			Observable<Uri> observable = Observable.fromCallable((() -> this.saveBitmapToUri(bitmap)));
			// Kept on the fragment as well as in the composite so onDestroyView can dispose this
			// save on its own.
			fragment.imageSubscription =
				observable
					.subscribeOn(ApiClient.createScheduler())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(
						this::onImageSaved,
						ImageLoadCallback::logError);
			fragment.disposables.add(fragment.imageSubscription);
		} else if (fragment.overlayBitmap != null) {
			fragment.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
			fragment.previewImage.setImageBitmap(fragment.overlayBitmap);
			fragment.mainHandler.post(this::revealCropButton);
		}
	}

	private Uri saveBitmapToUri(final Bitmap bitmap) {
		if (fragment.getContext() != null) {
			// Saves the original loaded bitmap, not the overlay, so the cropper works on the
			// unpainted photo.
			return BitmapUtils.saveBitmap(fragment.getContext(), bitmap, "selected_image_key.jpg");
		} else {
			return null;
		}
	}

	private void concealCropButton() {
		fragment.cropButton.setVisibility(View.GONE);
	}

	private void onImageSaved(final Uri uri) {
		if (fragment.overlayBitmap != null) {
			fragment.previewImage.setScaleType(ImageView.ScaleType.FIT_XY);
			fragment.previewImage.setImageBitmap(fragment.overlayBitmap);
		}
		// The saved file becomes the crop source in onCropClicked; the button appears only after
		// this point.
		fragment.croppedUri = uri;
		fragment.mainHandler.post(this::showCropButton);
	}

	private void showCropButton() {
		fragment.cropButton.setVisibility(View.VISIBLE);
	}

	private static void logError(Throwable throwable) {
		Logger2.logException(throwable);
	}

	private void revealCropButton() {
		fragment.cropButton.setVisibility(View.VISIBLE);
	}

	@Override public void onBitmapFailed(Exception e, Drawable drawable) {
		// Failures are only logged; the preview keeps the placeholder set in onPrepareLoad.
		Logger2.logThrowable(WorkoutSharingFragment.class.getSimpleName() + "onBitmapFailed", e);
	}
}
