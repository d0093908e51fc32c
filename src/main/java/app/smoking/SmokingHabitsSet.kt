package app.smoking

/**
 * The smoking habit as known or just saved (smoking: the user smokes now).
 */
typealias SmokingHabitsSet = SmokingStatusItem
