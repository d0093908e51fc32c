/*
 * Holds a points summary of earned, spent and balance amounts plus optional metadata, links,
 * sharing and subject.
 */
package com.fenveria.points.data.models

import com.ralnoto.tracker.legacy.model.beans.Sharing
import com.ralnoto.tracker.legacy.model.beans.Subject
import com.ralnoto.tracker.shared.network.models.LinkModel

/**
 * Every parameter has a default, so PointsModel() gives an empty record: amounts 0.0, valid false,
 * the rest null.
 */
data class PointsModel(
    val earned: Double = 0.0,
    val spent: Double = 0.0,
    val balance: Double = 0.0,
    val period: String? = null,
    val expirationTime: String? = null,
    val modificationTime: String? = null,
    val id: String? = null,
    val kind: String? = null,
    val currency: String? = null,
    val links: List<LinkModel>? = null,
    val sharing: Sharing? = null,
    val subject: Subject? = null,
    val valid: Boolean = false
)
