/*
 * Injects a WheelFoldUseCase into a WheelViewHolder by writing the holder's field directly.
 */
package com.ralnoto.tracker.shared.features.sections.wheel.ui;

import app.model.WheelFoldUseCase;

public abstract class WheelBindings {
    public static void bindModel(WheelViewHolder target, WheelFoldUseCase updateWheelFoldStateUseCase) {
        target.updateWheelFoldStateUseCase = updateWheelFoldStateUseCase;
    }
}
