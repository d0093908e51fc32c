/*
 * Loads an image as an Observable from a Uri, with an optional placeholder, shape and size. The
 * nested companion emulates default arguments: a bit flag picks which arguments are replaced by
 * fixed defaults before the call goes to the given loader's loadImage.
 */
package app.imageloading;

import android.content.Context;
import android.net.Uri;

import io.reactivex.Observable;

import app.resources.DrawableIds;

public interface ImageLoader {
    void setSource(Uri source);

    Observable loadImage(Context context, Uri source, Integer placeholder, ImageShape shape, Integer width, Integer height);

    public abstract class ImageDownloadServiceCompanion {

        // Each set bit in flag replaces the matching argument with its default value.
        public static Observable loadImage(ImageLoader imageloader,
                                           Context context,
                                           Uri source,
                                           Integer placeholder,
                                           ImageShape shape,
                                           Integer height,
                                           Integer width,
                                           int flag,
                                           Object obj) {
            // A non-null trailing object is always rejected with UnsupportedOperationException.
            // Only null goes on to the delegating call.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: loadImage");
            } else {
                // Example: flag 10 (bits 2 and 8) passes a null source and ImageShape.NONE, while
                // placeholder, height and width go through unchanged. Bit 1 is never tested, so
                // context is always forwarded.
                return imageloader.loadImage(
                        context,
                        ((flag & 2) != 0 ? null : source),
                        ((flag & 4) != 0 ? null : placeholder),
                        ((flag & 8) != 0 ? ImageShape.NONE : shape),
                        ((flag & 16) != 0 ? null : height),
                        ((flag & 32) != 0 ? Integer.valueOf(DrawableIds.defaultDrawable) : width));
            }
        }
    }


}
