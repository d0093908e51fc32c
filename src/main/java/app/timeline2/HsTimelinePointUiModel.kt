/*
 * Single dated integer reading, Serializable so it can travel in fragment arguments.
 */
package app.timeline2

import java.io.Serializable
import java.util.Date

data class HsTimelinePointUiModel(
    val date: Date,
    val value: Int
): Serializable
