/*
 * Shows a horizontal, adapter-backed gallery of workout images and handles adding and deleting
 * them. Results arrive through onActivityResult or through sticky EventBus events, which are
 * received only between onResume and onPause. New images have their EXIF orientation and GPS read,
 * are attached to a workout according to the host activity, and are then added to the adapter. On
 * a delete, the manual-entry host only queues the server link in addedItems and drops the tile;
 * the links are deleted on the server when CheckWorkoutImageDeletedEvent arrives. Other hosts
 * delete on the server at once, then remove the tile at the stored itemPosition on a 204.
 */
package com.ralnoto.tracker.legacy.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.exifinterface.media.ExifInterface;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import io.reactivex.Observable;

import com.ralnoto.tracker.legacy.activities.WorkoutCockpitActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutDetailsActivity;
import com.ralnoto.tracker.legacy.activities.WorkoutManualEntryActivity;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.model.events.CheckWorkoutImageDeletedEvent;
import com.ralnoto.tracker.legacy.model.events.OnActivityResultEvent;
import com.ralnoto.tracker.legacy.model.events.SyncGalleryEvent;
import com.ralnoto.tracker.legacy.model.events.UpdateWorkoutsEvent;
import com.ralnoto.tracker.legacy.network.service.HealthDataService2;
import com.ralnoto.tracker.legacy.utils.DialogHelper;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ErrorUtils;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PaginatedRequests;
import com.ralnoto.tracker.legacy.utils.ToastUtils;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.async.AndroidSchedulers;

import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import app.adapters.GalleryAdapter;

import app.network3.ApiClient;

import app.workout.WorkoutHelper;

import analytics.CacheManager;
import analytics.RequestType;

import media.ImageFileRepository;

import media.ImageSourceListener;

import retrofit2.Response;

import io.reactivex.observers.DisposableObserver;

public class GalleryFragment extends Fragment {
    /**
     * Read from ADD_FLAG in onCreateView and passed to the adapter.
     */
    private boolean addFlag;
    /**
     * Read from DELETE_POSSIBILITY. It stays false for the newInstance and newInstanceWithItems
     * factories, which never set that key.
     */
    private boolean deleteAllowed;
    private GalleryAdapter galleryAdapter;
    /**
     * Server links queued for deletion while the host is WorkoutManualEntryActivity. They are sent
     * for deletion only by the CheckWorkoutImageDeletedEvent handler.
     */
    private List addedItems = new ArrayList();
    /**
     * Position of the tile to remove. handleIntentResult and the SyncGalleryEvent handler set it,
     * and the refresh helpers and deleteMedia read it.
     */
    private int itemPosition;
    private RecyclerView recyclerView;
    private String selfLink;
    /**
     * Target of the copy in request 7. It is set from a sticky Uri event, restored in onCreateView
     * and saved in onSaveInstanceState.
     */
    private Uri imageUri;
    private GalleryItemListener itemListener;
    private boolean selfWorkout;

    /**
     * Replays a result that was posted as a sticky event through onActivityResult. It then removes
     * the event so the next registerSticky in onResume does not deliver it again.
     */
    public void onEventMainThread(OnActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
        EventBus.getDefault().removeStickyEvent(event);
    }


    /**
     * Sends a server delete for every non-empty link queued in manual entry. fromEvent is true, so the
     * adapter is left alone and no retry dialog is shown. addedItems is not cleared here.
     */
    public void onEventMainThread(CheckWorkoutImageDeletedEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        // Each call is made with fromEvent true: on success only the workout caches and listeners
        // are updated, and on failure no retry dialog appears.
        if (CommonUtils.isNotEmptyCollection(addedItems)) {
            for (String imageLink : (List<String>) addedItems) {
                if (!TextUtils.isEmpty(imageLink)) {
                    deleteMedia(imageLink, true);
                }
            }
        }
    }

