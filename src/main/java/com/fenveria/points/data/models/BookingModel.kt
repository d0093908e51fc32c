/*
 * Holds one points booking: amounts, text, string timestamps, and optional links, sharing and
 * subject; nothing here parses or validates them.
 */
package com.fenveria.points.data.models

import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Subject
import com.ralnoto.tracker.shared.network.models.LinkModel

data class BookingModel(
    val earned: Double? = 0.0,
    val spent: Double? = 0.0,
    val text: String = "",
    val time: String = "",
    val kind: String? = null,
    val expirationTime: String? = null,
    val modificationTime: String? = null,
    val id: String? = null,
    val currency: String? = null,
    val links: List<LinkModel>? = null,
    val sharing: Sharing? = null,
    val subject: Subject? = null,
    val valid: Boolean? = false
)
