/*
 * Carries a tenant's branding as a colour string, a list of media and a visibility flag, all plain
 * mutable fields with no checks.
 */
package com.ralnoto.tracker.legacy.model.beans;

import java.util.List;

/**
 * Branding of the tenant: its colour, logos and whether to show 'powered by'.
 */
public class Branding {
    String color;
    List<Medium> media;
    /**
     * Boxed Boolean, so besides true and false it can be null when the data leaves it out;
     * unboxing it without a check throws NullPointerException.
     */
    Boolean poweredByVisibilityFlag;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public List<Medium> getMedia() {
        return media;
    }

    public void setMedia(List<Medium> media) {
        this.media = media;
    }

    public Boolean getPoweredByVisibilityFlag() {
        return poweredByVisibilityFlag;
    }

    public void setPoweredByVisibilityFlag(Boolean poweredByVisibilityFlag) {
        this.poweredByVisibilityFlag = poweredByVisibilityFlag;
    }
}
