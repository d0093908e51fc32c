/*
 * Chains three syncs in order: each pending-followers item starts the leaders source, each leaders
 * item starts a groups sync, and each groups result becomes one Unit.
 */
package app.sync

import io.reactivex.Observable

class FollowersAndGroupsSyncAction : ServiceComponent {

    override fun createObservable(): Observable<Unit> {
        return runSyncChain()
    }

    private fun runSyncChain() : Observable<Unit> {
        val pendingFollowersObs = PendingFollowersSource().observe()
        val sync = pendingFollowersObs.flatMap { _  ->
            val leadersObs = LeadersSource().observe()
            leadersObs.flatMap {
                val groupsObs = GroupsSyncAction().createObservable()
                groupsObs.flatMap {
                    Observable.just(Unit)
                }
            }
        }
        return sync
    }

}
