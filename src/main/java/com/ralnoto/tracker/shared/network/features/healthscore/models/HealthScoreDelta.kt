/*
 * Three optional integers, score, scoreTo and scoreFrom, each null unless given.
 */
package com.ralnoto.tracker.shared.network.features.healthscore.models

data class HealthScoreDelta(
    val score: Int? = null,
    val scoreTo: Int? = null,
    val scoreFrom: Int? = null,
)
