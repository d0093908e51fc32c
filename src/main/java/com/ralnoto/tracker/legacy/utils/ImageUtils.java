/*
 * Wraps the app's shared Picasso instance to load, cache, cancel and evict images for ImageViews
 * and Targets. It also picks image hrefs out of Medium and Format lists. Most loaders share one
 * pattern: an empty url shows a placeholder or leaves the view as it is, and a non-empty url
 * starts an asynchronous Picasso request. Cache checks use an offline network policy, so they read
 * only what Picasso has already cached.
 */
package com.ralnoto.tracker.legacy.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import app.core.DrawableIds;
import app.core.TrackerApplication;
import app.network3.ApiClient;

import com.ralnoto.tracker.legacy.common.BrandingHelper;
import com.ralnoto.tracker.legacy.model.beans.Format;
import com.ralnoto.tracker.legacy.model.beans.Medium;

import java.util.List;

import com.squareup.picasso.Target;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.NetworkPolicy;

public abstract class ImageUtils {

    public static void clearImageRequest(ImageView imageView) {
        TrackerApplication.getInstance2().getPicasso().cancelRequest(imageView);
    }

    public static Bitmap getCachedBitmap(String pUri) {
        String url = pUri;
        BrandingHelper.logInfo("Get image from cache from " + url);
        try {
            // OFFLINE limits the load to cached data, and get() blocks until it finishes, so
            // callers should run off the main thread; a cache miss or any other failure yields
            // null.
            return TrackerApplication.getInstance2().getPicasso().load(url).networkPolicy(NetworkPolicy.OFFLINE).get();
        } catch (Exception e) {
            Logger2.logException(e);
            return null;
        }
    }

