package com.ralnoto.tracker.legacy.model.drawercountersmodel;

/**
 * The counters shown as badges on the navigation items; posted on the event bus when one changes.
 * A null value means the count is unknown.
 */
public enum DrawerCounters {
    SOCIAL_ITEM_COUNTER,
    COACH_ITEM_COUNTER;

    private Integer drawerCounterValue;

    public Integer getDrawerCounterValue() {
        return drawerCounterValue;
    }

    public void setDrawerCounterValue(Integer drawerCounterValue) {
        this.drawerCounterValue = drawerCounterValue;
    }
}
