/*
 * Passes the wheel's folded flag on to the preference store that keeps it.
 */
package app.model

import app.healthscore.wheel.WheelFoldedPreferenceStore

class WheelFoldUseCase(private val wheelUiStateRepository: WheelFoldedPreferenceStore) {

  fun setWheelFolded(wheelFolded: Boolean) {
    wheelUiStateRepository.setWheelFolded(wheelFolded)
  }
}
