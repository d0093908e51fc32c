package com.ralnoto.tracker.legacy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Bitmaps to files and bytes.
 */
public final class BitmapUtils {

    private static final String SHARED_IMAGE_DIRECTORY = "shared";

    private BitmapUtils() {
    }

    /**
     * A file address for the image; see FileUtils.resolveImageUri.
     */
    public static Uri resolveImageUri(Context context, Uri uri) {
        return FileUtils.resolveImageUri(context, uri);
    }

    /**
     * Writes the bitmap as JPEG under fileName and returns its address; null when it fails.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName) {
        File file = FileUtils.saveBitmap(context, SHARED_IMAGE_DIRECTORY, fileName, bitmap);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * The bitmap as JPEG bytes.
     */
    public static byte[] toByteArray(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
