/*
 * Shows gallery images in a RecyclerView grid and sends taps to an options dialog or a full-screen
 * viewer, depending on multi-select mode. bindItem picks each item's image source and hands it to
 * loadImage. The source is the item's file path, a workout media thumbnail looked up by its
 * timestamp, or its Uri. loadImage issues a Picasso request under this adapter's tag, so
 * cancelLoads can stop every pending load at once. Each bound view carries its position as its
 * tag, and the click listeners read it back from there. The trailing add cell asks for camera
 * access before it opens the add-image chooser.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnoto.tracker.legacy.activities.FullImageViewActivity;
import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.holders.GalleryItemHolder;
import com.ralnoto.tracker.legacy.model.db.WorkoutMedia;
import com.ralnoto.tracker.legacy.utils.DataRepository;
import com.ralnoto.tracker.legacy.utils.ViewUtils;
import com.ralnoto.tracker.legacy.utils.RoundedCornersTransformation;
import com.ralnoto.tracker.legacy.utils.PermissionUtils;

import java.util.LinkedList;
import java.util.List;

import app.core.AttrIds;
import app.core.DrawableIds;
import app.core.MiscResourceIds;
import app.core.ResourceIds2;
import app.core.TrackerApplication;

import media.ImageFileRepository;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import ui.dialogs.GalleryImageAddDialog;
import ui.dialogs.ImageOptionsDialog;

/**
 * Grid of gallery items with an optional extra cell at the end that opens the add-image chooser.
 * That cell starts visible only for paged, multi-select adapters and hides once the item count
 * reaches pageSize. None of the mutators notify the RecyclerView, so callers must.
 */
