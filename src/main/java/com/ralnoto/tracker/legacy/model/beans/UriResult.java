package com.ralnoto.tracker.legacy.model.beans;

/**
 * A catalog resource reached by its uri.
 */
public class UriResult extends RootResult {
}
