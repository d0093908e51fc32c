/*
 * Represents one points history entry, where createdAt is the only non-null field and iconHref can
 * be reassigned.
 */
package com.fenveria.points.data.models

import com.google.gson.annotations.SerializedName

/**
 * The field-targeted annotation makes Gson read the JSON key custom_event into customEvent.
 */
data class PointsHistoryModel(
    val campaign: CampaignModel?,
    val value: Double?,
    val type: String?,
    val createdAt: String,
    @field:SerializedName("custom_event") val customEvent: CustomEvent?,
    val comment: String?,
    var iconHref: String?,
    val cancelled: Boolean?
)
