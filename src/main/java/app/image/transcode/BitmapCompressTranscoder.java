/*
 * Glide transcoder that compresses a Bitmap resource into a byte array with a chosen format and
 * quality. The no-argument constructor uses JPEG at quality 100.
 */
package app.image.transcode;

import android.graphics.Bitmap;

import com.bumptech.glide.load.resource.bytes.BytesResource;

import java.io.ByteArrayOutputStream;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * Converts {@link android.graphics.Bitmap}s to byte arrays by compressing them.
 */
public class BitmapCompressTranscoder implements com.bumptech.glide.load.resource.transcode.ResourceTranscoder {
  private final Bitmap.CompressFormat format;
  private final int quality;

  public BitmapCompressTranscoder() {
    this(Bitmap.CompressFormat.JPEG, 100);
  }

  public BitmapCompressTranscoder(Bitmap.CompressFormat format, int quality) {
    this.format = format;
    this.quality = quality;
  }

  @Override
  public Resource transcode(Resource toTranscode, Options options) {
    // The in-memory stream grows as needed, so no size has to be known before compressing.
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    Bitmap bitmap = (Bitmap) toTranscode.get();
    bitmap.compress(format, quality, os);
    // The source resource is recycled only after compress has written every byte into the stream;
    // the returned BytesResource holds the array copied from that stream.
    toTranscode.recycle();
    return new BytesResource(os.toByteArray());
  }
}
