package app.goals4

/**
 * What a joined goal's card hands over when it is clicked: the id of the member's goal.
 */
typealias ActionModel = String
