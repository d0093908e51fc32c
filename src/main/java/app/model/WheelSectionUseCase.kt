/*
 * Reorders the wheel's sectors into a fixed display order and, for a locked wheel, adds the
 * initial assessment intent. Each descriptor emission is mapped: when its first item is a
 * WheelDomainModel, a rebuilt copy replaces the collection, and otherwise the collection passes
 * through unchanged. Disposing the stream cancels the repository.
 */
package app.model

import app.assessment.Fetcher
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import app.domain.DomainModelCollection
import section.ObservableUseCase
import io.reactivex.Observable

class WheelSectionUseCase(
    private val wheelSectionRepository: ContainerModel,
    private val getAssessmentIntentUseCase: Fetcher
) : ObservableUseCase {

  // Display order of the wheel sectors
  val sectors = arrayOf(
      WheelSector.WheelSectorSix,
      WheelSector.WheelSectorFive,
      WheelSector.WheelSectorTwo,
      WheelSector.WheelSectorOne,
      WheelSector.WheelSectorFour,
      WheelSector.WheelSectorSeven,
      WheelSector.WheelSectorThree)

  override fun invoke(): Observable<DomainModelCollection> {
    return (wheelSectionRepository.getDescriptor() as Observable<DomainModelCollection>)
        .map {
          // Only the first item is checked, and the rebuilt collection holds the wheel alone, so
          // any later items are dropped.
          val wheelDomainModel: WheelDomainModel? = it.items.firstOrNull() as? WheelDomainModel
          if (wheelDomainModel != null) {
            val locked = wheelDomainModel.isLocked
            DomainModelCollection(listOf(WheelDomainModel(
                wheelDomainModel.hsValue,
                wheelDomainModel.maxHsValue,
                wheelDomainModel.sectors.sortedWith(Comparator<WheelSectorDomainModel> { i, i1 -> compareSectors(i, i1) }),
                locked,
                wheelDomainModel.isWheelFolded,
                wheelDomainModel.isHsError,
                if (locked) getAssessmentIntentUseCase.fetch(Category.ASSESSMENT_INITIAL).blockingGet().value else null)))
          } else {
            it
          }
        }
        .doOnDispose { wheelSectionRepository.cancel() }
  }

  private fun compareSectors(i: WheelSectorDomainModel, i1: WheelSectorDomainModel): Int {
    // The order is the difference of the two positions in sectors: Six (0) against One (3) gives
    // -3, so Six sorts first.
    return sectors.indexOf(i.key) - sectors.indexOf(i1.key)
  }
}
