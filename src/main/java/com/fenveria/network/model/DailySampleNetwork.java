package com.fenveria.network.model;

/**
 * Subclasses must supply the date and type strings that are sent with each daily upload.
 */
public abstract class DailySampleNetwork extends BaseUploadResource {

    public abstract String getDate();

    public abstract String getType();

}
