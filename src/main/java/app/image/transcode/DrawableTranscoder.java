package app.image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import animated.AnimatedDrawable;

import options.TranscodeOptions;

import resource.Resource;

import pool.BitmapPool;

import bitmap.BitmapResource;

/** Transcodes {@link android.graphics.drawable.Drawable}s with the bitmap or the animated drawable transcoder. */
public final class DrawableTranscoder implements CacheRequest {
  private final BitmapPool bitmapPool;
  private final CacheRequest bitmapTranscoder;
  private final CacheRequest drawableTranscoder;

  public DrawableTranscoder(
      BitmapPool bitmapPool,
      CacheRequest bitmapTranscoder,
      CacheRequest drawableTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.drawableTranscoder = drawableTranscoder;
  }

  /**
   * Identity. It returns its argument unchanged.
   */
  private static Resource passThrough(Resource resource) {
    return resource;
  }

  @Override
  public Resource transcode(Resource resource, TranscodeOptions options) {
    Drawable drawable = (Drawable) resource.get();
    // A bitmap drawable has its bitmap re-wrapped with the pool before going to bitmapTranscoder.
    // An animated drawable reaches drawableTranscoder as it is. Any other drawable returns null,
    // so callers must handle null.
    if (drawable instanceof BitmapDrawable) {
      Resource bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof AnimatedDrawable) {
      return drawableTranscoder.transcode(passThrough(resource), options);
    } else {
      // Other drawables are not supported.
      return null;
    }
  }
}
