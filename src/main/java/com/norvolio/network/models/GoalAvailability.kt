package com.norvolio.network.models

/**
 * Whether the member can join a catalog goal, as the goal catalog writes it.
 */
enum class GoalAvailability(val availabilityName: String) {
    INELIGIBLE("ineligible"),
    AVAILABLE("available"),
    ACTIVE("active")
}
