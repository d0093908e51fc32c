package app.health

import io.reactivex.Observable as p_2
import privacy.GetComparisonSectionUseCase

class EmptyPrivacyPolicyProvider: GetComparisonSectionUseCase {
    override fun invoke(): p_2<EmptyPrivacyPolicyDomainModel>{
        // Always supplies a fresh EmptyPrivacyPolicyDomainModel, never reads a repository.
        return p_2.just(EmptyPrivacyPolicyDomainModel())
    }
}
