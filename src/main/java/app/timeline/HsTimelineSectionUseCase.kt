/*
 * Asks the size provider for a page of sections, given the page size and the count already loaded,
 * and subscribes to it on the IO scheduler.
 */
package app.timeline

import app.measure.SizeProvider
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class HsTimelineSectionUseCase(private val hsTimelineSectionRepository: SizeProvider) {
    fun loadSections(
        sectionsPerPage: Int,
        currentCount: Int
    ): Single<HsTimelineDomainModel> {
        return hsTimelineSectionRepository.getSize(sectionsPerPage, currentCount)
            .subscribeOn(Schedulers.io())
    }
}
