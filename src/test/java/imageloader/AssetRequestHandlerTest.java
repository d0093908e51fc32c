/*
 * Checks AssetRequestHandler, a Picasso RequestHandler for files packaged in the app's assets.
 * canHandleRequest accepts only file URIs whose path starts with the android_asset directory.
 * getFilePath strips that prefix to get the asset name. load returns that asset's bytes and
 * reports them as loaded from disk.
 */
package imageloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class AssetRequestHandlerTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    /**
     * Only the URI is set, and these tests rest on it alone.
     */
    private static Request request(String uri) {
        return new Request.Builder(Uri.parse(uri)).build();
    }

    @Test
    public void takesOnlyFileUrisUnderAndroidAsset() {
        AssetRequestHandler handler = new AssetRequestHandler(context);
        assertTrue(handler.canHandleRequest(request("file:///android_asset/fonts/regular.ttf")));
        // The scheme must be file and android_asset must be the first path segment. A deeper path,
        // a content URI and a bare root path are all refused.
        assertFalse(handler.canHandleRequest(request("file:///sdcard/android_asset/fonts/regular.ttf")));
        assertFalse(handler.canHandleRequest(request("content://android_asset/fonts/regular.ttf")));
        assertFalse(handler.canHandleRequest(request("file:///")));
    }

    @Test
    public void loadsTheAssetNamedAfterThePrefixFromDisk() throws Exception {
        AssetRequestHandler handler = new AssetRequestHandler(context);
        Request request = request("file:///android_asset/fonts/regular.ttf");
        // The asset name is the path after /android_asset/ without a leading slash, the relative
        // form AssetManager.open takes.
        assertEquals("fonts/regular.ttf", AssetRequestHandler.getFilePath(request));

        RequestHandler.Result result = handler.load(request, 0);
        assertEquals(Picasso.LoadedFrom.DISK, result.getLoadedFrom());
        byte[] loaded = Okio.buffer(result.getSource()).readByteArray();
        // The expected bytes are read straight from the assets, so the check holds whatever the
        // font file contains.
        try (InputStream in = context.getAssets().open("fonts/regular.ttf")) {
            assertArrayEquals(Okio.buffer(Okio.source(in)).readByteArray(), loaded);
        }
    }
}
