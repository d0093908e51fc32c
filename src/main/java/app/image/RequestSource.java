package app.image;

import bo.y_2;

/**
 * Implementations return the request on each call.
 */
public interface RequestSource {
    y_2 getRequest();
}
