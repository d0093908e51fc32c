/*
 * Forwards the given key to pointsRepository.filterFrequency and returns nothing.
 */
package app.points.usecase

class PointsKeyRemover(private val pointsRepository: PointsRepository) {

    fun execute(key: String) {
        pointsRepository.filterFrequency(key)
    }
}
