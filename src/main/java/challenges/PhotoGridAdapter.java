/*
 * Splits a list of Format photos into pages of photosPerPage each and inflates every page with
 * three ImageViews. createPage fills the views from formatsForPage, loads each image cropped, and
 * routes clicks through dispatchClick to the one listener set with setClickListener. The page
 * count handed to TrackerItemHolder is computed from the list size at construction.
 */
package challenges;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pager.TrackerItemHolder;

import app.core.MiscResourceIds;
import app.core.ResourceIds2;

import app.detection.MathUtils;

public class PhotoGridAdapter extends TrackerItemHolder {
    private View.OnClickListener clickListener;

    private int photosPerPage;
    private List formats;

    public PhotoGridAdapter(Context ctx, List fotm, int photosPerPage) {
        // The page count goes to the TrackerItemHolder constructor only once; the list is kept by
        // reference, so formatsForPage and getPageCount read its current size.
        super(ctx, MathUtils.ceilDiv(fotm.size(), photosPerPage));
        this.photosPerPage = photosPerPage;
        this.formats = fotm;
    }

    // Slots past the end of the list stay null
    private List formatsForPage(int page) {
        // Example: with 7 formats and 3 per page, page 2 covers indices 6 to 8; only index 6
        // exists, so slots 1 and 2 remain null.
        List photos = new ArrayList<>(Collections.nCopies(photosPerPage, null));
        for (int i = 0; i < photosPerPage; i++) {
            if (formats.size() > page * photosPerPage + i)
                photos.set(i, (Format) formats.get(i + page * photosPerPage));
        }
        return photos;
    }

    /**
     * The listener is read at click time, so a listener set after the pages were created still
     * receives clicks.
     */
    private void dispatchClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected View createPage(int pageIndex) {
        View result = LayoutInflater.from(getContext()).inflate(MiscResourceIds.photoGridItem, null, false);
        List views = Arrays.asList(
                (ImageView) result.findViewById(ResourceIds2.photo1),
                (ImageView) result.findViewById(ResourceIds2.photo2),
                (ImageView) result.findViewById(ResourceIds2.photo3)
        );

        // The layout supplies exactly three photo views, so any photosPerPage other than 3 makes
        // every createPage call throw.
        if (views.size() != photosPerPage) {
            throw new IllegalStateException("Views count should be same as photosOnPage count");
        }

        List<Format> ff = formatsForPage(pageIndex);
        for (int i = 0; i < ff.size(); i++) {
            Format f = ff.get(i);

            // A null slot leaves its ImageView with the layout's own visibility and no click
            // listener or image.
            if (f != null) {
                ImageView photo = (ImageView) views.get(i);
                photo.setVisibility(View.VISIBLE);

                photo.setOnClickListener(v -> dispatchClick(v));

                ImageUtils.loadCroppedImage(f.getHref(), photo);
            }
        }

        return result;
    }

    public int getPageCount() {
        return MathUtils.ceilDiv(formats.size(), photosPerPage);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
