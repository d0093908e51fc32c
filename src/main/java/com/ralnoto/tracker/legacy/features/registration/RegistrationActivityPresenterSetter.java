/*
 * Static helper that puts a PostAgreementsUseCase into a NewRegistrationActivity's
 * registrationRepository field from inside this package.
 */
package com.ralnoto.tracker.legacy.features.registration;

import app.support.PostAgreementsUseCase;

public abstract class RegistrationActivityPresenterSetter {
    public static void setActivityPresenter(NewRegistrationActivity activity,
                                            PostAgreementsUseCase registrationPresenter) {
        activity.registrationRepository = registrationPresenter;
    }
}
