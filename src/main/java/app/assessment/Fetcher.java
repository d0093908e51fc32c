package app.assessment;

import com.ralnoto.tracker.legacy.model.beans.coach.Category;
import com.ralnoto.tracker.legacy.utils.OptionalValue;
import android.content.Intent;

import io.reactivex.Single;

/**
 * Implementations receive the assessment event that the fetch is for.
 */
public interface Fetcher {
    Single<OptionalValue<Intent>> fetch(Category assessmentEvent);

    /**
     * The intent of the assessment for the event; same as fetch.
     */
    default Single<OptionalValue<Intent>> assessmentIntentFor(Category assessmentEvent) {
        return fetch(assessmentEvent);
    }
}
