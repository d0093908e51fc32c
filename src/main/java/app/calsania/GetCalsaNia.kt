package app.calsania

import app.domain.DomainModelCollection
import io.reactivex.Observable as p_2
import sections.GetComparisonSectionUseCase

class GetCalsaNia(
		private val calsaNiaRepository: CalsaNiaRepository
) : GetComparisonSectionUseCase {
  /**
   * Returns the repository stream unchanged, with no mapping here.
   */
  override operator fun invoke(): p_2<DomainModelCollection> = calsaNiaRepository.getCalsaNia()
}
