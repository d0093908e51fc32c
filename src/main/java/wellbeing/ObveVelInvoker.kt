/*
 * Implements the comparison-section use case by returning the repository's load stream.
 */
package wellbeing

import app.wellbeing.ObveVelRepository
import usecase.GetComparisonSectionUseCase

class ObveVelInvoker(private val obveVelRepository: ObveVelRepository) :
    GetComparisonSectionUseCase {

    /**
     * subscribeOn runs the subscription to load() on RxJava's io scheduler.
     */
    override fun invoke() = obveVelRepository.load()
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
}
