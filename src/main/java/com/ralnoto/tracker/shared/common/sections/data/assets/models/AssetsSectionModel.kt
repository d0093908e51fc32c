/*
 * Holds one section key; AssetsPageModel lists these as its sections.
 */
package com.ralnoto.tracker.shared.common.sections.data.assets.models

data class AssetsSectionModel(
    val key: String
)
