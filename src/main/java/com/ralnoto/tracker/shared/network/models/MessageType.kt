package com.ralnoto.tracker.shared.network.models

/**
 * What a message is shown as; set by the app, never read from the server.
 */
enum class MessageType {
    MESSAGE,
    GOAL
}
