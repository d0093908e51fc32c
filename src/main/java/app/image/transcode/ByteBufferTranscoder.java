package app.image.transcode;

import animated.AnimatedDrawable;

import options.TranscodeOptions;

import resource.Resource;

import util.ByteBufferUtil;

import bytes.ByteArrayResource;

public class ByteBufferTranscoder implements CacheRequest {
  @Override
  public Resource transcode(Resource resource, TranscodeOptions options) {
    // The cast throws ClassCastException unless the resource holds an AnimatedDrawable.
    AnimatedDrawable drawable = (AnimatedDrawable) resource.get();
    return new ByteArrayResource(ByteBufferUtil.toBytes(drawable.getBuffer()));
  }
}
