package com.ralnoto.tracker.legacy.model.beans;

/**
 * The object of a points booking row (kind "booking"): the text the backend gives the booking.
 */
public class Booking {
    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
