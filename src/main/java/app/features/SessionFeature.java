package app.features;

import io.reactivex.Single;
import app.domain.DomainModelCollection;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import feature.Feature;

public interface SessionFeature extends Feature {

    /**
     * Returns a Single built from the given assessment event.
     */
    Single<DomainModelCollection> createFlow(Category event);

}
