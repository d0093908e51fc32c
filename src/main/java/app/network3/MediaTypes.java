package app.network3;

import okhttp3.MediaType;

/**
 * Media types of request bodies the app uploads.
 */
public final class MediaTypes {
    public static final MediaType JPEG = MediaType.parse("image/jpeg");

    private MediaTypes() {
    }
}