    /**
     * Applies a removal reported from another screen. The position comes first and defaults to 0,
     * because the removal helpers and deleteMedia read itemPosition.
     */
    public void onEventMainThread(SyncGalleryEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        itemPosition = event.data.getInt("IMAGE_ITEM_POSITION", 0);
        String imageLink = event.data.getString("IMAGE_SELF_LINK");
        String imageUri = event.data.getString("IMAGE_LOCAL_URI");

        long mediaId = event.mediaId;

        // Tells a host that implements ImageSourceListener which location source URI went away,
        // when the event carries one.
        if (resolveContext() instanceof ImageSourceListener) {
            Uri sourceUri = event.data.getParcelable("IMAGE_LOCATION_SOURCE_URI");
            if (sourceUri != null) {
                ((ImageSourceListener) resolveContext()).onLocationUriRemoved(sourceUri);
            }
        }
        String localImageUri = event.data.getString("IMAGE_COPY_URI");
        // When a copy URI is present, its resolved file path is passed to FileUtils.scanFile.
        if (localImageUri != null) {
            FileUtils.scanFile(resolveContext(), new File(FileUtils.getFilePath(resolveContext(), Uri.parse(localImageUri))));
        }
        // The delete path needs deletion enabled and either a server link or a local URI.
        // Otherwise the tile is removed and the local media record is deleted by mediaId.
        if (deleteAllowed && (!TextUtils.isEmpty(imageLink) || !TextUtils.isEmpty(imageUri))) {
            selfLink = imageLink;
            // Manual entry defers the server delete: the link is queued and only the tile is
            // removed.
            if (resolveContext() instanceof WorkoutManualEntryActivity) {
                addedItems.add(selfLink);
                CommonUtils.applyToValue(galleryAdapter, adapter -> refreshAdapterItem((GalleryAdapter)adapter));
            } else {
                // An image known only by its local URI may still have a stored record holding its
                // server link, so the link is looked up by mediaId.
                if (TextUtils.isEmpty(selfLink) && !TextUtils.isEmpty(imageUri)) {
                    WorkoutMedia media = DataRepository.getWorkoutMedia(mediaId);
                    if (media != null) {
                        selfLink = media.getSelfLink();
                    }
                }
                // The server delete is sent only when a link exists, but the local record is
                // deleted either way. The tile is removed later, only by the 204 callback in
                // deleteMedia.
                if (!TextUtils.isEmpty(selfLink))
                    deleteMedia(selfLink, false);
                DataRepository.deleteWorkoutMedia(getContext(), mediaId);
            }
        } else {
            CommonUtils.applyToValue(galleryAdapter, adapter -> refreshAdapterItemAndClearCache(mediaId, (GalleryAdapter)adapter));
        }
        // Refreshes the adapter on every path; applyToValue is given galleryAdapter, which is null
        // before onCreateView.
        CommonUtils.applyToValue(galleryAdapter, adapter -> ((GalleryAdapter) adapter).notifyDataSetChanged());
    }

    /**
     * Stores the URI used as the copy target when request 7 returns, then removes the sticky
     * event.
     */
    public void onEventMainThread(Uri imageUri) {
        this.imageUri = imageUri;
        EventBus.getDefault().removeStickyEvent(imageUri);
    }

    /**
     * Falls back from activity to context to the application instance, so the event handlers and
     * callbacks still get a Context after the fragment has detached.
     */
    private Context resolveContext() {
        Context context = getActivity();
        if (context == null) {
            context = getContext();
        }
        if (context == null) {
            context = TrackerApplication.getInstance();
        }
        return context;
    }

    /**
     * EXIF is read from the open stream when there is one, and from the source URI's file path
     * otherwise.
     */
    private ExifInterface createExifInterface(final Uri sourceUri, InputStream sourceUriInput) throws IOException {
        if (sourceUriInput != null) {
            return new ExifInterface(sourceUriInput);
        } else {
            return new ExifInterface(FileUtils.getFilePath(resolveContext(), sourceUri));
        }
    }

