/*
 * Contract for opening a screen for a WheelSector from a given host Activity.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui;

import android.app.Activity;

import app.model.WheelSector;

public interface WheelScreenLauncher {
    void launch(Activity hostActivity, WheelSector sector);
}
