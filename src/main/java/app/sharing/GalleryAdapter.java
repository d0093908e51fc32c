/*
 * Feeds a horizontal RecyclerView with picture thumbnails followed by two fixed tiles: one starts
 * the camera and one opens an image picker. Media entries live in a LinkedList, and getItemCount
 * adds two to its size, so with n media the camera tile sits at index n and the pick tile at n+1.
 * A click on a thumbnail goes through selectPosition, which redraws the old and new rows and
 * reports the index to the ItemSelectedCallback handed in with the Fragment. Thumbnails load
 * through Picasso under one per-adapter tag, and the camera and picker results return to that
 * Fragment under request codes 111 and 222.
 */
package app.sharing;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import de.greenrobot.event.EventBus;

import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.AnimUtils;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ConnectivityChecker;
import com.ralnoto.tracker.legacy.utils.FileUtils;
import com.ralnoto.tracker.legacy.utils.Logger2;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;
import com.ralnoto.tracker.legacy.utils.RoundedCornersTransformation;
import com.ralnoto.tracker.legacy.utils.CommonUtils;

import java.util.LinkedList;
import java.util.List;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class GalleryAdapter extends RecyclerView.Adapter {

    /**
     * Receives the adapter index each time selectPosition stores a selection.
     */
    interface ItemSelectedCallback {
        void onItemSelected(int position);
    }

    /**
     * Index that setSelectionMode selects when selection is switched on without an explicit
     * position.
     */
    private final int initialPosition = 0;
    /**
     * Sentinel for no selection; from this value selectPosition takes a new index without
     * redrawing an old row.
     */
    private final int noPosition = -1;
    /**
     * The millisecond suffix gives adapters created at different times different tags, so
     * cancelTag in one adapter does not stop another adapter's loads.
     */
    private final String picassoTag = GalleryAdapter.class.getSimpleName() + "_load_image_picasso_tag_" + System.currentTimeMillis();

    /**
     * Holds only GalleryItemHolder objects, because bindItemView casts each entry to that type.
     */
    private LinkedList items = new LinkedList();
    private Fragment fragment;
    private ItemSelectedCallback selectionCallback;

    /**
     * Changed only by setSelectionMode and read by the fragment to decide whether a click must
     * switch selection on.
     */
    private boolean selectionActive;
    /**
     * Index of the highlighted thumbnail, or noPosition.
     */
    private int selectedPosition = noPosition;

    public GalleryAdapter(Fragment fragment, ItemSelectedCallback selectionCallback) {
        this.items = new LinkedList();
        this.fragment = fragment;
        this.selectionCallback = selectionCallback;
    }

    /**
     * Reads the index that bindItemView stored as the view's tag, so the click selects whichever
     * row this view was last bound to.
     */
    private View.OnClickListener galleryImageClickListener = (View v) -> {
        int position = (int) v.getTag();
        Logger2.logWarningWithTag(GalleryAdapter.class.getSimpleName(), "@@@ galleryImageClickListener old selectedImagePosition  = " + selectedPosition + "; clicked item with position = " + v.getTag());
        selectPosition(position);
    };

    /**
     * The camera starts here only when the permission check returns true; the fragment's
     * onRequestPermissionsResult also calls launchCamera, for any permission result.
     */
    private View.OnClickListener cameraClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (PermissionUtils.requestCameraAccess(fragment.getActivity())) {
                launchCamera();
            }
        }
    };

    public void launchCamera() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = FileUtils.createImageUri(fragment.getContext());
        // The output uri is passed to EventBus.getDefault().n before starting. SharingGalleryFragment reads the
        // captured image from cameraImageUri when request 111 returns.
        EventBus.getDefault().postSticky(uri);
        // The camera app writes the full-size photo to this Uri, which is the same Uri the
        // fragment receives through the sticky event.
        i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        i.putExtra("android.intent.extras.CAMERA_FACING", ConnectivityChecker.findBackCameraId());
        // The back camera id goes in as a facing extra, and 111 is the request code that the
        // fragment's onActivityResult matches for photos.
        fragment.startActivityForResult(i, 111);
    }

    private View.OnClickListener pickClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The chooser starts only when the storage check returns true; 222 is the request code
            // the fragment turns into a new gallery item.
            if (PermissionUtils.requestStorage(fragment.getActivity())) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                intent.setType("image/*");
                fragment.startActivityForResult(Intent.createChooser(intent, fragment.getResources().getString(ResourceIds.choose_image)), 222);
            }
        }
    };


    /**
     * Uses exactly one source, in the order uri, file path, drawable resource; if none is given,
     * no request is made and the view keeps whatever drawable it already has. Every request
     * carries picassoTag, shows the placeholder while loading, rounds corners by the
     * gallery_image_corner_radius dimension, and is fit and center-cropped into the holder's
     * image.
     */
    private void loadImage(Uri uri, String filepath, int drawableRes, ThumbnailViewHolder itemHolder) {
        Picasso picasso = TrackerApplication.getInstance2().getPicasso();
        RequestCreator request = null;

        if (uri != null) {
            request = picasso.load(uri);
        } else if (!TextUtils.isEmpty(filepath)) {
            request = picasso.load(filepath);
        } else if (drawableRes != 0) {
            request = picasso.load(drawableRes);
        }

        if (request != null) {

            request
                    .tag(picassoTag)
                    .placeholder(DrawableIds.image_placeholder)
                    .transform(new RoundedCornersTransformation(fragment.getActivity(),
                            fragment.getActivity().getResources().getDimensionPixelSize(DrawableIds.gallery_image_corner_radius), 0))
                    .fit()
                    .centerCrop()
                    .into(itemHolder.image);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the camera and pick tiles, so an empty list still shows two rows.
        return items.size() + 2;
    }

    /**
     * The new position is not range-checked. If the stored selection is neither in range nor
     * noPosition, the call does nothing. Example: with the selection at 1 and five rows,
     * selectPosition(3) marks rows 1 and 3 changed, stores 3, and passes 3 to the callback.
     */
    public void selectPosition(int position) {

        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            // notifyItemChanged only schedules a rebind. When row 1 in that example is rebound,
            // selectedPosition already holds 3, so row 1 fades its overlay out.
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(position);
            if (selectionCallback != null) {
                selectionCallback.onItemSelected(selectedPosition);
            }
        } else if (selectedPosition == -1) {
            selectedPosition = position;
            notifyItemChanged(position);
            if (selectionCallback != null) {
                selectionCallback.onItemSelected(selectedPosition);
            }
        }
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must trigger the redraw, as
     * addGalleryItem does.
     */
    public void addItem(GalleryItemHolder item) {
        items.addLast(item);
    }

    /**
     * Null or empty lists are ignored. No notify is sent, which suits onCreateView, where the
     * items are added before the adapter is attached.
     */
    public void addItems(List items) {
        if (CommonUtils.isNotEmptyCollection(items)) {
            this.items.addAll(items);
        }
    }

    /**
     * The fragment calls this in onDetach, so no tagged load finishes into views after that.
     */
    public void cancelPendingLoads() {
        TrackerApplication.getInstance2().getPicasso().cancelTag(picassoTag);
    }

    /**
     * The camera tile follows the last media item; with 3 items it is index 3.
     */
    public int getCameraPosition() {
        return items.size();
    }

    /**
     * Returns the live list, which the fragment indexes directly by adapter position.
     */
    public LinkedList getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates ThumbnailViewHolder instances.
        bindItemView((ThumbnailViewHolder) holder, position);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        releaseViewHolder((ThumbnailViewHolder) holder);
    }

    /**
     * The pick tile is the last index, one past the camera tile; with 3 items it is index 4.
     */
    public int getPickPosition() {
        return items.size() + 1;
    }

    public int getMediaCount() {
        return items.size();
    }

    public boolean isSelectionActive() {
        return selectionActive;
    }


    /**
     * For a media row, a non-empty file path wins over the Uri. An empty path is looked up by
     * timestamp through DataRepository for a stored thumbnail. If neither path nor Uri is found,
     * the image stays cleared.
     */
    public void bindItemView(@NonNull ThumbnailViewHolder holder, int position) {
        holder.image.setTag(position);

        int mediasCount = getMediaCount();
        if (position < mediasCount) {
            holder.animateOverlay(selectedPosition == position, false);
            // A recycled holder may still have a load running for its previous position, and
            // cancelling it stops an old picture from landing in this row.
            TrackerApplication.getInstance2().getPicasso().cancelRequest(holder.image);

            GalleryItemHolder item = (GalleryItemHolder) items.get(position);
            String filepath = item.getFilePath();
            if (TextUtils.isEmpty(filepath)) {
                WorkoutMedia media = DataRepository.getWorkoutMedia(item.getTimestamp());
                filepath = media != null ? media.getThumbnail() : null;
            }
            Uri uri = item.getUri();

            // Clears the previous bitmap so it does not show while the new load runs.
            holder.image.setImageDrawable(null);

            if (!TextUtils.isEmpty(filepath)) {
                loadImage(null, filepath, 0, holder);
            } else if (uri != null) {
                loadImage(uri, null, 0, holder);
            }

            // The fixed tiles install other listeners on these same views, so every media bind
            // must set this listener again.
            holder.image.setOnClickListener(galleryImageClickListener);
        } else {
            // last two position
            if (position == getCameraPosition()) {
                holder.image.setImageResource(DrawableIds.ic_gallery_camera);
                holder.image.setOnClickListener(cameraClick);
                // A true visibilityChange hides the overlay outright, so the tiles never look
                // selected.
                holder.animateOverlay(true, true);
            } else if (position == getPickPosition()) {
                holder.image.setImageResource(DrawableIds.ic_gallery_pick);
                holder.image.setOnClickListener(pickClick);
                holder.animateOverlay(true, true);
            }
        }
    }

    @NonNull
    @Override
    public ThumbnailViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView attaches item views itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(MiscResourceIds.item_sharing_gallery, parent, false);
        return new ThumbnailViewHolder(view);
    }

    /**
     * Hides the overlay when the view returns to the pool, so the next bind starts without a
     * highlight.
     */
    public void releaseViewHolder(@NonNull ThumbnailViewHolder holder) {
        holder.resetOverlay();
    }

    /**
     * Does nothing when the state is unchanged. Switching on stores the given position, or 0 when
     * it is null, then runs selectPosition, which reports it through the callback. Switching off
     * stores noPosition first and then redraws the old row, so that row rebinds as unselected.
     */
    public void setSelectionMode(boolean selectionState, Integer position) {
        if (this.selectionActive != selectionState) {
            this.selectionActive = selectionState;
            if (selectionActive) {
                this.selectedPosition = initialPosition;
                if (position != null) {
                    this.selectedPosition = position;
                }
                selectPosition(this.selectedPosition);
            } else {
                int tempSelected = selectedPosition;
                this.selectedPosition = noPosition;
                notifyItemChanged(tempSelected);
            }
        }
    }

    /**
     * Wraps the image and overlay views of the item_sharing_gallery layout.
     */
    class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView overlay;

        public ThumbnailViewHolder(View v) {
            super(v);
            overlay = v.findViewById(ResourceIds2.gallery_item_overlay);
            image = v.findViewById(ResourceIds2.gallery_item_image);
        }

        void resetOverlay() {
            animateOverlay(true, true);
        }

        /**
         * With visibilityChange true, the overlay is set to GONE at once whatever show says;
         * otherwise it fades in or out using a duration of 100.
         */
        void animateOverlay(boolean show, boolean visibilityChange) {
            if (visibilityChange) {
                overlay.setVisibility(View.GONE);
            } else {
                if (show) {
                    AnimUtils.fadeIn(overlay, 100L);
                } else {
                    AnimUtils.fadeOut(overlay, 100L);
                }
            }
        }
    }
}