    /**
     * Sends a server delete for selfLink and shows a progress dialog until the request finishes.
     * position is copied now, so a later change to itemPosition does not change which tile the
     * success callback removes. A synchronous failure while building or subscribing always shows
     * the retry dialog and a generic error, even when fromEvent is true.
     */
    private void deleteMedia(String selfLink, boolean fromEvent) {
        final int position = itemPosition;
        try {
            Observable<? extends Response> responseObservable = HealthDataService2.getInstance().deleteItemById(selfLink);
            DialogHelper.getInstance().showProgressIfNeeded(resolveContext());
            responseObservable
                    .subscribeOn(ApiClient.createScheduler())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new DisposableObserver<Response>() {
                        // Called only from onNext. Any status other than 204 is ignored here, and
                        // onComplete still dismisses the progress dialog.
                        public void onResponse(Response value) {
                            if (value.code() == 204) {
                                if (!fromEvent) {
                                    if (galleryAdapter != null) {
                                        // Removes the position held when the request was made.
                                        galleryAdapter.removeItem(position);
                                        galleryAdapter.notifyDataSetChanged();
                                    }
                                }
                                // Listeners are notified and the cached workout, post and
                                // recent-workout requests are marked dirty, even when the tile is
                                // left alone because fromEvent is true.
                                EventBus.getDefault().post(new UpdateWorkoutsEvent());
                                // mark cached workout data dirty so the removed media is not served again
                                CacheManager.INSTANCE.markAllDirty(RequestType.GET_WORKOUTS, RequestType.GET_USER_POSTS, RequestType.GET_RECENT_WORKOUTS);
                                Logger2.logErrorWithTag(GalleryFragment.class.getSimpleName(), "media successfully removed");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            DialogHelper.getInstance().dismissProgress();
                            Logger2.logException(e);
                            // Only user-started deletes get the confirm dialog, whose OK button
                            // calls deleteMedia again.
                            if (!fromEvent) {
                                showRemoveConfirmDialog(selfLink);
                            }
                        }

                        @Override
                        public void onComplete() {
                            DialogHelper.getInstance().dismissProgress();
                        }

                        @Override
                        public void onNext(Response value) {
                            onResponse(value);
                        }
                    });

        } catch (Exception e) {
            Logger2.logException(e);
            showRemoveConfirmDialog(selfLink);
            ErrorUtils.handleGenericError(e, getView(), null);
        }
    }


    /**
     * Returns null unless both GPS tags exist and getLatLong yields at least two values. Index 0
     * becomes latitude and index 1 longitude.
     */
    private Location readGpsLocation(ExifInterface exif) {
        String latValue = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        String longValue = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        if ((latValue != null) && (longValue != null)) {
            double[] latLongValue = exif.getLatLong();

            if (latLongValue != null && latLongValue.length >= 2) {
                Location location = new Location("PICTURE_FROM_FILE_PROVIDER");
                location.setLatitude(latLongValue[0]);
                location.setLongitude(latLongValue[1]);
                return location;
            }
        }
        return null;
    }

    /**
     * Receives the copied image from request 7, builds and adds its gallery item, then passes the
     * URI to ImageFileRepository.persistImage.
     */
    private void onImageUriReceived(Uri imageUri) {
        this.imageUri = imageUri;
        loadImageMetadata(this.imageUri);
        ImageFileRepository.persistImage(this.imageUri);
    }

    /**
     * This and the next three helpers remove the tile at itemPosition. The second of them also
     * deletes the local media record for mediaId.
     */
    private void refreshAdapterItem(GalleryAdapter adapter) {
        adapter.removeItem(itemPosition);
    }

    private void refreshAdapterItemAndClearCache(final long mediaId, GalleryAdapter adapter) {
        adapter.removeItem(itemPosition);
        DataRepository.deleteWorkoutMedia(getContext(), mediaId);
    }

    private void refreshAdapterItemOnResult(GalleryAdapter adapter) {
        adapter.removeItem(itemPosition);
    }

    private void refreshAdapterItemOnAdd(GalleryAdapter adapter) {
        adapter.removeItem(itemPosition);
    }

