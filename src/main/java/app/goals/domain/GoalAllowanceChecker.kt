package app.goals.domain

import app.trackers.collection.TrackersRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.AppPreferences
import app.healthconnect.HealthConnectStatus
import bluetooth.BluetoothStatus
import connection.ConnectionStatus2

class GoalAllowanceChecker(
    private val trackersRepository: TrackersRepository,
    private val preferencesManager: AppPreferences,
    private val shealthConnector: ConnectionStatus2,
    private val huaweiHealthConnector: BluetoothStatus,
    private val healthConnectConnector: HealthConnectStatus,
) {

    /**
     * Checks whether a goal is allowed.
     *
     * 1. If the step tracker is included and the automatic step counter is enabled -> Allowed.
     * 2. Else, if any health connector (Shealth/Huawei/HealthConnect) is connected -> Allowed.
     * 3. Else, if there are trackers -> Allowed.
     * 4. Else, if the step tracker is included -> Restricted.
     * 5. Else -> Denied.
     */
    operator fun invoke(shouldListenStepsTrackerChange: Boolean): Single<GoalAllowanceResult> = when {
        // Checked before the connectors, so the tracker list is not loaded when this holds.
        shouldListenStepsTrackerChange && preferencesManager.automaticStepCounter ->
            Single.just(GoalAllowanceResult.Allowed)
        // Connector status is read when invoke is called, not when the returned result is
        // subscribed.
        shealthConnector.isConnected.not() &&
                huaweiHealthConnector.isConnected.not() &&
                healthConnectConnector.isConnected.not() ->
            trackersRepository.getTrackers()
                .observeOn(Schedulers.computation())
                .map {
                    when {
                        // Any tracker allows the goal even when the step tracker is included, so
                        // Restricted is reached only with an empty tracker list.
                        it.items.isNotEmpty() -> GoalAllowanceResult.Allowed
                        shouldListenStepsTrackerChange -> GoalAllowanceResult.Restricted
                        else -> GoalAllowanceResult.Denied
                    }
                }
                .doFinally { trackersRepository.cancel() }
        else -> Single.just(GoalAllowanceResult.Allowed)
    }

    /**
     * Represents the result of a goal allowance check.
     */
    sealed class GoalAllowanceResult {
        object Allowed : GoalAllowanceResult()
        object Restricted : GoalAllowanceResult()
        object Denied : GoalAllowanceResult()
    }
}
