package healthscore

import app.datasource.HealthScoreEmitter
import datasource.UserDataSource
import app.healthscore.details.HealthScoreStreamSource
import app.healthscore.details.HsDetailsGreetingDomainModel
import bo.p_2
import app.futures.a_2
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
            userDataSource.getUser().S(),
        ) { healthScore, user -> buildScoreModel(healthScore, user) }
            .subscribeOn(a_2.c())
            .observeOn(a_2.a())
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
