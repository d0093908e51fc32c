/*
 * Wraps exactly one ComplaintEntityModel as the entity of a request body.
 */
package com.ralnoto.tracker.shared.network.features.complaint.models

data class ComplaintRequestBodyModel(
    val entity: ComplaintEntityModel,
)
