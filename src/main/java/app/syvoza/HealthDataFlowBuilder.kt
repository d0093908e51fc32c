/*
 * Builds and runs one sync pass between the Samsung Health data store and the server, starting
 * from the user's link relations. syncData fetches the user, maps its links to LinkNetwork values
 * and passes them with both permission lists to createFlows. createFlows turns each granted type
 * into a Completable from a sync class: read-list types give exportHistory flows and write-list
 * types give exportIncremental flows, each aimed at the href of one named relation. syncData then
 * merges all flows with delayed errors and, with exercise read access, chains the exercise history
 * export after them.
 */
package app.syvoza

import app.core2.LinkUtils
import app.mapping.LinkMapper
import app.paging2.FenveriaApi
import app.syvoza.SyvoZaSync.HealthDataType
import app.syvoza.sync.BinningHeartRateSync
import app.syvoza.sync.BloodPressureSync
import app.syvoza.sync.BloodWorkSync
import app.syvoza.sync.BodySync
import app.syvoza.sync.ExerciseSync
import app.syvoza.sync.HeartRateSync
import app.syvoza.sync.LipidType
import app.syvoza.sync.LiveHeartRateSync
import app.syvoza.sync.LocationSync
import app.syvoza.sync.SleepSampleSync
import app.syvoza.sync.SleepStageSync
import app.syvoza.sync.SleepSync
import app.syvoza.sync.SleepSync2
import app.syvoza.sync.StepSync
import app.syvoza.sync.WeightSync
import io.reactivex.Completable
import io.reactivex.CompletableSource
import com.fenveria.network.model.LinkNetwork
import com.samsung.android.sdk.healthdata.HealthDataStore
import health.mappers.BloodWorkMapper

class HealthDataFlowBuilder {

    /**
     * The list follows the fixed order of the checks below, with one or two entries per granted
     * type. That order does not set run order, since syncData merges them all. Each branch makes a
     * fresh sync object, so no state is shared between flows here. With both lists empty the
     * result is empty, and the merge in syncData then completes at once. Example: read [WEIGHT,
     * HDLC] and write [] give two flows, a WeightSync history export to the weights relation and
     * an HDLC BloodWorkSync export to the bloodworks relation.
     */
    private fun createFlows(dataStore: HealthDataStore, linkNetworks: List<LinkNetwork>, permissionsRead: List<HealthDataType>, permissionsWrite: List<HealthDataType>): List<CompletableSource> {
        val flows = ArrayList<CompletableSource>()

        // Exercise read access adds two flows here, live heart rate and location, both to the
        // samples relation. The exercise history itself is chained last in syncData instead.
        if (permissionsRead.contains(HealthDataType.EXERCISE)) {
            flows.add(
                LiveHeartRateSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#samples")
                )
            )

            flows.add(
                LocationSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#samples")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.WEIGHT)) {
            flows.add(
                WeightSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#weights")
                )
            )
        }

        // Heart rate read uses the binning sync and the samples relation, while heart rate write
        // below uses HeartRateSync and the heartrates relation.
        if (permissionsRead.contains(HealthDataType.HEART_RATE)) {
            flows.add(
                BinningHeartRateSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#samples")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.HEIGHT)) {
            flows.add(
                BodySync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bodies")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.STEP_COUNT)) {
            flows.add(
                StepSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#samples")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.BLOOD_PRESSURE)) {
            flows.add(
                BloodPressureSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodpressures")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.SLEEP)) {
            flows.add(
                SleepSampleSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#samples")
                )
            )
        }

        // Sleep stage read adds two flows to the samples relation, SleepStageSync and SleepSync2,
        // while plain SLEEP read above adds only SleepSampleSync.
        if (permissionsRead.contains(HealthDataType.SLEEP_STAGE)) {
            flows.add(
                SleepStageSync().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#samples")
                )
            )

            flows.add(
                SleepSync2().exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#samples")
                )
            )
        }

        // Each blood-work read type gets its own BloodWorkSync, built from a LipidType and a
        // mapper given two strings, and all of them post to the bloodworks relation. Reading HDLC
        // and LDLC together therefore gives two separate flows.
        if (permissionsRead.contains(HealthDataType.HDLC)) {
            flows.add(
                BloodWorkSync(
                    LipidType.HDLC,
                    BloodWorkMapper(
                        "com.samsung.health.hdlc",
                        "hdlc"
                    )
                ).exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodworks")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.LDLC)) {
            flows.add(
                BloodWorkSync(
                    LipidType.LDLC,
                    BloodWorkMapper(
                        "com.samsung.health.ldlc",
                        "ldlc"
                    )
                ).exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodworks")
                )
            )

        }

        if (permissionsRead.contains(HealthDataType.TRIGLYCERIDE)) {
            flows.add(
                BloodWorkSync(
                    LipidType.TRIGLYCERIDE,
                    BloodWorkMapper(
                        "com.samsung.health.triglyceride",
                        "triglyceride"
                    )
                ).exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodworks")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.HBA1C)) {
            flows.add(
                BloodWorkSync(
                    LipidType.HBA1C,
                    BloodWorkMapper(
                        "com.samsung.health.hba1c",
                        "hba1c"
                    )
                ).exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodworks")
                )
            )
        }

        if (permissionsRead.contains(HealthDataType.ALBUMIN)) {
            flows.add(
                BloodWorkSync(
                    LipidType.ALBUMIN,
                    BloodWorkMapper(
                        "com.samsung.health.albumin",
                        "albumin"
                    )
                ).exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodworks")
                )
            )
        }

