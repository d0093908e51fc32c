package privacy

/**
 * The privacy-policy section use case is the general single-model section use case.
 */
typealias GetComparisonSectionUseCase = comparison.GetComparisonSectionUseCase