    public static String findFormatHref(List<Medium> pMediums, String pRequiredMediumType, Format.Type pRequiredFormatType) {
        if (CommonUtils.isNullOrEmptyCollection(pMediums)) {
            return null;
        }
        // The loop runs from the last medium back to the first, so the last matching medium wins.
        // For example, with two type-matching mediums each holding a matching format, the second
        // medium's href is returned. A matching medium with no matching format is skipped and
        // earlier ones are still checked.
        for (int i = pMediums.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(pMediums.get(i).getType()) && pMediums.get(i).getType().equals(pRequiredMediumType)) {
                List<Format> formats = pMediums.get(i).getFormats();
                if (!CommonUtils.isNullOrEmptyCollection(formats)) {
                    for (Format format : formats) {
                        if (!TextUtils.isEmpty(format.getType()) && format.getType().equals(pRequiredFormatType.getType())) {
                            return format.getHref();
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Both the API client's cache entry and Picasso's memory cache are cleared, so the next load
     * of this uri goes back to its source.
     */
    public static void evictCachedUri(Uri uri) {
        ApiClient.getInstance().removeCachedUri(uri);
        TrackerApplication.getInstance2().getPicasso().invalidate(uri);
    }

    public static boolean isImageCached(String cloudinaryPath) {
        // An empty path counts as cached, so callers waiting for images do not wait on it.
        if (TextUtils.isEmpty(cloudinaryPath)) {
            BrandingHelper.logInfo("url is null so nothing to check. Consider it cached ");
            return true;
        }
        // This uses the blocking offline load of getCachedBitmap, so the same off-main-thread rule
        // applies.
        boolean isCached = getCachedBitmap(cloudinaryPath) != null;
        BrandingHelper.logInfo("Image with url " + cloudinaryPath + "is cached: " + isCached);
        return isCached;
    }

    public static void setPlaceholderImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(ViewUtils.createBackgroundDrawable(imageView.getContext()));
        }
    }

    public static boolean setHeaderImageOrResource(List<Medium> pMediums, ImageView pTarget, int placeholderResId) {
        return setHeaderImageOrDrawable(pMediums, pTarget, ContextCompat.getDrawable(pTarget.getContext(), placeholderResId));
    }

    /**
     * Unlike findFormatHref, this walks the list forward and does not check types for null, so
     * every medium here needs a non-null type and format list. Each matching image format starts a
     * new request into the same view, and Picasso cancels an earlier request on that view, so the
     * last match found is displayed.
     */
    public static boolean setHeaderImageOrDrawable(List<Medium> pMediums, ImageView pTarget, Drawable placeholderDrawable) {
        boolean headerImageAdded = false;
        if (pMediums != null) {
            for (Medium medium : pMediums) {
                if (medium.getType().equals("header")) {
                    for (Format format : medium.getFormats()) {
                        if (format.getType().equals(Format.Type.IMAGE.getType())) {
                            TrackerApplication.getInstance2().getPicasso().load(format.getHref()).placeholder(placeholderDrawable).into(pTarget);
                            headerImageAdded = true;
                        }
                    }
                }
            }
        }
        // The placeholder drawable is applied directly only when no header image format was found;
        // otherwise Picasso shows it while loading.
        if (!headerImageAdded) {
            pTarget.setImageDrawable(placeholderDrawable);
        }
        return headerImageAdded;
    }

    /**
     * Same header search as setHeaderImageOrDrawable, but with no match the view keeps whatever it
     * already shows and nothing is returned.
     */
    public static void loadHeaderImageWithPlaceholder(List<Medium> pMediums, ImageView pTarget, int placeholderResId) {
        if (pMediums != null) {
            for (Medium medium : pMediums) {
                if (medium.getType().equals("header")) {
                    for (Format format : medium.getFormats()) {
                        if (format.getType().equals(Format.Type.IMAGE.getType())) {
                            TrackerApplication.getInstance2().getPicasso().load(format.getHref()).placeholder(ContextCompat.getDrawable(pTarget.getContext(), placeholderResId)).into(pTarget);
                        }
                    }
                }
            }
        }
    }

    public static void loadImageOrDefault(String imageUrl, ImageView imgView, Drawable defDrawable) {
        if (!TextUtils.isEmpty(imageUrl)) {
            TrackerApplication.getInstance2().getPicasso().load(imageUrl).placeholder(defDrawable).into(imgView);
            return;
        }
        imgView.setImageDrawable(defDrawable);
    }

    /**
     * noFade skips Picasso's fade-in; the callback reports a cache miss as an error because
     * OFFLINE forbids the network.
     */
    public static void loadImageFromCache(String url, ImageView target, Callback callback) {
        BrandingHelper.logInfo("Load image from cache from " + url);
        TrackerApplication.getInstance2().getPicasso().load(url).networkPolicy(NetworkPolicy.OFFLINE).noFade().into(target, callback);
    }

    /**
     * An empty url reports failure at once with a null exception, so Target
     * implementations must accept null. On a load error the callback is notified before the
     * exception is logged.
     */
    public static void loadBitmapWithCallback(String url, Target m, Transformation options) {
        if (!TextUtils.isEmpty(url)) {
            RequestCreator pir = TrackerApplication.getInstance2().getPicasso().load(url);
            if (options != null) {
                pir = pir.transform(options);
            }
            // The image loader reports a failure to the target itself.
            pir.into(m);
            return;
        }
        m.onBitmapFailed(null, null);
    }

    /**
     * The resource placeholder is used both while loading and, on an empty url, as the final
     * image.
     */
    public static void loadImageWithResPlaceholder(String imageUrl, ImageView imgView, int resPlaceholderId) {
        if (!TextUtils.isEmpty(imageUrl)) {
            TrackerApplication.getInstance2().getPicasso().load(imageUrl).placeholder(resPlaceholderId).transform(new RoundedCornersTransformation(imgView.getContext(), DrawableIds.CORNER_RADIUS, 0, true)).into(imgView);
            return;
        }
        imgView.setImageResource(resPlaceholderId);
    }

    public static void preloadImageToCache(String url, Target callback) {
        BrandingHelper.logInfo("Load image to cache from " + url);
        // Picasso keeps only a weak reference to a Target, so the caller must hold the callback
        // strongly until it fires.
        TrackerApplication.getInstance2().getPicasso().load(url).into(callback);
    }

    /**
     * fit() waits until the view is measured and scales to its size, and centerCrop fills those
     * bounds. An empty url does nothing, so a recycled view keeps its old image.
     */
    public static void loadCroppedImage(String pImageUrl, ImageView target) {
        if (!TextUtils.isEmpty(pImageUrl)) {
            TrackerApplication.getInstance2().getPicasso().load(pImageUrl).placeholder(DrawableIds.PLACEHOLDER).transform(new RoundedCornersTransformation(target.getContext(),
                    DrawableIds.CORNER_SIZE, DrawableIds.CORNER_SIZE, true))
                    .fit()
                    .centerCrop()
                    .into(target);
        }
    }

    public static void loadImageDefault(String pImageUrl, ImageView target) {
        if (!TextUtils.isEmpty(pImageUrl)) {
            TrackerApplication.getInstance2().getPicasso().load(pImageUrl).placeholder(DrawableIds.PLACEHOLDER).into(target);
        }
    }

    /**
     * Images are cropped to a circle. A load error replaces the view content with the generated
     * background placeholder and logs the exception; an empty url or a null target also goes to
     * setPlaceholderImage, which ignores a null view.
     */
    public static void loadImageWithFallback(String pImageUrl, ImageView target) {
        if (!TextUtils.isEmpty(pImageUrl) && target != null) {
            RequestCreator request = TrackerApplication.getInstance2().getPicasso().load(pImageUrl).transform(new CircleCropTransformation());
            request.into(target, new Callback.EmptyCallback() {
                @Override
                public void onError(Exception e) {
                    setPlaceholderImage(target);
                    Logger2.logException(e);
                }
            });
            return;
        }
        setPlaceholderImage(target);
    }

    /**
     * Every image format of every "profile" medium is loaded in list order into the same view, so
     * the last one requested is shown. The placeholder is set here only when no format matched,
     * because loadImageWithFallback handles empty hrefs itself.
     */
    public static void loadProfileImage(List<Medium> pMediums, ImageView target) {
        boolean imageAdded = false;
        if (pMediums != null) {
            for (Medium currentMedium : pMediums) {
                if (currentMedium.getType().equals("profile")) {
                    List<Format> formats = currentMedium.getFormats();
                    for (Format f : formats) {
                        if (f.getType().equals(Format.Type.IMAGE.getType())) {
                            loadImageWithFallback(f.getHref(), target);
                            imageAdded = true;
                        }
                    }
                }
            }
        }
        if (!imageAdded) {
            setPlaceholderImage(target);
        }
    }

    /** Same as clearImageRequest. */
    public static void clear(ImageView imageView) {
        clearImageRequest(imageView);
    }

    /** Same as loadImageDefault: an empty url leaves the current image in place. */
    public static void loadUrl(String url, ImageView target) {
        loadImageDefault(url, target);
    }

    /**
     * Loads the first image-type format of the list like loadImageWithFallback; with no such
     * format (or a null list) the placeholder is shown.
     */
    public static void loadImages(List<Format> formats, ImageView target) {
        if (formats != null) {
            for (Format f : formats) {
                if (f != null && Format.Type.IMAGE.getType().equals(f.getType())) {
                    loadImageWithFallback(f.getHref(), target);
                    return;
                }
            }
        }
        setPlaceholderImage(target);
    }

    /** A profile image given as one url: loaded like loadImageWithFallback, placeholder when empty. */
    public static void loadProfileImage(String imageUrl, ImageView target) {
        loadImageWithFallback(imageUrl, target);
    }
}
