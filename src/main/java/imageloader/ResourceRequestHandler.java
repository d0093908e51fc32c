/*
 * Decodes Android resource images into bitmaps, accepting requests that carry a nonzero resource
 * id or an android.resource URI.
 */
package imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileNotFoundException;

class ResourceRequestHandler extends ImageRequestHandler {
    private final Context context;

    ResourceRequestHandler(Context context) {
        this.context = context;
    }

    private static Bitmap decodeResource(Resources resources, int resId, ImageRequest data) {
        BitmapFactory.Options options = createBitmapOptions(data);
        // When the options require it, a first decode runs only for its effect on the options;
        // calculateInSampleSize then adjusts them from the target width and height before the real
        // decode below.
        if (requiresInSampleSize(options)) {
            BitmapFactory.decodeResource(resources, resId, options);
            calculateInSampleSize(data.targetWidth, data.targetHeight, options, data);
        }

        return BitmapFactory.decodeResource(resources, resId, options);
    }

    @Override
    public boolean canHandle(ImageRequest data) {
        // A nonzero resource id wins, and only with id 0 is the URI scheme checked, so data.uri
        // must then be non-null.
        if (data.resourceId != 0) {
            return true;
        } else {
            return "android.resource".equals(data.uri.getScheme());
        }
    }

    @Override
    public Result load(ImageRequest request, int networkPolicy) throws FileNotFoundException {
        // BelveLiaConfig picks the Resources and the id from the request; the bitmap is reported
        // as loaded from disk.
        Resources resources = BelveLiaConfig.resolveResources(this.context, request);
        int id = BelveLiaConfig.resolveResourceId(resources, request);
        return new Result(decodeResource(resources, id, request), ImageLoader.LoadedFrom.DISK);
    }
}
