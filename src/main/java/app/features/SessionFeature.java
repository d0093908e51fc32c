package app.features;

import bo.y_2;

import app.coach.category.AssessmentEvent;
import feature.Feature;

public interface SessionFeature extends Feature {

    /**
     * Returns a y_2 built from the given assessment event.
     */
    y_2 createFlow(AssessmentEvent event);

}
