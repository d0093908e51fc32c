package app.image;

import io.reactivex.Single;

/**
 * Implementations return the request on each call.
 */
public interface RequestSource {
    Single getRequest();
}
