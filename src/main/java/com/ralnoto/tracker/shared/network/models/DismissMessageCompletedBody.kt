package com.ralnoto.tracker.shared.network.models

/**
 * Request body that marks a message dismissed: completed, without success.
 */
data class DismissMessageCompletedBody(
    val completed: Boolean = true,
    val success: Boolean = false
)
