/*
 * Uploads Health Connect data to the Fenveria backend, with one task for each record type the user
 * has granted read access to. syncAll fetches the user through uploadExtras and maps its links to
 * LinkNetwork. It then wraps the lambdas from collectSyncTasks in Completable.defer, so no mapper
 * is built and no href is looked up until the result is subscribed. Each task finds its endpoint
 * hrefs by rel in those links. With exercise read granted, the tasks and the moves sync are
 * combined with concatCollectingErrors; otherwise the tasks alone go through mergeDelayErrors.
 */
package com.fenveria.connections.healthconnect

import com.fenveria.network.model.LinkNetwork
import app.core2.findLinkHref
import io.reactivex.Completable
import app.mapping.LinkMapper
import app.rx.concatCollectingErrors
import app.rx.mergeDelayErrors
import app.paging2.FenveriaApi
import app.healthconnect.upload.BloodGlucoseUploadMapper
import app.healthconnect.upload.BloodPressureUploadMapper
import app.healthconnect.upload.HeartRateSampleMapper
import app.healthconnect.upload.MoveUploadMapper
import app.healthconnect.upload.RestingHeartRateUploadMapper
import app.healthconnect.upload.SleepUploadMapper
import app.healthconnect.upload.StepsDailyUploadMapper
import app.healthconnect.upload.WeightUploadSync

/**
 * Holds no state, and every task creates a new mapper instance when it is invoked.
 */
class HealthConnectSyncFactory {

    /**
     * Returns lambdas rather than Completables, so the work happens only when invoked. The order
     * of the checks fixes the list order: weight, heart rate, sleep, blood pressure, steps,
     * resting heart rate, then blood glucose. The list is empty when none of these permissions is
     * granted.
     */
    private fun collectSyncTasks(
        serviceConnection: HealthConnectManager,
        links: List<LinkNetwork>,
    ): MutableList<() -> Completable> {
        val syncTasks = mutableListOf<() -> Completable>()
        // Read once, and every check below uses this snapshot; exercise permission is queried
        // again separately in syncAll.
        val grantedPermissions = serviceConnection.getGrantedPermissions()

        if (HealthPermissions.isPermissionGranted(HealthPermissions.weightReadPermission, grantedPermissions)) {
            syncTasks.add {
                WeightUploadSync().synchronize(
                    serviceConnection,
                    findLinkHref(links, "http://fenveria.com/rels#weights"),
                    findLinkHref(links, "http://fenveria.com/rels#uploads"),
                )
            }
        }
        if (HealthPermissions.isPermissionGranted(HealthPermissions.heartRateReadPermission, grantedPermissions)) {
            syncTasks.add {
                // Heart rate and sleep both post to the samples rel, but through different
                // mappers.
                HeartRateSampleMapper().syncSinceLastSync(
                    serviceConnection,
                    findLinkHref(links, "http://fenveria.com/rels#samples"),
                )
            }
        }
        if (HealthPermissions.isPermissionGranted(HealthPermissions.sleepReadPermission, grantedPermissions)) {
            syncTasks.add {
                SleepUploadMapper().syncSinceLastSync(
                    serviceConnection,
                    findLinkHref(links, "http://fenveria.com/rels#samples"),
                )
            }
        }
        if (HealthPermissions.isPermissionGranted(HealthPermissions.bloodPressureReadPermission, grantedPermissions)) {
            syncTasks.add {
                BloodPressureUploadMapper().synchronize(
                    serviceConnection,
                    findLinkHref(links, "http://fenveria.com/rels#bloodpressures"),
                    findLinkHref(links, "http://fenveria.com/rels#uploads"),
                )
            }
        }
        if (HealthPermissions.isPermissionGranted(HealthPermissions.stepsReadPermission, grantedPermissions)) {
            syncTasks.add {
                // Steps use the dailysamples rel and a daily sync method, unlike the per-record
                // uploads of the other types.
                StepsDailyUploadMapper(13).syncDailySamples(
                    serviceConnection,
                    findLinkHref(links, "http://fenveria.com/rels#dailysamples"),
                )
            }
        }
        if (HealthPermissions.isPermissionGranted(HealthPermissions.restingHeartRateReadPermission, grantedPermissions)) {
            syncTasks.add {
                RestingHeartRateUploadMapper().synchronize(
                    serviceConnection,
                    findLinkHref(links, "http://fenveria.com/rels#heartrates"),
                    findLinkHref(links, "http://fenveria.com/rels#uploads"),
                )
            }
        }
        if (HealthPermissions.isPermissionGranted(HealthPermissions.bloodGlucoseReadPermission, grantedPermissions)) {
            syncTasks.add {
                BloodGlucoseUploadMapper().synchronize(
                    serviceConnection,
                    findLinkHref(links, "http://fenveria.com/rels#bloodworks"),
                    findLinkHref(links, "http://fenveria.com/rels#uploads"),
                )
            }
        }

        return syncTasks
    }

    fun syncAll(serviceConnection: HealthConnectManager): Completable {
        return FenveriaApi
            .uploadExtras(emptyList())
            .flatMapCompletable { user ->
                val links = user.links.map {
                    // The links are converted first because findLinkHref searches a list of
                    // LinkNetwork.
                    LinkMapper.toLinkNetwork(it)
                }
                val syncTasks: List<() -> Completable> = collectSyncTasks(serviceConnection, links)

                // With defer, a task runs when the combined Completable subscribes to it, and each
                // resubscription invokes the lambda again.
                val currentTasks = syncTasks.map { task ->
                    Completable.defer { task.invoke() }
                }

                // This is a fresh permission query, not the snapshot taken in collectSyncTasks.
                if (HealthPermissions.isPermissionGranted(HealthPermissions.exerciseReadPermission, serviceConnection.getGrantedPermissions())) {
                    val moves = Completable.defer {
                        MoveUploadMapper().synchronize(
                            serviceConnection,
                            findLinkHref(links, "http://fenveria.com/rels#moves"),
                            findLinkHref(links, "http://fenveria.com/rels#uploads"),
                        )
                    }

                    // The moves sync is passed as its own argument to concatCollectingErrors
                    // instead of being added to currentTasks.
                    currentTasks.concatCollectingErrors(moves)
                } else {
                    currentTasks.mergeDelayErrors()
                }
            }
    }

    companion object
}
