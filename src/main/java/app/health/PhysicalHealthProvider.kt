/*
 * Comparison section source that returns the repository's observe() stream unchanged.
 */
package app.health

import usecase.GetComparisonSectionUseCase

class PhysicalHealthProvider(
    private val physicalHealthRepository: PhysicalHealthRepository
): GetComparisonSectionUseCase{
    override fun invoke() = physicalHealthRepository.observe()
}
