/*
 * Builds the health score wheel for display. It first refreshes the health score, then combines
 * six streams (score text, validity, components, subscores, lock flag and fold state) into one
 * wheel model. The model is rebuilt whenever any of these streams changes. A locked score yields a
 * wheel with every sector at zero, and otherwise each sector takes a rounded component or subscore
 * value. Cancelling also cancels the update repository.
 */
package app.healthscore.wheel

import app.datasource.HealthScoreEmitter
import app.domain.DomainModelCollection
import app.model.ContainerModel
import app.model.ContentModel
import app.model.WheelDomainModel
import app.model.WheelSector
import app.model.WheelSectorDomainModel
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.model.beans.Subscores
import kotlin.math.roundToInt

class WheelStateRepository(
    private var healthScoreEmitterDataSource: HealthScoreEmitter,
    private val healthscoreUpdateRepository: HealthScoreUpdateRepository,
    private var wheelUiStateRepository: ContentModel
) : ContainerModel {

    // Wheel shown while the health score is locked: every sector at zero
    private fun buildLockedState(isHealthscoreValid: Boolean): DomainModelCollection {
        // Zero rather than null, so every sector has a value. The fifth flag, which carries the
        // fold state in buildWheelState, is always false here.
        val noValue: Int? = 0
        return DomainModelCollection(
            listOf(
                WheelDomainModel(
                    "",
                    0,
                    listOf(
                        WheelSectorDomainModel(WheelSector.WheelSectorSix, noValue),
                        WheelSectorDomainModel(WheelSector.WheelSectorFive, noValue),
                        WheelSectorDomainModel(WheelSector.WheelSectorTwo, noValue),
                        WheelSectorDomainModel(WheelSector.WheelSectorOne, noValue),
                        WheelSectorDomainModel(WheelSector.WheelSectorFour, noValue),
                        WheelSectorDomainModel(WheelSector.WheelSectorSeven, noValue),
                        WheelSectorDomainModel(WheelSector.WheelSectorThree, noValue)
                    ),
                    true,
                    false,
                    !isHealthscoreValid
                )
            )
        )
    }

    /**
     * Maps body and feeling from the components, and five subscores, to sectors. Each value is
     * rounded to the nearest whole number: a sleep subscore of 64.5 becomes 65, and a null value
     * stays null instead of becoming zero as in the locked wheel.
     */
    private fun buildWheelState(
        healthScore: String,
        isHealthscoreValid: Boolean,
        components: Components,
        subscores: Subscores,
        isWheelFolded: Boolean
    ): DomainModelCollection {
        val bodyValue: Int? = components.body?.let { c -> c.roundToInt() }
        val bodySector: WheelSectorDomainModel = WheelSectorDomainModel(WheelSector.WheelSectorSix, bodyValue)
        val nutritionValue: Int? = subscores.nutrition?.let { c -> c.roundToInt() }
        val nutritionSector: WheelSectorDomainModel = WheelSectorDomainModel(WheelSector.WheelSectorFive, nutritionValue)
        val indulgencesValue: Int? = subscores.indulgences?.let { c -> c.roundToInt() }
        val indulgencesSector: WheelSectorDomainModel = WheelSectorDomainModel(WheelSector.WheelSectorTwo, indulgencesValue)
        val movementValue: Int? = subscores.movement?.let { c -> c.roundToInt() }
        val movementSector: WheelSectorDomainModel = WheelSectorDomainModel(WheelSector.WheelSectorOne, movementValue)
        val mindfulness = subscores.mindfulness
        val mindfulnessValue: Int? = mindfulness?.let { c -> c.roundToInt() }
        val mindfulnessSector: WheelSectorDomainModel = WheelSectorDomainModel(WheelSector.WheelSectorFour, mindfulnessValue)
        val sleepValue: Int? = subscores.sleep?.let { c -> c.roundToInt() }
        val sleepSector: WheelSectorDomainModel = WheelSectorDomainModel(WheelSector.WheelSectorSeven, sleepValue)
        // Sector order matches the locked wheel (Six, Five, Two, One, Four, Seven, Three), with
        // feeling last.
        val sectors = listOf(
            bodySector,
            nutritionSector,
            indulgencesSector,
            movementSector,
            mindfulnessSector,
            sleepSector,
            WheelSectorDomainModel(WheelSector.WheelSectorThree,
                components.feeling?.let { c -> c.roundToInt() })
        )
        // The last flag is the inverse of validity, as in the locked wheel. The fourth flag is
        // false here and true only in the locked build.
        return DomainModelCollection(
            listOf(
                WheelDomainModel(
                    healthScore,
                    1000,
                    sectors,
                    false,
                    isWheelFolded,
                    !isHealthscoreValid
                )
            )
        )
    }

    /**
     * Also cancels the update repository, since the descriptor stream starts its user request.
     */
    override fun cancel() {
        super.cancel()
        healthscoreUpdateRepository.cancel()
    }

    override fun getDescriptor(): Observable<*> {
        // Nothing is emitted until the user request succeeds. If that request fails, the error
        // reaches subscribers and no wheel is built.
        return healthscoreUpdateRepository.updateHealthScore().flatMap() {
            // combineLatest waits until all six sources have emitted once, then re-emits on every
            // change. For example, folding the wheel alone yields a new model with the same score.
            // When the score is locked, the score text, components, subscores and fold state are
            // ignored.
            Observable.combineLatest(
                healthScoreEmitterDataSource.healthScore(),
                healthScoreEmitterDataSource.observeHealthscoreValid(),
                healthScoreEmitterDataSource.observeComponents(),
                healthScoreEmitterDataSource.observeSubScores(),
                healthScoreEmitterDataSource.observeHsLocked(),
                wheelUiStateRepository.getMetadata() as Observable<Boolean>
            ) { healthScore: String, isHealthscoreValid: Boolean, hsComponents: Components, hsSubScores: Subscores,
                isHsLocked: Boolean, isWheelFolded: Boolean ->
                if (isHsLocked) buildLockedState(isHealthscoreValid)
                else buildWheelState(
                    healthScore,
                    isHealthscoreValid,
                    hsComponents,
                    hsSubScores,
                    isWheelFolded
                )
            }
        }
    }
}
