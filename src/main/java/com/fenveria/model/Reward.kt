/*
 * Immutable record of an earned amount in a currency, linking subject and object Entity values
 * with sharing settings and timestamps.
 */
package com.fenveria.model

import java.util.Date

data class Reward(
        val id: String,
        val kind: String,
        val subject: Entity,
        val valid: Boolean,
        val sharing: Sharing,
        val modificationTime: Date,
        val time: Date,
        val object_: Entity,
        val currency: String,
        val earned: Double,
        val links: List<Link>
)
