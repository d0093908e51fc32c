/*
 * Comparison section source. Each invoke returns a new EmptyPrivacyPolicyDomainModel, emitted
 * once, and then completes.
 */
package app.health

import io.reactivex.Observable
import comparison.GetComparisonSectionUseCase

class EmptyPrivacyPolicyProvider: GetComparisonSectionUseCase {
    override fun invoke(): Observable<EmptyPrivacyPolicyDomainModel>{
        return Observable.just(EmptyPrivacyPolicyDomainModel())
    }
}
