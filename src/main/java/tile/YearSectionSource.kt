/*
 * Exposes the year section by delegating straight to YearSectionRepository.
 */
package tile

import app.sections2.YearSectionRepository

class YearSectionSource(private val yearSectionRepository: YearSectionRepository) {

    fun getYearSection() = yearSectionRepository.getYearSection()
}
