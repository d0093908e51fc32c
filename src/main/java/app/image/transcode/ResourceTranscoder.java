/*
 * Glide transcoder that turns a Bitmap resource into a lazily created BitmapDrawable resource
 * bound to the given Resources.
 */
package app.image.transcode;

import android.content.res.Resources;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/** A {@link CacheRequest} that wraps resources together with the given {@link Resources}. */
public class ResourceTranscoder implements com.bumptech.glide.load.resource.transcode.ResourceTranscoder {
  private final Resources resources;

  public ResourceTranscoder(Resources resources) {
    // Preconditions.checkNotNull throws NullPointerException, so a null Resources fails here at
    // construction rather than later inside transcode.
    this.resources = (Resources) Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource transcode(Resource resource, Options options) {
    return LazyBitmapDrawableResource.obtain(resources, resource);
  }
}
