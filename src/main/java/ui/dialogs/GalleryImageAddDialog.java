/*
 * Each option dismisses the dialog first and then starts an external activity. The parent fragment
 * is preferred as the starter, so the result reaches it, and the hosting activity is the fallback.
 * Request codes 7 for the camera and 15 for the gallery are left-shifted by an offset from the
 * arguments, so different offsets yield different codes. Arguments also choose the front or back
 * camera, and dismissal is forwarded to an activity that listens for it.
 */
package ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import de.greenrobot.event.EventBus;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;

/*
 * Dialog offering to add an image from the camera or from the gallery.
 * If the activity implements {@link ImageCaptureListener},
 * it is given the Uri the image capture will write to.
 */
public class GalleryImageAddDialog extends DialogFragment {

  public interface ImageCaptureListener {

    void onImageUriCreated(Uri uri);
  }

  /**
   * Bit shift applied to request codes. The value 0, the default when no offset argument is given,
   * leaves the codes unchanged.
   */
  private int offset;
  private boolean avatarMode;

  private int shiftRequestCode(int code) {
    // With offset 2, camera code 7 becomes 28 and gallery code 15 becomes 60.
    return offset == 0 ? code : code << offset;
  }

  private void launchCamera(Activity activity, Fragment parent, View view) {
    dismiss();
    final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    if (activity != null) {
      // Announce the Uri the captured image will be written to
      Uri uri = FileUtils.createImageCaptureUri(activity);
      EventBus.getDefault().post(uri);
      if (activity instanceof ImageCaptureListener) {
        ((ImageCaptureListener) activity).onImageUriCreated(uri);
      }

      captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

      // Avatar mode asks for the front camera, and every other mode asks for the back one.
      int cameraId = avatarMode
          ? ConnectivityChecker.findFrontCameraId() : ConnectivityChecker.findBackCameraId();

      // A value of -1 means no matching camera was found, so no facing hint is added.
      if (cameraId != -1) {
        captureIntent.putExtra("android.intent.extras.CAMERA_FACING", cameraId);
      }

      // Starting from the parent fragment routes the result to that fragment rather than to the
      // activity.
      if (parent != null) {
        parent.startActivityForResult(captureIntent, shiftRequestCode(7));
      } else {
        activity.startActivityForResult(captureIntent, shiftRequestCode(7));
      }
    } else {
      // Without an activity no Uri can be created, so nothing is launched beyond the dismiss
      // above.
      Logger2.logInfo("GalleryImageAddDialog: Activity is null");
    }
  }

  private void launchGalleryPicker(Fragment parent, Activity activity, View view) {
    dismiss();

    final Intent galleryIntent = new Intent(Intent.ACTION_PICK);
    // Show only images, no videos or anything else
    galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        "image/*");
    // With neither a parent nor an activity, the picker is never started.
    if (parent != null) {
      parent.startActivityForResult(Intent.createChooser(galleryIntent, getResources()
              .getString(ResourceIds.image_picker_chooser_title)),
          shiftRequestCode(15));
    } else if (activity != null) {
      activity.startActivityForResult(Intent.createChooser(galleryIntent, getResources()
              .getString(ResourceIds.image_picker_chooser_title)),
          shiftRequestCode(15));
    }
  }

  public static GalleryImageAddDialog newAvatarInstance() {
    final GalleryImageAddDialog d = new GalleryImageAddDialog();
    final Bundle b = new Bundle();
    b.putBoolean("bundle_key_is_avatar", true);
    d.setArguments(b);

    return d;
  }

  public static GalleryImageAddDialog newInstance() {
    return new GalleryImageAddDialog();
  }

  public static GalleryImageAddDialog newInstanceWithOffset(int offset) {
    GalleryImageAddDialog d = new GalleryImageAddDialog();

    Bundle bundle = new Bundle();
    bundle.putInt("bundle_key_offset", offset);

    d.setArguments(bundle);

    return d;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // newInstance sets no arguments and so keeps offset 0 and the back camera. getInt also
      // yields 0 when only the avatar flag is present.
      this.offset = getArguments().getInt("bundle_key_offset");
      this.avatarMode = getArguments().getBoolean("bundle_key_is_avatar", false);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View result = inflater.inflate(MiscResourceIds.dialog_two_options, container, false);
    getDialog().setTitle(getResources().getString(ResourceIds.add_image_dialog_title));
    ViewUtils.setDialogDividerColorDefault(getDialog());

    final TextView cameraInput = result.findViewById(ResourceIds2.option_first);
    cameraInput.setText(ResourceIds.add_image_from_camera);

    final TextView galleryInput = result.findViewById(ResourceIds2.option_second);
    galleryInput.setText(ResourceIds.add_image_from_gallery);

    // Parent and activity are captured when the view is built, not looked up at click time.
    Fragment parent = getParentFragment();
    Activity activity = getActivity();
    cameraInput.setOnClickListener(v -> launchCamera(activity, parent, v));
    galleryInput.setOnClickListener(v -> launchGalleryPicker(parent, activity, v));
    return result;
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    Activity activity = getActivity();
    // An activity implementing OnDismissListener is told about every dismissal, including the one
    // each option triggers.
    if (activity instanceof DialogInterface.OnDismissListener) {
      ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
    }
  }
}
