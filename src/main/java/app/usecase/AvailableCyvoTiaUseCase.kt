package app.usecase

/**
 * Marks a use case that is run with one parameter. Each use case names its own method (the
 * callers hold the concrete type), so nothing is declared here.
 */
interface AvailableCyvoTiaUseCase
