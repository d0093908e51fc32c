/*
 * Picasso handler for images bundled as assets: it accepts file URIs whose first path segment is
 * android_asset, opens the asset as a stream and reports it as loaded from disk.
 */
package imageloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

class AssetRequestHandler extends RequestHandler {
    private static final int ASSET_PREFIX_LENGTH = "file:///android_asset/".length();
    private final Object lock = new Object();
    private AssetManager assetManager;
    private final Context context;

    AssetRequestHandler(Context context) {
        this.context = context;
    }

    static String getFilePath(Request data) {
        return data.uri.toString().substring(ASSET_PREFIX_LENGTH);
    }

    @Override
    public boolean canHandleRequest(Request data) {
        Uri uri = data.uri;
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0));
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        // The AssetManager is fetched lazily on the first load; the second check under the lock
        // makes concurrent first calls assign it only once.
        if (this.assetManager == null) {
            synchronized (this.lock) {
                if (this.assetManager == null) {
                    this.assetManager = this.context.getAssets();
                }
            }
        }

        okio.Source source = okio.Okio.source(this.assetManager.open(getFilePath(data)));
        return new Result(source, Picasso.LoadedFrom.DISK);
    }
}
