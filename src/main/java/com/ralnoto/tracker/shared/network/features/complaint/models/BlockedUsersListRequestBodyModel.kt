/*
 * Wraps a list of BlockUserEntityModel entries as blocked; the list may be empty.
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class BlockedUsersListRequestBodyModel(val blocked: List<BlockUserEntityModel>)
