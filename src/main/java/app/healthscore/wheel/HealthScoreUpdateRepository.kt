/*
 * Refreshes the locally stored health score. It fetches the user, and when the user is valid it
 * records the lock flag and starts a separate request for the score. That response is written into
 * preferences as the rounded score text, its three components and six subscores, and a change in
 * the score expires cached timeline requests. The score request runs on the io scheduler and is
 * handled on the main thread, and errors at either step are only logged. The returned stream emits
 * the user without waiting for the score request, which is subscribed on its own.
 */
package app.healthscore.wheel

import analytics.CacheManager
import analytics.RequestType
import app.api.RequestFactory
import datasource.UserDataSource
import app.links.findLinkPath
import feature.Feature
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreComponentsModel
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreModel
import com.ralnoto.tracker.shared.network.features.healthscore.models.HealthScoreSubScoreModel
import com.ralnoto.tracker.shared.network.models.UserModel
import kotlin.math.roundToInt

class HealthScoreUpdateRepository(
    private val prefs: AppPreferences,
    private val userDataSource: UserDataSource,
    private val healthScoreDataSource: RequestFactory
) : Feature {

    /**
     * Last score text seen by this instance. It starts empty, so the first score handled always
     * counts as a change and expires the timeline cache.
     */
    private var healthScore = ""

    private fun updateLockedState(model: UserModel) {
        // A missing custom section or a missing lock value both mean unlocked.
        val initialHsLocked: Boolean = model.custom?.lockedHealthscore ?: (false)
        prefs.setHsLocked(initialHsLocked)
        // If the user has no link path for health scores, no score request is made and only the
        // lock flag is updated.
        val scoreUri: String? = model.getLinks()?.findLinkPath("http://fenveria.com/rels#healthscores")
        scoreUri?.let {
            healthScoreDataSource.createSimpleCall(it)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(app.async.AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response != null) {
                        val healthScoreModel: HealthScoreModel = response as HealthScoreModel
                        val score: Float? = healthScoreModel.score
                        if (score != null) {
                            // Rounded to the nearest whole number, so 72.5 becomes "73" and 72.4
                            // becomes "72".
                            val scoreText: String = score.roundToInt()
                                .toString()
                            val isValidHs = scoreText.isNotEmpty()
                            prefs.setHsValid(isValidHs)
                            // A locked health score is not exposed
                            prefs.setHealthScore(if (initialHsLocked) null else scoreText)

                            val components: HealthScoreComponentsModel? = healthScoreModel.components
                            if (components != null) {
                                updateComponents(components)
                            } else {
                                Logger2.logInfo("Healthscore components not available")
                            }

                            val subScores: HealthScoreSubScoreModel? = healthScoreModel.subscores
                            if (subScores != null) {
                                updateSubScores(subScores)
                            } else {
                                Logger2.logInfo("Healthscore subScores not available")
                            }
                            // Compares against the computed text rather than the stored value, so
                            // a locked score still counts as a change here.
                            if (healthScore != scoreText) {
                                healthScore = scoreText
                                CacheManager.INSTANCE.expireAll(RequestType.GET_TIMELINE)
                            }

                        }
                    }
                }, { e -> Logger2.logException(e as Throwable) })
        }
    }

    private fun updateComponents(model: HealthScoreComponentsModel) {
        prefs.saveHsValues(
            model.lifestyle?.toInt(),
            model.body?.toInt(),
            model.feelings?.toInt()
        )
    }

    private fun updateSubScores(model: HealthScoreSubScoreModel) {
        // Subscores are saved as given, without rounding.
        prefs.saveHsSubscores(
            model.movement,
            model.nutrition,
            model.indulgences,
            model.stress,
            model.sleep,
            model.mindfulness
        )
    }

    override fun cancel() = super.cancel()

    /**
     * Passes the stored lock flag to the user request. The score update runs only for users whose
     * valid flag is true, and a null flag counts as not valid.
     */
    fun updateHealthScore(): Observable<UserModel> {
        return userDataSource.getUser(prefs.isHsLocked())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnSuccess() { model ->
                if (model.valid == true) updateLockedState(model)
            }
            .doOnError { e -> Logger2.logException(e) }
            .toObservable()
    }
}
