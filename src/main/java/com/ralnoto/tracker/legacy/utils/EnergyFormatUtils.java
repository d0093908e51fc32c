/*
 * Builds display strings for the energy of a move or workout. The owner sees the raw energy
 * together with the normalized value, while anyone else sees only the normalized value. Unit
 * conversion helpers sit alongside.
 */
package com.ralnoto.tracker.legacy.utils;

import android.content.Context;

import com.ralnoto.tracker.legacy.model.beans.UserMove;
import com.ralnoto.tracker.legacy.model.db.Workout;

public abstract class EnergyFormatUtils {
    /**
     * Returns "" when either the owner id or the current user id is null. A null normalized energy
     * is shown as 0.0.
     */
    public static String formatMoveEnergy(Context context, String ownerUserId, UserMove move) {
        String currentUserId = AppUtils.getCurrentUserId();

        if(ownerUserId != null && currentUserId != null) {
            if(ownerUserId.equals(currentUserId)) {
                return MeasureFormatter.formatWithSecondary(move.getEnergy(), CommonUtils.firstNonNull(move.getNormenergy(), 0.0d), context.getResources());
            } else {
                return MeasureFormatter.formatMeasure(CommonUtils.firstNonNull(move.getNormenergy(), 0.0d), context.getResources());
            }
        } else {
            return "";
        }
    }

    /**
     * Follows the same rules as formatMoveEnergy, but takes its values from a Workout.
     */
    public static String formatWorkoutEnergy(Context context, String ownerUserId, Workout workout) {
        String currentUserId = AppUtils.getCurrentUserId();

        if(ownerUserId != null && currentUserId != null) {
            if(ownerUserId.equals(currentUserId)) {
                return MeasureFormatter.formatWithSecondary(workout.getEnergy(), CommonUtils.firstNonNull(workout.getNormenergy(), 0.0d), context.getResources());
            } else {
                return MeasureFormatter.formatMeasure(CommonUtils.firstNonNull(workout.getNormenergy(), 0.0d), context.getResources());
            }
        } else {
            return "";
        }
    }

    public static double joulesToKcal(double joules) {
        // The factor is 1/4184, the inverse of kcalToJoules, so joulesToKcal(4184) gives 1.0.
        return joules * 0.0002390057361376673;
    }

    public static double kcalToJoules(double kcal) {
        return kcal * 4184;
    }
}
