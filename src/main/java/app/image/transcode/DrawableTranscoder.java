/*
 * Picks a Glide transcoder by the runtime type of the Drawable held in the resource. A
 * BitmapDrawable's bitmap is wrapped together with the pool and handed to the bitmap transcoder. A
 * GifDrawable resource goes unchanged to the second transcoder. Any other Drawable type yields
 * null, so callers must handle a null result.
 */
package app.image.transcode;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/** Transcodes {@link android.graphics.drawable.Drawable}s with the bitmap or the animated drawable transcoder. */
public final class DrawableTranscoder implements com.bumptech.glide.load.resource.transcode.ResourceTranscoder {
  /**
   * Pool passed to BitmapResource.obtain when a BitmapDrawable's bitmap is wrapped.
   */
  private final BitmapPool bitmapPool;
  private final com.bumptech.glide.load.resource.transcode.ResourceTranscoder bitmapTranscoder;
  private final com.bumptech.glide.load.resource.transcode.ResourceTranscoder drawableTranscoder;

  public DrawableTranscoder(
      BitmapPool bitmapPool,
      com.bumptech.glide.load.resource.transcode.ResourceTranscoder bitmapTranscoder,
      com.bumptech.glide.load.resource.transcode.ResourceTranscoder drawableTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapTranscoder = bitmapTranscoder;
    this.drawableTranscoder = drawableTranscoder;
  }

  /**
   * Returns its argument unchanged, so the GifDrawable resource reaches the second transcoder
   * without being re-wrapped.
   */
  private static Resource passThrough(Resource resource) {
    return resource;
  }

  @Override
  public Resource transcode(Resource resource, Options options) {
    Drawable drawable = (Drawable) resource.get();
    if (drawable instanceof BitmapDrawable) {
      // A new Resource is needed because the bitmap transcoder works on a Bitmap resource, not on
      // the Drawable resource passed in.
      Resource bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      return drawableTranscoder.transcode(passThrough(resource), options);
    } else {
      // Other drawables are not supported.
      return null;
    }
  }
}
