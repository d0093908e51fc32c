/*
 * Acts as a comparison-section use case whose invocation returns the repository's observable
 * collection unchanged, with no extra mapping.
 */
package app.calsania

import app.domain.DomainModelCollection
import io.reactivex.Observable
import sections.GetComparisonSectionUseCase

class GetCalsaNia(
		private val calsaNiaRepository: CalsaNiaRepository
) : GetComparisonSectionUseCase {
  override operator fun invoke(): Observable<DomainModelCollection> = calsaNiaRepository.getCalsaNia()
}
