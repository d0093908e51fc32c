package reminder

/**
 * Whether the member can join a catalog goal: already joined (ACTIVE), not allowed to
 * (INELIGIBLE), free to join (AVAILABLE), or an availability this app does not know (UNDEFINED).
 */
enum class GoalState { ACTIVE, INELIGIBLE, AVAILABLE, UNDEFINED }
