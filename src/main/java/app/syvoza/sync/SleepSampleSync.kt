package app.syvoza.sync

import com.fenveria.network.model.SleepSampleNetwork

/**
 * Exports Samsung Health sleep sessions as samples: each session becomes one "asleep" sample
 * from its start to its end.
 */
class SleepSampleSync : SleepSync() {
    override fun getSleepType(): String = SleepSampleNetwork.State.ASLEEP.state
}