        // Glucose takes the same blood-work path with LipidType.GLUCOSE, although its permission
        // is BLOOD_GLUCOSE.
        if (permissionsRead.contains(HealthDataType.BLOOD_GLUCOSE)) {
            flows.add(
                BloodWorkSync(
                    LipidType.GLUCOSE,
                    BloodWorkMapper(
                        "com.samsung.health.blood_glucose",
                        "glucose"
                    )
                ).exportHistory(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodworks")
                )
            )
        }

        // Write-list branches call exportIncremental rather than exportHistory. Exercise here
        // targets the moves relation, which is also the relation used by the chained history
        // export in syncData.
        if (permissionsWrite.contains(HealthDataType.EXERCISE)) {
            flows.add(
                ExerciseSync().exportIncremental(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#moves")
                )
            )
        }

        if (permissionsWrite.contains(HealthDataType.WEIGHT)) {
            flows.add(
                WeightSync().exportIncremental(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#weights")
                )
            )
        }

        if (permissionsWrite.contains(HealthDataType.HEART_RATE)) {
            flows.add(
                HeartRateSync().exportIncremental(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#heartrates")
                )
            )
        }

        if (permissionsWrite.contains(HealthDataType.HEIGHT)) {
            flows.add(
                BodySync().exportIncremental(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bodies")
                )
            )
        }

        if (permissionsWrite.contains(HealthDataType.BLOOD_PRESSURE)) {
            flows.add(
                BloodPressureSync().exportIncremental(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodpressures")
                )
            )
        }

        // Sleep write goes through the nested SleepSyncFlow and the sleeps relation.
        if (permissionsWrite.contains(HealthDataType.SLEEP)) {
            flows.add(
                SleepSyncFlow().exportIncremental(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#sleeps")
                )
            )
        }

        // Unlike the read side, all six blood-work write types share one flow. A single
        // BloodWorkSync gets a mapper built from the whole write list, plus the read list, so
        // write [LDLC, ALBUMIN] still adds just one flow.
        if (permissionsWrite.contains(HealthDataType.BLOOD_GLUCOSE) ||
            permissionsWrite.contains(HealthDataType.HDLC) ||
            permissionsWrite.contains(HealthDataType.LDLC) ||
            permissionsWrite.contains(HealthDataType.TRIGLYCERIDE) ||
            permissionsWrite.contains(HealthDataType.HBA1C) ||
            permissionsWrite.contains(HealthDataType.ALBUMIN)) {
            flows.add(
                BloodWorkSync(
                    BloodWorkMapper(permissionsWrite),
                    permissionsRead
                ).exportIncremental(
                    dataStore,
                    LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#bloodworks")
                )
            )
        }

        return flows
    }

    /**
     * Each call issues a new uploadExtras request with an empty list and builds the flows only
     * inside flatMapCompletable, so the hrefs come from that response. If the request errors, no
     * flow is created and the error reaches the returned Completable.
     */
    fun syncData(dataStore: HealthDataStore, readPermissions: List<HealthDataType>, writePermissions: List<HealthDataType>) : Completable {
        return FenveriaApi.uploadExtras(emptyList()).flatMapCompletable { user ->
            val linkNetworks = user.links.map {
                LinkMapper.toLinkNetwork(it)
            }

            val flows = createFlows(dataStore, linkNetworks, readPermissions, writePermissions)

            // With read access to exercises, the exercise history export is chained onto the other flows
            if (readPermissions.contains(HealthDataType.EXERCISE)) {
                // mergeDelayError subscribes to all flows and reports an error only after every
                // flow has finished, so one failing type does not cut the others short. andThen
                // runs the deferred export only if the merge completes without error. defer keeps
                // ExerciseSync().exportHistory from being called before that point.
                Completable.mergeDelayError(flows).andThen(Completable.defer {
                    ExerciseSync().exportHistory(
                        dataStore,
                        LinkUtils.findLinkHref(linkNetworks, "http://fenveria.com/rels#moves")
                    )
                })
            } else {
                Completable.mergeDelayError(flows)
            }
        }
    }

    /**
     * Used only by the SLEEP write branch of createFlows, and overrides getSleepType from
     * SleepSync.
     */
    class SleepSyncFlow : SleepSync() {
        override fun getSleepType(): String {
            return ""
        }
    }
}
