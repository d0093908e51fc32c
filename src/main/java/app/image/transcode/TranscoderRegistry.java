/*
 * Keeps an ordered list of (source class, target class, transcoder) entries, with every method
 * synchronized on the instance. getTranscoder returns Glide's UnitTranscoder when the source type
 * already is the target type; otherwise it returns the first matching entry and throws if none
 * match. findTranscoders uses the same matching but collects the requested target class once per
 * match. register appends, so entries registered earlier win in lookups.
 */
package app.image.transcode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TranscoderRegistry {
	private final List entries = new ArrayList();

	public synchronized com.bumptech.glide.load.resource.transcode.ResourceTranscoder getTranscoder(Class sourceClazz, Class targetClazz) {
		if (targetClazz.isAssignableFrom(sourceClazz))
			return com.bumptech.glide.load.resource.transcode.UnitTranscoder.get();

		Iterator iterator = this.entries.iterator();
		while (iterator.hasNext()) {
			TranscoderEntry entry = (TranscoderEntry)iterator.next();
			// The first match wins. For example, with Bitmap to BitmapDrawable registered before
			// Bitmap to Drawable, a query for Bitmap to Drawable matches both and returns the
			// first.
			if (entry.matches(sourceClazz, targetClazz)) {
				return entry.transcoder;
			}
		}

		// An unmatched pair throws IllegalArgumentException instead of returning null.
		throw new IllegalArgumentException("No transcoder registered to transcode from " + sourceClazz + " to " + targetClazz);
	}

	public synchronized List findTranscoders(Class resourceClass, Class transcodeClass) {
		List transcoders = new ArrayList();
		if (transcodeClass.isAssignableFrom(resourceClass)) {
			// A list of one element is returned here without consulting any entry.
			transcoders.add(transcodeClass);
			return transcoders;
		}

		Iterator iterator = this.entries.iterator();
		while(iterator.hasNext()) {
			TranscoderEntry entry = (TranscoderEntry)iterator.next();
			if (entry.matches(resourceClass, transcodeClass))
				transcoders.add(transcodeClass);
		}

		return transcoders;
	}

	public synchronized void register(Class fromClass, Class toClass, com.bumptech.glide.load.resource.transcode.ResourceTranscoder transcoder) {
		this.entries.add(new TranscoderEntry(fromClass, toClass, transcoder));
	}

	private static final class TranscoderEntry {
		private final Class sourceClass;
		private final Class targetClass;

		final com.bumptech.glide.load.resource.transcode.ResourceTranscoder transcoder;

		TranscoderEntry(Class sourceClazz, Class targetClazz, com.bumptech.glide.load.resource.transcode.ResourceTranscoder transcoder) {
			this.sourceClass = sourceClazz;
			this.targetClass = targetClazz;
			this.transcoder = transcoder;
		}

		public boolean matches(Class sourceClazz, Class targetClazz) {
			// The entry's source must be a supertype of the requested source, and the requested
			// target must be a supertype of the entry's target. For example, an entry Bitmap to
			// BitmapDrawable matches a request for Bitmap to Drawable, but an entry Bitmap to
			// Drawable does not match a request for Bitmap to BitmapDrawable.
			return this.sourceClass.isAssignableFrom(sourceClazz) && targetClazz.isAssignableFrom(this.targetClass);
		}
	}
}
