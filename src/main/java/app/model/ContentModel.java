/*
 * Feature that adds one method returning an Observable of metadata.
 */
package app.model;

import io.reactivex.Observable;

import feature.Feature;

public interface ContentModel extends Feature {
    Observable getMetadata();
}
