package indulgences

/**
 * The self-control (indulgences) subscore source, under the name the view models know it by.
 */
typealias IndulgencesRepository = app.indulgences.IndulgencesRepository
