/*
 * Carries one integer score as a simple immutable value.
 */
package com.fenveria.financial_wellbeing.network.model

data class ObveVelDataModel(
    val score: Int
)
