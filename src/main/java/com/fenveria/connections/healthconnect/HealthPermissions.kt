/*
 * Keeps the Health Connect permission strings for the record types the app reads or writes, built
 * with HealthPermission.getReadPermission and getWritePermission. requiredReadPermissions collects
 * the eight public read strings. isPermissionGranted checks one string against a granted set, such
 * as the one from getGrantedPermissions, which the sync factory and the worker use.
 */
package com.fenveria.connections.healthconnect

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.BloodGlucoseRecord
import androidx.health.connect.client.records.BloodPressureRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.HeightRecord
import androidx.health.connect.client.records.RestingHeartRateRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.WeightRecord

/**
 * The class is abstract and has only a companion, so callers use its members as
 * HealthPermissions.x without creating an instance.
 */
abstract class HealthPermissions {

    companion object {

        /**
         * These vals are initialized in declaration order when the companion is first used.
         * requiredReadPermissions reads them, so it must stay below them, or it would capture
         * nulls.
         */
        val bloodGlucoseReadPermission: String =
            HealthPermission.getReadPermission(BloodGlucoseRecord::class)

        val bloodPressureReadPermission: String =
            HealthPermission.getReadPermission(BloodPressureRecord::class)

        private val bloodPressureWritePermission: String =
            HealthPermission.getWritePermission(BloodPressureRecord::class)

        val stepsReadPermission: String =
            HealthPermission.getReadPermission(StepsRecord::class)

        /**
         * This permission is not checked in collectSyncTasks; syncAll checks it on its own to
         * decide how the tasks are combined.
         */
        val exerciseReadPermission: String =
            HealthPermission.getReadPermission(ExerciseSessionRecord::class)

        private val exerciseWritePermission: String =
            HealthPermission.getWritePermission(ExerciseSessionRecord::class)

        val heartRateReadPermission: String =
            HealthPermission.getReadPermission(HeartRateRecord::class)

        val sleepReadPermission: String =
            HealthPermission.getReadPermission(SleepSessionRecord::class)

        val weightReadPermission: String =
            HealthPermission.getReadPermission(WeightRecord::class)

        private val weightWritePermission: String =
            HealthPermission.getWritePermission(WeightRecord::class)

        val restingHeartRateReadPermission: String =
            HealthPermission.getReadPermission(RestingHeartRateRecord::class)

        private val restingHeartRateWritePermission: String =
            HealthPermission.getWritePermission(RestingHeartRateRecord::class)

        private val heightReadPermission: String =
            HealthPermission.getReadPermission(HeightRecord::class)

        private val heightWritePermission: String =
            HealthPermission.getWritePermission(HeightRecord::class)

        // Build a set of permissions for required data types
        val requiredReadPermissions: Set<String> = setOf(
            exerciseReadPermission,
            stepsReadPermission,
            heartRateReadPermission,
            restingHeartRateReadPermission,
            weightReadPermission,
            sleepReadPermission,
            bloodGlucoseReadPermission,
            bloodPressureReadPermission,
        )

        /**
         * Uses an exact, case-sensitive match of the string. For example,
         * isPermissionGranted(stepsReadPermission, emptySet()) returns false.
         */
        fun isPermissionGranted(
            permission: String,
            grantedPermissions: Set<String>,
        ): Boolean = grantedPermissions.contains(permission)
    }
}
