/*
 * Hosts the gallery strip. It builds a GalleryAdapter from the items passed in its arguments and
 * turns camera and picker results into new gallery items. The camera's output Uri arrives as a
 * sticky EventBus Uri that the adapter posts before starting the camera. Results arrive either
 * through onActivityResult directly or as a sticky OnActivityResultEvent, with sticky registration
 * in onResume and unregistration in onPause. A photo whose EXIF orientation is neither 0 nor 1 is
 * rotated and rewritten in a background task before it is added; each added item becomes the
 * selection, and its value goes to the SharingGalleryCallback.
 */
package app.sharing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.events.OnActivityResultEvent;
import com.ralnoto.tracker.legacy.utils.BitmapUtils;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import media.ImageFileRepository;

import org.parceler.Parcels;

public class SharingGalleryFragment extends Fragment {

    public static final String userMoveKey = SharingGalleryFragment.class.getSimpleName() + "USER_MOVE_KEY";
    public static final String itemsListKey = SharingGalleryFragment.class.getSimpleName() + "ITEMS_LIST_KEY";

    private UserMove userMove;
    private RecyclerView recyclerView;
    private GalleryAdapter adapter;
    /**
     * The photo handling for request 111 reads from this Uri rather than from the result intent,
     * so it must have arrived before that result is handled.
     */
    private Uri cameraImageUri;
    private RotateImageTask rotateImageTask;
    private SharingGalleryCallback callback;