    private void onRemoveConfirmed(String selfLink, DialogInterface dialog, int which) {
        deleteMedia(selfLink, false);
    }

    /**
     * The arguments are read back in onCreateView. DELETE_POSSIBILITY is not set, so deletion
     * stays off.
     */
    public static GalleryFragment newInstance(boolean addFlag, boolean selfWorkout) {
        GalleryFragment galleryFragment = new GalleryFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("ADD_FLAG", addFlag);
        arguments.putBoolean("IS_SELF_WORKOUT", selfWorkout);
        galleryFragment.setArguments(arguments);
        return galleryFragment;
    }

    public static GalleryFragment newInstanceWithItems(boolean addFlag, boolean selfWorkout, ArrayList<GalleryItemHolder> itemHolders) {
        GalleryFragment galleryFragment = new GalleryFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("ADD_FLAG", addFlag);
        arguments.putBoolean("IS_SELF_WORKOUT", selfWorkout);
        arguments.putParcelableArrayList("ITEM_LIST_TAG", itemHolders);
        galleryFragment.setArguments(arguments);
        return galleryFragment;
    }

    /**
     * Builds on newInstanceWithItems and adds the delete flag to the same arguments bundle.
     */
    public static GalleryFragment newInstanceWithDeleteOption(boolean addFlag, boolean deletePossibility, boolean selfWorkout, ArrayList<GalleryItemHolder> itemHolders) {
        GalleryFragment galleryFragment = newInstanceWithItems(addFlag, selfWorkout, itemHolders);
        galleryFragment.getArguments().putBoolean("DELETE_POSSIBILITY", deletePossibility);
        return galleryFragment;
    }

    /**
     * Builds a gallery item from an image URI. A null URI only shows a toast. Otherwise the URI is
     * imported through FileUtils.importUri before EXIF is read from it.
     */
    private void loadImageMetadata(final Uri uri) {
        final GalleryItemHolder item = new GalleryItemHolder();

        if (uri == null) {
            ToastUtils.makeToast(resolveContext(), getString(ResourceIds.missing_image_message));
            return;
        } else {
            item.setUri(FileUtils.importUri(resolveContext(), uri));
        }

        // Stays UNDEFINED when reading EXIF fails, and that value is then passed to
        // WorkoutHelper.addMedia.
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;

        try (InputStream inputStream = resolveContext().getContentResolver().openInputStream(item.getUri())) {
            ExifInterface exif = createExifInterface(uri, inputStream);

            // A missing orientation tag reads as ORIENTATION_NORMAL.
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            item.setOrientation(orientation);
            item.setLocation(readGpsLocation(exif));

        } catch (IOException e) {
            Logger2.logException(e);
        } finally {
            // Runs even after an IOException, so the image is still attached and shown without
            // EXIF data. A WorkoutDetailsActivity host gets the media added to its own workout and
            // is handed the result through setMedia.
            if (resolveContext() instanceof WorkoutDetailsActivity) {
                WorkoutMedia media = WorkoutHelper.addMedia(((WorkoutDetailsActivity) resolveContext()).resolveWorkout(), item.getUri().toString(), orientation);
                if (media != null) {
                    // When the stored media points at a different URI, the item is switched to
                    // that local URI and its orientation is reset to ORIENTATION_NORMAL. The media
                    // id is stored as the item's timestamp.
                    if (item.getUri() == null || !item.getUri().toString().equals(media.getUriText())) {
                        item.setUri(FileUtils.toLocalUri(resolveContext(), media.getUriText()));
                        item.setOrientation(ExifInterface.ORIENTATION_NORMAL);
                    }
                    item.setTimestamp(media.getId());
                    ((WorkoutDetailsActivity) resolveContext()).setMedia(media);
                }
            } else if (resolveContext() instanceof WorkoutCockpitActivity) {
                // A WorkoutCockpitActivity host attaches the media to
                // WorkoutHelper.findCurrentWorkout() instead, with the same URI and id handling
                // but no setMedia call.
                WorkoutMedia media = WorkoutHelper.addMedia(WorkoutHelper.findCurrentWorkout(), item.getUri().toString(), orientation);
                if (media != null) {
                    if (item.getUri() == null || !item.getUri().toString().equals(media.getUriText())) {
                        item.setUri(FileUtils.toLocalUri(resolveContext(), media.getUriText()));
                        item.setOrientation(ExifInterface.ORIENTATION_NORMAL);
                    }
                    item.setTimestamp(media.getId());
                }
            }
            addGalleryItem(item);
        }
    }

