package com.ralnoto.tracker.shared.network.models

/**
 * The formats a medium is served in, by the type name the backend gives them.
 */
enum class FormatType(val typeName: String) {
    IMAGE_TYPE("image"),
    THUMBNAIL("thumbnail"),
    SOURCE("source")
}
