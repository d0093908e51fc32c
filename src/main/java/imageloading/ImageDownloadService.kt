package imageloading

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import app.imageloading.ImageLoader
import app.imageloading.ImageShape
import io.reactivex.Observable

/**
 * Loads uri, or the bundled drawable drawableRes when there is no uri, in the given shape, showing
 * placeholderRes while it loads.
 */
@Suppress("UNCHECKED_CAST")
fun ImageLoader.loadImage(
    context: Context,
    uri: Uri? = null,
    drawableRes: Int? = null,
    shape: ImageShape = ImageShape.NONE,
    placeholderRes: Int?
): Observable<Drawable> =
    loadImage(context, uri, drawableRes, shape, placeholderRes, null) as Observable<Drawable>