    /**
     * Removing the sticky event after handling stops the next registerSticky in onResume from
     * delivering the same result again.
     */
    public void onEventMainThread(OnActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * The latest posted Uri replaces any earlier one, and removing the event stops it from being
     * delivered again on a later resume.
     */
    public void onEventMainThread(Uri event) {
        cameraImageUri = event;
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Ignores the call when there is no adapter, the list is empty, or the entry is null. It sends
     * the item's getMimeType value to the callback, falling back to the Uri string when that is
     * null. A first selection also switches the adapter's selection mode on at this position.
     */
    private GalleryAdapter.ItemSelectedCallback itemSelectedCallback = (int position) -> {
        if (adapter != null && CommonUtils.isNotEmptyCollection(adapter.getItems()) && adapter.getItems().get(position) != null) {

            String imagePath = ((GalleryItemHolder) adapter.getItems().get(position)).getMimeType();
            if (imagePath == null && ((GalleryItemHolder) adapter.getItems().get(position)).getUri() != null) {
                imagePath = ((GalleryItemHolder) adapter.getItems().get(position)).getUri().toString();
            }

            if (!adapter.isSelectionActive()) {
                adapter.setSelectionMode(true, position);
            }
            Logger2.logWarningWithTag(SharingGalleryFragment.class.getSimpleName(), "@@@ SharingGalleryAdapter.ItemSelectedCallback position = " + position + "; imagePath = " + imagePath + "; uri = " + ((GalleryItemHolder) adapter.getItems().get(position)).getUri());
            if (callback != null) {
                callback.onImagePathObtained(imagePath);
            }
        }
    };

    /**
     * The adapter casts each item to GalleryItemHolder, so the list should hold those objects;
     * userMove is wrapped with Parceler to fit in the Bundle.
     */
    public static SharingGalleryFragment newInstance(UserMove userMove, ArrayList adapterItems) {
        SharingGalleryFragment fragment = new SharingGalleryFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(userMoveKey, Parcels.wrap(userMove));
        bundle.putParcelableArrayList(itemsListKey, adapterItems);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Example: with two items, adding one makes three, selects index 2 (the new item) and redraws
     * index 3 (now the camera tile). Before onCreateView has built the adapter, the item is only
     * logged and dropped.
     */
    public void addGalleryItem(GalleryItemHolder item) {
        if (adapter != null) {
            adapter.addItem(item);
            adapter.selectPosition(adapter.getMediaCount() - 1);

            adapter.notifyItemChanged(adapter.getCameraPosition());
        } else {
            Logger2.logInfo("addGalleryItem: sharingGalleryAdapter is null");
        }
    }

    /**
     * Passing null means switching on selects index 0.
     */
    public void setSelectionMode(boolean selectionState) {
        if (adapter != null) {
            adapter.setSelectionMode(selectionState, null);
        }
    }

    public void setCallback(SharingGalleryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 222:
                GalleryItemHolder item = new GalleryItemHolder();
                Uri selectedImageUri = data.getData();
                // Only a Uri that BitmapUtils resolves becomes a gallery item; a null result adds
                // nothing.
                Uri uri = BitmapUtils.resolveImageUri(getContext(), selectedImageUri);
                if (uri != null) {
                    item.setUri(uri);
                    addGalleryItem(item);
                }
                break;
            case 111:
                if (cameraImageUri != null) {
                    int orientation = 0;
                    try {
                        ExifInterface exifReader = new ExifInterface(FileUtils.getPath(getContext(), cameraImageUri));
                        // A missing tag yields 1, ORIENTATION_NORMAL. If reading fails,
                        // orientation stays 0, ORIENTATION_UNDEFINED, and the finally block still
                        // runs the task, which then skips rotation but still adds the photo.
                        orientation = exifReader.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
                    } catch (IOException e) {
                        Logger2.logException(e);
                    } finally {
                        rotateImageTask = new RotateImageTask();
                        rotateImageTask.execute(orientation);
                    }
                } else {
                    // Without a stored Uri there is no file to read, so only a toast is shown.
                    ToastUtils.makeToast(getContext(), getString(ResourceIds.camera_image_error));
                }
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null && getArguments().containsKey(userMoveKey)) {
            userMove = Parcels.unwrap(getArguments().getParcelable(userMoveKey));
        }
        View layout = inflater.inflate(MiscResourceIds.fragment_sharing_gallery, container, false);
        recyclerView = layout.findViewById(ResourceIds2.gallery_recycler_view);

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new GalleryAdapter(this, itemSelectedCallback);

        // The items are added before setAdapter, so the first layout shows them without any notify
        // call.
        if (getArguments() != null && getArguments().containsKey(itemsListKey)) {
            adapter.addItems(getArguments().getParcelableArrayList(itemsListKey));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(llm);

        return layout;
    }


    /**
     * Shows progress before starting, does the file work off the main thread, and adds the item on
     * the main thread afterwards. If the task is cancelled, it only dismisses the progress.
     */
    private class RotateImageTask extends AsyncTask<Integer, Void, Void> {
        GalleryItemHolder item;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            DialogHelper.getInstance().showProgressIfNeeded(getContext());
        }

        @Override
        protected Void doInBackground(Integer... values) {
            item = new GalleryItemHolder();

            // Example: orientation 0 or 1 skips decoding. Any other value decodes the full bitmap,
            // rotates it by the degrees ImageFileRepository returns, and overwrites the same Uri
            // as PNG, so the file no longer needs an EXIF rotation.
            if (values[0] != ExifInterface.ORIENTATION_UNDEFINED && values[0] != ExifInterface.ORIENTATION_NORMAL) {
                Bitmap bitmap;
                OutputStream OutStream = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(TrackerApplication.getInstance2().getContentResolver(), cameraImageUri);

                    int degrees = ImageFileRepository.exifOrientationToDegrees(values[0]);
                    Matrix matrix = new Matrix();
                    matrix.postRotate(degrees);
                    // The true flag applies filtering while the bitmap is transformed by the
                    // rotation matrix.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

                    OutStream = TrackerApplication.getInstance2().getContentResolver().openOutputStream(cameraImageUri);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, OutStream);
                } catch (IOException e) {
                    Logger2.logException(e);
                } finally {
                    // The stream is flushed and closed here whichever earlier step threw, and a
                    // close failure is only logged.
                    try {
                        if (OutStream != null) {
                            OutStream.flush();
                            OutStream.close();
                        }
                    } catch (IOException e) {
                        Logger2.logException(e);
                    }
                }
            }
            // create Uri after possible rotation
            Uri uri = BitmapUtils.resolveImageUri(TrackerApplication.getInstance2(), cameraImageUri);
            item.setUri(uri);
            FileUtils.scanFile(getContext(), new File(FileUtils.getPath(getContext(), cameraImageUri)));
            return null;
        }

        @Override
        protected void onPostExecute(Void mineUser) {
            super.onPostExecute(mineUser);
            // Runs on the main thread, where addGalleryItem selects the new photo and redraws the
            // affected rows.
            addGalleryItem(item);
            DialogHelper.getInstance().dismissProgress();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            DialogHelper.getInstance().dismissProgress();
        }
    }

    @Override
    public void onDestroy() {
        // Only a task still running is cancelled; cancellation leads to onCancelled, which
        // dismisses the progress instead of adding the item.
        if (rotateImageTask != null && rotateImageTask.getStatus() == AsyncTask.Status.RUNNING) {
            rotateImageTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        // Drops pending thumbnail loads tagged by this adapter so none finish into views after
        // detach.
        CommonUtils.applyToValue(adapter, (GalleryAdapter o) -> o.cancelPendingLoads());
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerSticky in onResume. Sticky events posted while the fragment is paused
        // are delivered on the next resume, which is why both handlers remove them.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Calls launchCamera for any permission result, whatever the requestCode or the grant
        // results.
        CommonUtils.applyToValue(adapter, (GalleryAdapter o) -> o.launchCamera());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps repeated resumes from registering this fragment twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
    }
}
