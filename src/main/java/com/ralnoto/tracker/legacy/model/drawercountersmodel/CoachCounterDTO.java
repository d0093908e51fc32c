package com.ralnoto.tracker.legacy.model.drawercountersmodel;

/**
 * The count shown on the coach navigation item.
 */
public class CoachCounterDTO {
    private final int coachCounterValue;

    public CoachCounterDTO(int coachCounterValue) {
        this.coachCounterValue = coachCounterValue;
    }

    public int getCoachCounterValue() {
        return coachCounterValue;
    }
}
