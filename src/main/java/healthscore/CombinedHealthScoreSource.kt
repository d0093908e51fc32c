/*
 * Builds a stream of greeting models by pairing the latest health score with the current user's
 * name. combineLatest emits only after both sources have emitted, and then again whenever either
 * one emits. Subscription happens on the io scheduler, and the mapping runs on computation.
 */
package healthscore

import app.datasource.HealthScoreEmitter
import datasource.UserDataSource
import app.healthscore.details.HealthScoreStreamSource
import app.healthscore.details.HsDetailsGreetingDomainModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.shared.network.models.UserModel

class CombinedHealthScoreSource(
    private var healthScoreEmitterDataSource: HealthScoreEmitter,
    private val userDataSource: UserDataSource,
) : HealthScoreStreamSource {

    override fun getHealthScoreStream(): Observable<HsDetailsGreetingDomainModel> {
        return Observable.combineLatest(
            healthScoreEmitterDataSource.scores(),
            userDataSource.getUser().toObservable(),
        ) { healthScore, user -> buildScoreModel(healthScore, user) }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.computation())
    }

    companion object {

        private fun buildScoreModel(healthScore: String, user: UserModel): HsDetailsGreetingDomainModel {
            // The first name is preferred and the display name is the fallback; a missing name
            // object gives null.
            val name = user.name?.firstName ?: user.name?.displayName

            return HsDetailsGreetingDomainModel(
                name = name,
                hs = healthScore.toIntOrNull(),
            )
        }
    }
}