    /**
     * The dialog cannot be cancelled. OK retries deleteMedia with fromEvent false, and No just
     * closes it.
     */
    private void showRemoveConfirmDialog(String selfLink) {
        new AlertDialog.Builder(resolveContext(), 5)
                .setTitle(resolveContext().getString(ResourceIds.sure)).setMessage(resolveContext().getString(ResourceIds.causes_deleted_permantly))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> onRemoveConfirmed(selfLink, dialog, which))
                .setNegativeButton(android.R.string.no, null).setCancelable(false).create().show();
    }

    /**
     * The listener is told about the item even when there is no adapter yet and the item was not
     * shown.
     */
    public void addGalleryItem(GalleryItemHolder item) {
        if (galleryAdapter != null) {
            galleryAdapter.addItem(item);
            galleryAdapter.notifyDataSetChanged();
        } else {
            Logger2.logInfo("addGalleryItem: mGalleryAdapter is null");
        }
        if (itemListener != null) {
            itemListener.onGalleryItemChanged(item);
        }
    }

    /**
     * Without an adapter a new empty list is returned, so changes to it reach nothing.
     */
    public List getGalleryItems() {
        if (galleryAdapter != null) {
            return galleryAdapter.getItems();
        } else {
            return new ArrayList();
        }
    }

    /**
     * The result of request 4245. The position defaults to 0 when the extra is missing. Without
     * deletion enabled or a link extra, the tile at that position is simply removed.
     */
    public void handleIntentResult(Intent data) {
        itemPosition = data.getIntExtra("IMAGE_ITEM_POSITION", 0);
        if (deleteAllowed && data.hasExtra("IMAGE_SELF_LINK")) {
            selfLink = data.getStringExtra("IMAGE_SELF_LINK");
            // Manual entry queues the link for the later event-driven delete, while other hosts
            // delete on the server at once.
            if (resolveContext() instanceof WorkoutManualEntryActivity) {
                addedItems.add(selfLink);
                CommonUtils.applyToValue(galleryAdapter, adapter -> refreshAdapterItemOnResult((GalleryAdapter)adapter));
            } else
                deleteMedia(selfLink, false);
        } else {
            CommonUtils.applyToValue(galleryAdapter, adapter -> refreshAdapterItemOnAdd((GalleryAdapter)adapter));
        }

        CommonUtils.applyToValue(galleryAdapter, adapter -> ((GalleryAdapter) adapter).notifyDataSetChanged());
    }

    /**
     * Scrolls to the adapter's item count as the target position. recyclerView is set only in
     * onCreateView, so this needs the view to exist.
     */
    public void scrollToLatest() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(getGalleryItems().size());
        }
    }

    /**
     * Replaces all adapter items. Without an adapter the call is only logged, and the items are
     * dropped.
     */
    public void setGalleryItems(List dataItems) {
        if (galleryAdapter != null) {
            galleryAdapter.clear();
            galleryAdapter.addItems(dataItems);
            galleryAdapter.notifyDataSetChanged();
        } else {
            Logger2.logInfo("setGalleryItems: mGalleryAdapter is null");
        }
    }

    /**
     * Marks as selected only the items equal to clickedItem and clears every other item's
     * selection.
     */
    public void updateSelection(GalleryItemHolder clickedItem) {
        List<GalleryItemHolder> galleryItems = getGalleryItems();
        for (GalleryItemHolder adapterItem : galleryItems) {
            adapterItem.setSelected(adapterItem.equals(clickedItem));
        }
    }

    public void setItemListener(GalleryItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, and request codes other than these three are
        // ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 7:
                    // The copy runs through the async transformer. onImageUriReceived receives the
                    // result, and errors are only logged.
                    ImageFileRepository.copyImage(getContext(), imageUri)
                            .compose(PaginatedRequests.asyncTransformer())
                            .subscribe(uri -> onImageUriReceived((Uri) uri),
                                    t -> Logger2.logException((Throwable) t));
                    break;
                case 15:
                    // Reads the image directly from the returned data URI.
                    loadImageMetadata(data.getData());
                    break;
                case 4245:
                    handleIntentResult(data);
                    break;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<GalleryItemHolder> itemHolders = null;
        // After a restore, the saved copy target and the saved item list are recovered. The list
        // is absent when no items were saved.
        if (savedInstanceState != null) {
            imageUri = savedInstanceState.getParcelable("IMAGE_URI_BUNDLE_KEY");
            itemHolders = savedInstanceState.getParcelableArrayList("GALLERY_ITEMS_BUNDLE_KEY");
        }
        View view = inflater.inflate(MiscResourceIds.fragment_gallery, container, false);
        recyclerView = (RecyclerView) view.findViewById(ResourceIds2.gallery_recycler_view);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(resolveContext(), RecyclerView.HORIZONTAL, false);

        Bundle arguments = getArguments();
        if (arguments != null) {
            if (arguments.containsKey("ADD_FLAG")) {
                addFlag = arguments.getBoolean("ADD_FLAG");
            }
            if (arguments.containsKey("DELETE_POSSIBILITY")) {
                deleteAllowed = arguments.getBoolean("DELETE_POSSIBILITY");
            }
            if (arguments.containsKey("IS_SELF_WORKOUT")) {
                selfWorkout = arguments.getBoolean("IS_SELF_WORKOUT");
            }
        }
        // The flags must be read before this, because the adapter takes addFlag and selfWorkout at
        // construction.
        galleryAdapter = new GalleryAdapter(this, 8, addFlag, selfWorkout);
        // Items passed as arguments are used on first creation; after restore the saved list is used.
        if ((savedInstanceState == null) && (arguments != null) && arguments.containsKey("ITEM_LIST_TAG")) {
            galleryAdapter.addItems(arguments.getParcelableArrayList("ITEM_LIST_TAG"));
        } else if (itemHolders != null) {
            galleryAdapter.addItems(itemHolders);
        }
        recyclerView.setAdapter(galleryAdapter);
        recyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onDetach() {
        // Cancels the adapter's pending loads before the fragment leaves its host.
        CommonUtils.applyToValue(galleryAdapter, adapter -> ((GalleryAdapter) adapter).cancelLoads());
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, events are not delivered. Sticky ones wait on the bus and arrive when
        // onResume registers again.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Opens the adapter's chooser dialog whatever the grant results were.
        CommonUtils.applyToValue(galleryAdapter, adapter -> ((GalleryAdapter) adapter).showChooserDialog());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // registerSticky at once delivers any sticky event posted while the fragment was away.
        // Each handler removes its event after use.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        // Manual entry scrolls the gallery to the newest end on every resume.
        if (resolveContext() instanceof WorkoutManualEntryActivity) {
            scrollToLatest();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("IMAGE_URI_BUNDLE_KEY", imageUri);
        List gItems = getGalleryItems();
        // Items are saved only when the list is non-empty, so onCreateView restores an empty
        // gallery otherwise.
        if (!CommonUtils.isNullOrEmptyCollection(gItems)) {
            outState.putParcelableArrayList("GALLERY_ITEMS_BUNDLE_KEY", new ArrayList(gItems));
        }
    }

    /**
     * Notified by addGalleryItem with each added item.
     */
    interface GalleryItemListener {
        void onGalleryItemChanged(GalleryItemHolder galleryItemHolder);
    }
}
