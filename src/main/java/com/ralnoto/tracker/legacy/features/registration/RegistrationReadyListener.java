/*
 * Single no-argument callback; RegistrationFragment2 stores a host implementing it during
 * onAttach.
 */
package com.ralnoto.tracker.legacy.features.registration;

public interface RegistrationReadyListener {
    void onRegistrationReady();
}
