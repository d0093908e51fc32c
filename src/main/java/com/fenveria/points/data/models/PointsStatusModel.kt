/*
 * Pairs a store code with string-keyed expiring point amounts, both empty by default.
 */
package com.fenveria.points.data.models

data class PointsStatusModel(val storeCode: String = "",
                             val pointsExpiringBreakdown: Map<String, Double> = emptyMap())