public class GalleryAdapter extends RecyclerView.Adapter {
    /**
     * Holds GalleryItemHolder objects. getItems hands out this same list, so changes made through
     * it skip the footer bookkeeping in addItem and removeItem.
     */
    private LinkedList items = new LinkedList();
    private Fragment fragment;
    /**
     * Adding the creation time makes the tag differ between adapters built at different times, so
     * cancelLoads cancels only this adapter's requests.
     */
    private String picassoTag = "GalleryAdapter_load_image_picasso_tag_" + System.currentTimeMillis();
    private boolean isMultiSelect;
    private int pageSize;
    private boolean isPaged;
    /**
     * True while the add cell occupies the last position. getItemCount and bindItem both read it.
     */
    private boolean showLoadingFooter = false;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The tag was set by bindItem, so it holds the position at bind time. Both branches
            // pass 4245 as the request code for the result.
            int pos = ((Integer) v.getTag()).intValue();
            if (isMultiSelect) {
                ImageOptionsDialog dialog = ImageOptionsDialog.newInstance((Parcelable) items.get(pos), pos, isMultiSelect);
                dialog.setTargetFragment(fragment, 4245);
                dialog.show(fragment.getFragmentManager(), ImageOptionsDialog.class.getSimpleName());
            } else {
                FullImageViewActivity.start(fragment.getActivity(), (Parcelable) items.get(pos), pos, 4245, isMultiSelect);
            }
        }
    };

    private View.OnClickListener loadMoreClickListener =
            new View.OnClickListener() {
                public void onClick(View v) {
                    // The chooser opens only when the permission helper reports access is already
                    // available. Otherwise the tap just triggers the request, and the user has to
                    // tap again.
                    if (PermissionUtils.requestCameraAccess(fragment.getActivity())) {
                        showChooserDialog();
                    }
                }
            };

    public GalleryAdapter(Fragment fragment, int pageSize, boolean isPaged, boolean isMultiSelect) {
        this.fragment = fragment;
        this.pageSize = pageSize;
        this.isPaged = isPaged;
        // Only paged multi-select adapters start with the add cell.
        this.showLoadingFooter = isPaged && isMultiSelect;
        this.isMultiSelect = isMultiSelect;
    }

    private void showPlaceholder(Context context, GalleryViewHolder holder) {
        Drawable drawable = ViewUtils.tintDrawable(context, ContextCompat.getDrawable(context, DrawableIds.ic_add_image),
                BrandingHelper.getColorForAttr(context, AttrIds.galleryAddIconColor));
        holder.imageView.setImageDrawable(drawable);
    }

    private void loadImage(Uri uri,
                           String path,
                           int drawableId,
                           GalleryViewHolder vHolder,
                           GalleryItemHolder item) {
        final Picasso picasso = TrackerApplication.getInstance2().getPicasso();

        // Images are requested as a 400x400 centre crop whatever the view's size.
        int size = 400;
        int referenceDpi = vHolder.imageView.getContext().getResources().getDimensionPixelSize(DrawableIds.gallery_image_corner_radius);
        int currentDpi = vHolder.imageView.getContext().getResources().getDimensionPixelSize(DrawableIds.gallery_image_size);
        // Scale the corner radius to the requested image size
        int radius = size * referenceDpi / currentDpi;
        RequestCreator request = null;
        // Source priority is Uri, then path, then drawable id. If none is set, no request is made
        // and the view keeps whatever bindItem left in it.
        if (uri != null) {
            request = picasso.load(uri);
        } else if (!TextUtils.isEmpty(path)) {
            request = picasso.load(path);
        } else if (drawableId != 0) {
            request = picasso.load(drawableId);
        }
        if (request != null) {
            // An orientation of -1 means it has not been read yet. The value read here is stored
            // on the item, so later binds skip the lookup. It is read from the uri argument, which
            // is null when loading by path.
            if (item.getOrientation() == -1) {
                item.setOrientation(ImageFileRepository.readOrientation(vHolder.imageView.getContext(), uri));
            }
            request.tag(picassoTag)
                    .placeholder(DrawableIds.image_placeholder)
                    .transform(new RoundedCornersTransformation(fragment.getActivity(), radius, 0))
                    .rotate(item.getOrientation())
                    .resize(size, size)
                    .centerCrop()
                    .into(vHolder.imageView);
        }
    }

    @Override
    public int getItemCount() {
        int size = items.size();
        return showLoadingFooter ? size + 1 : size;
    }

    public void addItem(GalleryItemHolder item) {
        items.addLast(item);
        // Equality is exact here, while addItems uses >=. A single add therefore hides the add
        // cell only on the exact step that reaches pageSize.
        if (items.size() == pageSize) {
            showLoadingFooter = false;
        }
    }

    public void addItems(List items) {
        if (items != null) {
            this.items.addAll(items);
            if (this.items.size() >= pageSize) {
                showLoadingFooter = false;
            }
        }
    }

    public void cancelLoads() {
        TrackerApplication.getInstance2().getPicasso().cancelTag(picassoTag);
    }

    public void clear() {
        // Leaves showLoadingFooter as it is.
        items.clear();
    }

    public void showChooserDialog() {
        GalleryImageAddDialog dialog = GalleryImageAddDialog.newAvatarInstance();
        // The dialog goes on the child fragment manager and commits with state loss allowed, so a
        // tap after onSaveInstanceState does not throw.
        FragmentTransaction ft = fragment.getChildFragmentManager().beginTransaction();
        ft.add(dialog, GalleryImageAddDialog.class.getSimpleName());
        ft.commitAllowingStateLoss();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((GalleryViewHolder) holder), position);
    }

    public LinkedList getItems() {
        return items;
    }

    public void bindItem(GalleryViewHolder holder, int position) {
        holder.imageView.setTag(position);
        // The add cell is always the last position while shown, so no separate view type is
        // needed.
        if (showLoadingFooter && position == getItemCount() - 1) {
            holder.progressBar.setVisibility(View.GONE);
            // Cancels any load still running for this recycled view, so a late image cannot
            // replace the add icon.
            TrackerApplication.getInstance2().getPicasso().cancelRequest(holder.imageView);
            showPlaceholder(holder.imageView.getContext(), holder);
            holder.imageView.setOnClickListener(loadMoreClickListener);
        } else {
            GalleryItemHolder item = (GalleryItemHolder) items.get(position);
            String filePath = item.getFilePath();
            if (TextUtils.isEmpty(filePath)) {
                // Items without a local path fall back to the thumbnail stored for the workout
                // media with the same timestamp.
                WorkoutMedia workoutMedia = DataRepository.getWorkoutMedia(item.getTimestamp());
                if (workoutMedia != null) {
                    filePath = workoutMedia.getThumbnail();
                }
            }
            Uri filePathUri = item.getUri();
            // Clearing the drawable and listener first keeps a recycled view from showing or
            // acting on its previous item while the new load runs.
            holder.imageView.setImageDrawable(null);
            holder.imageView.setOnClickListener(null);
            if (!TextUtils.isEmpty(filePath)) {
                loadImage(null, filePath, 0, holder, item);
            } else if (filePathUri != null) {
                loadImage(filePathUri, null, 0, holder, item);
            } else {
                // With no source at all, the view stays empty, and any old load is cancelled so it
                // cannot fill the view.
                TrackerApplication.getInstance2().getPicasso().cancelRequest(holder.imageView);
            }
            holder.imageView.setOnClickListener(itemClickListener);
        }
    }

    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(MiscResourceIds.gallery_item, parent, false);
        GalleryViewHolder holder = new GalleryViewHolder(view);

        return holder;
    }

    public void removeItem(int position) {
        items.remove(position);
        // Any paged adapter gets the add cell back once it falls below pageSize, whether or not it
        // is multi-select.
        if (isPaged && items.size() < pageSize) {
            showLoadingFooter = true;
        }
    }

    class GalleryViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private ProgressBar progressBar;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            this.imageView = (ImageView) itemView.findViewById(ResourceIds2.gallery_item_image);
            this.progressBar = (ProgressBar) itemView.findViewById(ResourceIds2.gallery_item_progress);
        }
    }
}
