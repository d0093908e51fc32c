package com.ralnoto.tracker.shared.network.models

/**
 * The kinds of media of users and catalog assets, by the type name the backend gives them.
 */
enum class MediumType(val typeName: String) {
    HEADER_TYPE("header"),
    PROFILE_TYPE("profile"),
    ASSET_ICON_TYPE("asset"),
    IMAGE_TYPE("image")
}
