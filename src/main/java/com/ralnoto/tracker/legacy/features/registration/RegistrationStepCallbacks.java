package com.ralnoto.tracker.legacy.features.registration;

/**
 * Marks a registration screen that runs its pages as consecutive steps and decides itself what
 * happens when the last step is done.
 */
public interface RegistrationStepCallbacks {
}
