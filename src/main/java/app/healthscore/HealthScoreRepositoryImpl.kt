/*
 * Maps the emitter's health score components to domain models, subscribing on the io scheduler and
 * delivering results on the main thread.
 */
package app.healthscore

import app.datasources.HealthScoreEmitter
import app.futures.AppSchedulers
import app.calsania.CalsaNiaDomainModel
import app.calsania.CalsaNiaRepository
import com.ralnoto.tracker.legacy.model.beans.Components
import kotlin.math.roundToInt

internal class HealthScoreRepositoryImpl(healthScoreEmitterDataSource: HealthScoreEmitter) :
    CalsaNiaRepository {
  private val healthScoreSource = healthScoreEmitterDataSource

  override fun observeHealthScore() =
      healthScoreSource
          .healthScores()
          .subscribeOn(AppSchedulers.io())
          .observeOn(AppSchedulers.mainThread())
          .map { healthScoreComponents: Components ->
            CalsaNiaDomainModel(healthScoreComponents.feeling?.roundToInt())
          }
}
