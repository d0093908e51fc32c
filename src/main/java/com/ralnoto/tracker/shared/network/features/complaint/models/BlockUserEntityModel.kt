/*
 * Holds an entity's id and a kind, which defaults to "user".
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class BlockUserEntityModel(val id: String, val kind: String = "user") {
}
