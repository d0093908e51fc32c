/*
 * Loads an image by uri or resource id through the application's Picasso instance and delivers it
 * as an Observable of Drawable. The request gets an optional placeholder, an optional error image,
 * a shape transformation and a resize to screen width. It then loads into a Target that forwards
 * results into a BehaviorSubject. Disposing the returned Observable cancels the request, and the
 * target stays in pendingTargets until it loads, fails or is disposed.
 */
package image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import app.core.DrawableIds
import app.core.TrackerApplication
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.utils.CircleCropTransformation
import com.ralnoto.tracker.legacy.utils.ImageUtils
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.legacy.utils.RoundedCornersTransformation
import io.reactivex.subjects.BehaviorSubject
import com.squareup.picasso.Target
import com.squareup.picasso.Picasso

class PicassoImageLoader : ImageLoader {

    /**
     * Read from the display metrics on the first load and reused after that; 0 means it has not
     * been read yet.
     */
    private var screenWidth = 0

    // Targets of running requests, kept reachable here until their load ends or is disposed
    private val pendingTargets: HashSet<Target> = HashSet()

    override fun setSource(uri: Uri) {
        // Only evicts the uri from the cache through ImageUtils; nothing is stored here.
        ImageUtils.evictCachedUri(uri)
    }

    override fun loadImage(context: Context, uri: Uri?, resId: Int?,
                           transformation: ImageShape, placeholderResId: Int?, errorResId: Int?): Observable<Drawable> {
        try {
            val picasso = TrackerApplication.getInstance2().getPicasso()
            // The uri wins over resId when both are given; with neither, a null uri is loaded.
            val request = when {
                uri != null -> {
                    picasso.load(uri)
                }
                resId != null -> {
                    picasso.load(resId)
                }
                else -> {
                    picasso.load(null as Uri?)
                }
            }

            if (placeholderResId != null) {
                request.placeholder(placeholderResId)
            }

            if (errorResId != null) {
                request.error(errorResId)
            }

            // Shapes other than CIRCLE and ROUNDED_CORNERS get no transformation.
            when (transformation) {
                ImageShape.CIRCLE ->
                    request.transform(CircleCropTransformation())
                ImageShape.ROUNDED_CORNERS ->
                    request.transform(RoundedCornersTransformation(context, DrawableIds.cornerRadius, 0, true))
                else -> {
                }
            }

            // The subject replays the last drawable to a subscriber that arrives after the load
            // finished. A successful load emits once and never completes the subject.
            val subject: BehaviorSubject<Drawable> = BehaviorSubject.create()

            val target = object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    subject.onNext(BitmapDrawable(context.resources, bitmap))
                    pendingTargets.remove(this)
                }

                override fun onBitmapFailed(error: Exception?, errorDrawable: Drawable?) {
                    // The error drawable, if any, is emitted before onError; with a null exception
                    // the stream gets no terminal event.
                    if (errorDrawable != null) subject.onNext(errorDrawable)
                    if (error != null) subject.onError(error)
                    pendingTargets.remove(this)
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }
            }

            if (screenWidth == 0) {
                val metrics = context.resources.displayMetrics
                screenWidth = metrics.widthPixels
            }
            // A height of 0 keeps the aspect ratio, and onlyScaleDown leaves narrower images at
            // their own size; for example, a 2160 px wide image on a 1080 px screen is scaled to
            // 1080 px wide.
            request.resize(screenWidth, 0).onlyScaleDown()

            // The target is added before into(), so a result delivered synchronously from the
            // cache can still remove it.
            pendingTargets.add(target)
            request.into(target)
            // The doOnDispose block runs only when a subscriber disposes; it cancels the Picasso
            // request and drops the target, and any exception is logged.
            return subject.doOnDispose {
                try {
                    TrackerApplication.getInstance2().getPicasso().cancelRequest(target)
                    pendingTargets.remove(target)
                } catch (t: Throwable) {
                    Logger2.logException(t)
                }
            }
        } catch (t: Throwable) {
            // Any failure while building the request is logged, and the caller gets Observable.empty()
            // instead.
            Logger2.logException(t)
        }
        return Observable.empty()
    }
}
