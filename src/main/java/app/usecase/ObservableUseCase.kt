package app.usecase

/**
 * The section use cases built by the section factories are page sections.
 */
typealias ObservableUseCase = section.ObservableUseCase
