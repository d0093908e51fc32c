package app.assessment;

import app.coach.category.AssessmentEvent;

import bo.y_2;

/**
 * Implementations receive the assessment event that the fetch is for.
 */
public interface Fetcher {
    y_2 fetch(AssessmentEvent assessmentEvent);
}
