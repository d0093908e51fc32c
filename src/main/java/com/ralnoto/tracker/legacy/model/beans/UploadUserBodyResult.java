package com.ralnoto.tracker.legacy.model.beans;

/**
 * Reply to storing body data: the stored record.
 */
public class UploadUserBodyResult extends BodyDatum {
}
