package com.ralnoto.tracker.legacy.utils;

/**
 * Shows an image as a circle; see CircleCropTransformation.
 */
public class RoundTransformation extends CircleCropTransformation {

    @Override
    public String key() {
        return "round";
    }
}
