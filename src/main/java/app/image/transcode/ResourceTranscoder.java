package app.image.transcode;

import android.content.res.Resources;

import util.Preconditions;

import options.TranscodeOptions;

import resource.Resource;

import bitmap.ResourceAdapter;

/** A {@link CacheRequest} that wraps resources together with the given {@link Resources}. */
public class ResourceTranscoder implements CacheRequest {
  private final Resources resources;

  public ResourceTranscoder(Resources resources) {
    // A null Resources fails here at construction rather than later during transcode.
    this.resources = (Resources) Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource transcode(Resource resource, TranscodeOptions options) {
    // Options are ignored, and the wrapping is left to ResourceAdapter.
    return ResourceAdapter.wrap(resources, resource);
  }
}
