package com.ralnoto.tracker.legacy.features.registration;

/**
 * Marks a registration screen whose pages edit the profile fields of the registration data
 * (name, e-mail, password, address, phone) and report each change back to it.
 */
public interface ProfileFieldCallbacks {
}
