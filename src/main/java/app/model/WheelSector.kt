/*
 * The closed set of seven wheel sector identities, used as sector keys and ranked by
 * WheelSectionUseCase.
 */
package app.model

sealed class WheelSector {
  object WheelSectorOne : WheelSector()
  object WheelSectorTwo : WheelSector()
  object WheelSectorThree : WheelSector()
  object WheelSectorFour : WheelSector()
  object WheelSectorFive : WheelSector()
  object WheelSectorSix : WheelSector()
  object WheelSectorSeven : WheelSector()
}
