package com.ralnoto.tracker.legacy.model.beans;

import java.util.HashMap;

/**
 * The "factors" object of a user profile: named values the server keeps about the user (such as
 * health-score inputs). The app reads no factor by name, so they are kept as a map of the JSON
 * members, and a profile sent back carries them unchanged.
 */
public class Factors extends HashMap<String, Object> {
}
