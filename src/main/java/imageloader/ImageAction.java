/*
 * Base for one pending image load. It keeps the request, the memory and network policies, the
 * error fallbacks, a key and a tag, and holds the target only weakly. Subclasses report the
 * outcome through complete or error, and cancel sets the cancelled flag.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

abstract class ImageAction {
    final boolean noFade;
    final int errorResId;
    final int memoryPolicy;
    final int networkPolicy;
    final ImageLoader loader;
    final String key;
    final Drawable errorDrawable;
    final Object tag;
    final ImageRequest request;
    boolean complete;
    boolean cancelled;
    /**
     * Weak so that a pending load does not keep its target alive. The reference is registered with
     * the loader's queue and carries this action, so an entry taken from that queue leads back to
     * the action whose target was collected.
     */
    final WeakReference<Object> targetReference;

    ImageAction(ImageLoader loader, Object target, ImageRequest request, int memoryPolicy, int networkPolicy,
                int errorResId, Drawable errorDrawable, String key, Object tag, boolean noFade) {
        this.loader = loader;
        this.request = request;
        this.targetReference = target == null ? null : new ImageAction.TargetReference(this, target, loader.referenceQueue);
        this.memoryPolicy = memoryPolicy;
        this.networkPolicy = networkPolicy;
        this.noFade = noFade;
        this.errorResId = errorResId;
        this.errorDrawable = errorDrawable;
        this.key = key;
        // Without a given tag the action uses itself as the tag, so getTag never returns null.
        this.tag = tag != null ? tag : this;
    }

    void cancel() {
        this.cancelled = true;
    }

    abstract void complete(Bitmap bitmap, ImageLoader.LoadedFrom from);

    abstract void error(Exception e);

    String getKey() {
        return this.key;
    }

    int getMemoryPolicy() {
        return this.memoryPolicy;
    }

    int getNetworkPolicy() {
        return this.networkPolicy;
    }

    ImageLoader getLoader() {
        return this.loader;
    }

    ImageLoader.Priority getPriority() {
        return this.request.priority;
    }

    ImageRequest getRequest() {
        return this.request;
    }

    Object getTag() {
        return this.tag;
    }

    Object getTarget() {
        // Returns null both when no target was given and when the target has been garbage
        // collected.
        return this.targetReference == null ? null : this.targetReference.get();
    }

    boolean isCancelled() {
        return this.cancelled;
    }

    boolean isComplete() {
        return this.complete;
    }

    static class TargetReference extends WeakReference<Object> {
        final ImageAction action;

        TargetReference(ImageAction action, Object referent, ReferenceQueue<Object> q) {
            super(referent, q);
            this.action = action;
        }
    }
}
