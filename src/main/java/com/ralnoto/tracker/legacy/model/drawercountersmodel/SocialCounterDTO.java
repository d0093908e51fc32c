package com.ralnoto.tracker.legacy.model.drawercountersmodel;

/**
 * The count shown on the social navigation item.
 */
public class SocialCounterDTO {
    private final int socialCounterValue;

    public SocialCounterDTO(int socialCounterValue) {
        this.socialCounterValue = socialCounterValue;
    }

    public int getSocialCounterValue() {
        return socialCounterValue;
    }
}
