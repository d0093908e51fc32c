/*
 * Glide transcoder that copies a GifDrawable's backing buffer into a byte array and wraps it in a
 * BytesResource.
 */
package app.image.transcode;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.ByteBufferUtil;

import com.bumptech.glide.load.resource.bytes.BytesResource;

public class ByteBufferTranscoder implements com.bumptech.glide.load.resource.transcode.ResourceTranscoder {
  @Override
  public Resource transcode(Resource resource, Options options) {
    // The cast expects a GifDrawable, so any other drawable throws ClassCastException; the input
    // resource is not recycled here.
    GifDrawable drawable = (GifDrawable) resource.get();
    return new BytesResource(ByteBufferUtil.toBytes(drawable.getBuffer()));
  }
}
