package app.imageloading

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import io.reactivex.Observable

/*
 * The forms in which Kotlin callers ask an ImageLoader for a drawable: by name, leaving out what
 * they don't need. Left-out arguments take the defaults of
 * ImageLoader.ImageDownloadServiceCompanion (no placeholder, no size, shape NONE, the default
 * drawable as the last argument); each bit of the flag marks one left-out argument.
 */

/** Loads uri (or only the placeholder) in the given shape and size. */
@Suppress("UNCHECKED_CAST", "EXTENSION_SHADOWED_BY_MEMBER")
fun ImageLoader.loadImage(
    context: Context,
    uri: Uri? = null,
    placeholder: Int? = null,
    shape: ImageShape = ImageShape.NONE,
    width: Int? = null,
    height: Int? = null
): Observable<Drawable> {
    var flag = 0
    if (placeholder == null) flag = flag or 4
    if (width == null) flag = flag or 16
    if (height == null) flag = flag or 32
    return ImageLoader.ImageDownloadServiceCompanion.loadImage(
        this, context, uri, placeholder, shape, width, height, flag, null
    ) as Observable<Drawable>
}

/**
 * Loads uri, or the bundled drawable imageRes when there is no uri, in the given shape;
 * fallbackResId is the drawable for a failed load (the default drawable when not given).
 */
@Suppress("UNCHECKED_CAST")
fun ImageLoader.loadImage(
    context: Context,
    uri: Uri? = null,
    imageRes: Int? = null,
    imageShape: ImageShape = ImageShape.NONE,
    fallbackResId: Int? = null
): Observable<Drawable> {
    var flag = 16
    if (imageRes == null) flag = flag or 4
    if (fallbackResId == null) flag = flag or 32
    return ImageLoader.ImageDownloadServiceCompanion.loadImage(
        this, context, uri, imageRes, imageShape, null, fallbackResId, flag, null
    ) as Observable<Drawable>
}

/** Loads uri (or only the placeholder) in the given shape, as a square of the given size. */
fun ImageLoader.loadImage(
    context: Context,
    uri: Uri? = null,
    placeholder: Int? = null,
    shape: ImageShape = ImageShape.NONE,
    size: Int
): Observable<Drawable> = loadImage(context, uri, placeholder, shape, width = size, height = size)
