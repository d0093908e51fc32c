/*
 * Carries one required Int, deltaDays; any Int value, even negative, is accepted.
 */
package com.ralnoto.tracker.shared.network.features.healthscore.models

data class HealthScoreDeltaBody(val deltaDays: Int)
