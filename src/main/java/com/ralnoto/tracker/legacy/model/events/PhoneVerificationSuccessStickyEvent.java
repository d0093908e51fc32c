package com.ralnoto.tracker.legacy.model.events;

/**
 * Sticky event: the phone number was verified.
 */
public class PhoneVerificationSuccessStickyEvent {
}
