package app.image.transcode;

import android.graphics.Bitmap;

import bytes.ByteArrayResource;

import java.io.ByteArrayOutputStream;

import options.TranscodeOptions;

import resource.Resource;

/**
 * Converts {@link android.graphics.Bitmap}s to byte arrays by compressing them.
 */
public class BitmapCompressTranscoder implements CacheRequest {
  private final Bitmap.CompressFormat format;
  private final int quality;

  public BitmapCompressTranscoder() {
    // The default is JPEG at quality 100.
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapCompressTranscoder(Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }

  @Override
  public Resource transcode(Resource toTranscode, TranscodeOptions options) {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    Bitmap bitmap = (Bitmap) toTranscode.get();
    bitmap.compress(format, quality, os);
    // The source is recycled after compressing, so it must not be used again. The returned bytes
    // are a separate copy from toByteArray.
    toTranscode.recycle();
    return new ByteArrayResource(os.toByteArray());
  }
}
