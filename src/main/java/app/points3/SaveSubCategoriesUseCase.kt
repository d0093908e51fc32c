/*
 * Forwards the sub-category names, nulls included, unchanged to the repository's filterHistory.
 */
package app.points3

import app.points.usecase.PointsRepository

class SaveSubCategoriesUseCase(private val pointsRepository: PointsRepository) {

    fun execute(subCategoriesNames: List<String?>) {
        pointsRepository.filterHistory(subCategoriesNames)
    }
}
