package com.ralnoto.tracker.legacy.model.events;

/**
 * Posted when the time of the last seen achievement changed.
 */
public class UpdateFenveriaAchievementTime {
}
