package com.ralnoto.tracker.legacy.model.dummy;

/**
 * A row of a body or vitals history table: what was measured, when, and its value in the user's
 * unit system.
 */
public interface ItemMyBodyTableList {
    int getType();

    int getTitle();

    String getFormattedDate();

    String getIsoDate();

    double getValue();

    String getUnitSystemLabel();

    boolean isAllowsDelete();
}
