package com.ralnoto.tracker.shared.network.models

/**
 * An input a message asks the user for (its key and kind) and the value given.
 */
data class MessageInputModel(
    val key: String? = null,
    val kind: String? = null,
    val value: String? = null
)
