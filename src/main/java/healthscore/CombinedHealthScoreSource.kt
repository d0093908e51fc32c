package healthscore

import app.datasource.HealthScoreEmitter
import datasource.UserDataSource
import app.healthscore.details.HealthScoreStreamSource
import app.healthscore.details.HsDetailsGreetingDomainModel
import io.reactivex.Observable as p_2
import io.reactivex.schedulers.Schedulers as a_2
import com.ralnoto.tracker.shared.network.models.UserModel

class CombinedHealthScoreSource(
    private var healthScoreEmitterDataSource: HealthScoreEmitter,
    private val userDataSource: UserDataSource,
) : HealthScoreStreamSource {

    /**
     * Each emission pairs the latest score with the latest user; both sources must emit before any
     * model is built.
     */
    override fun getHealthScoreStream(): p_2<HsDetailsGreetingDomainModel> {
        return p_2.combineLatest(
            healthScoreEmitterDataSource.scores(),
            userDataSource.getUser().toObservable(),
        ) { healthScore, user -> buildScoreModel(healthScore, user) }
            .subscribeOn(a_2.io())
            .observeOn(a_2.computation())
    }

    companion object {

        private fun buildScoreModel(healthScore: String, user: UserModel): HsDetailsGreetingDomainModel {
            // Prefers the first name and falls back to the display name; null when neither is set.
            val name = user.name?.firstName ?: user.name?.displayName

            return HsDetailsGreetingDomainModel(
                name = name,
                hs = healthScore.toIntOrNull(),
            )
        }
    }
}
