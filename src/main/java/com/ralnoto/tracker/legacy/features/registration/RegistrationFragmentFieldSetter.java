/*
 * Static setters that put a PasswordRulesRepository and a PasswordRulesPresenter into a
 * RegistrationFragment2's package-private fields, which the rules request and the password check
 * then use.
 */
package com.ralnoto.tracker.legacy.features.registration;

import app.support.PasswordRulesPresenter;
import app.support.PasswordRulesRepository;

public abstract class RegistrationFragmentFieldSetter {
    public static void setRepository(RegistrationFragment2 fragment, PasswordRulesRepository repository) {
        fragment.repository = repository;
    }

    public static void setPasswordValidator(RegistrationFragment2 fragment, PasswordRulesPresenter passwordRulesPresenter) {
        fragment.passwordValidator = passwordRulesPresenter;
    }
}
