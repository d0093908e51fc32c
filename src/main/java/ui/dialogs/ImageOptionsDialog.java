/*
 * Both options close this dialog first. The item position and a Parcelable GalleryItemHolder come
 * from the arguments written by newInstance. Viewing opens FullImageViewActivity for the stored
 * item. The other option opens a shared confirmation dialog: its positive button builds a bundle
 * describing the image and posts it as a sticky SyncGalleryEvent, and its negative button only
 * cancels. The bundle uses the item's display name as the self link and falls back to stored
 * workout media found by timestamp.
 */
package ui.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import de.greenrobot.event.EventBus;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;

import com.ralnoto.tracker.legacy.activities.FullImageViewActivity;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.SyncGalleryEvent;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DataRepository;

/*
 * Dialog with options for a gallery image: open it in full screen view,
 * or confirm and post a SyncGalleryEvent for it.
 */
public class ImageOptionsDialog extends DialogFragment {

  /**
   * Read from the arguments in onCreateView and used by both option handlers, so both rely on the
   * view having been created.
   */
  private int itemPosition;

  private void openFullImage(View view) {
    dismiss();
    // send intent to view full screen mode
    if (getArguments() != null && getArguments().containsKey("IMAGE_DATA")) {
      FullImageViewActivity.start(getActivity(),
          getArguments().getParcelable("IMAGE_DATA"),
          itemPosition,
          4245,
          getArguments().getBoolean(FullImageViewActivity.EXTRA_SELF_KEY));
    }
  }

  private void postSyncGalleryEvent(DialogInterface dialog, int which) {
    final Bundle b = new Bundle();
    b.putInt("IMAGE_ITEM_POSITION", itemPosition);
    // Assumes arguments exist, as newInstance always sets them. A null item still posts an event
    // carrying only the position and a null timestamp.
    final GalleryItemHolder item = getArguments().getParcelable("IMAGE_DATA");
    if (item != null) {
      String selfLink = item.getDisplayName();
      // An empty display name falls back to the stored media's self link. If no media matches the
      // timestamp, selfLink keeps the empty or null display name.
      if (TextUtils.isEmpty(selfLink)) {
        WorkoutMedia workoutMedia = DataRepository.getWorkoutMedia(item.getTimestamp());
        if(workoutMedia != null) {
          selfLink = workoutMedia.getSelfLink();
          // Temporary media also carries the Uri text of its local copy.
          if (workoutMedia.isTemporary()) {
            b.putString("IMAGE_COPY_URI", workoutMedia.getUriText());
          }
        }
      }
      b.putString("IMAGE_SELF_LINK", selfLink);
      b.putString("IMAGE_LOCAL_URI", item.getMimeType());
      // The source Uri is included only for selected items.
      if (item.isSelected()) {
        b.putParcelable("IMAGE_LOCATION_SOURCE_URI", item.getUri());
      }
    }

    SyncGalleryEvent event = new SyncGalleryEvent(b,
        (item == null) ? null : item.getTimestamp());
    // Sticky posting keeps the event on the bus, so a subscriber that registers after this dialog
    // closes still receives it.
    EventBus.getDefault().postSticky(event);
    dismiss();
  }

  private static void cancelDialog(DialogInterface dialog, int which) {
    dialog.cancel();
  }

  private void showConfirmDialog(View view) {
    // This dialog is dismissed before the confirmation appears, so the two are never shown
    // together.
    dismiss();
    final ImageOptionsDialog that = this;

    DialogHelper.getInstance()
        .showFullDialog(getActivity(),
            getString(ResourceIds.image_confirm_title),
            getString(ResourceIds.image_confirm_message),
            (dialog, which) -> that.postSyncGalleryEvent(dialog, which),
            (dialog, which) -> cancelDialog(dialog, which),
            ResourceIds.image_confirm_positive,
            ResourceIds.image_confirm_negative,
            false);
  }

  public static ImageOptionsDialog newInstance(Parcelable imageData,
                                               int itemPosition,
                                               boolean selfKey) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("IMAGE_DATA", imageData);
    bundle.putInt("IMAGE_ITEM_POSITION", itemPosition);
    bundle.putBoolean(FullImageViewActivity.EXTRA_SELF_KEY, selfKey);
    ImageOptionsDialog dialog = new ImageOptionsDialog();
    dialog.setArguments(bundle);

    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View result = inflater.inflate(MiscResourceIds.dialog_two_options, container, false);
    getDialog().setTitle(getResources().getString(ResourceIds.image_options_dialog_title));

    final TextView shareInput = result.findViewById(ResourceIds2.option_first);
    final TextView deleteInput = result.findViewById(ResourceIds2.option_second);

    // read the item position from the dialog arguments
    itemPosition = getArguments().getInt("IMAGE_ITEM_POSITION");

    shareInput.setText(ResourceIds.image_option_view_full);
    deleteInput.setText(ResourceIds.image_option_delete);

    shareInput.setOnClickListener(this::openFullImage);
    deleteInput.setOnClickListener(this::showConfirmDialog);
    return result;
  }
}
