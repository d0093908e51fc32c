/*
 * Turns deeplink strings into intents for promotion and points screens, and hands any endpoint it
 * does not handle to the next resolver in the chain. resolveToIntentSingle matches the string
 * against ApiEndpoint values through DeepLinkHelper and wraps the built intent in a Single.
 * resolve subscribes to that Single and launches the result, passing createDefaultIntent as the
 * fallback. createLaunchIntent and handleIntent delegate straight to the next resolver.
 */
package app.deeplink3

import android.content.Context
import android.content.Intent
import app.core.IntentResolver
import app.factory.ParamFactory
import app.scheduling.TaskScheduler
import io.reactivex.Single
import com.fenveria.points.ui.promotion.PromotionActivity
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.deeplinking.DeepLinkResolver
import endpoints.ApiEndpoint
import io.reactivex.functions.Consumer

class PointsDeeplinkResolver(
    private val meActivityIntent: Intent,
    private val nextDeeplinkResolver: IntentResolver,
    private val pointsActivityClass: Class<*>
) : IntentResolver {
    /**
     * @return intent of the activity to be launched by default
     */
    override fun createLaunchIntent(): Intent {
        return nextDeeplinkResolver.createLaunchIntent()
    }

    /**
     * Resolves the deeplink to an intent.
     */
    override fun resolveToIntentSingle(
        context: Context,
        deeplinkString: String,
        source: String?,
        isNewTask: Boolean,
        isReplace: Boolean,
    ): Single<Intent> {
        val helper = DeepLinkResolver.DeepLinkHelper
        // The helper's result is cast to a nullable ApiEndpoint, so a null result skips every
        // named branch and reaches the else branch, which delegates to nextDeeplinkResolver.
        val endpoint: ApiEndpoint? =
            helper.matchDeepLinkType(deeplinkString, ApiEndpoint.values().iterator()) as ApiEndpoint?

        return when (endpoint) {
            ApiEndpoint.PROMOTION_BY_ID -> {
                // If no id can be extracted, the missing key is logged and the default intent is
                // emitted instead of a PromotionActivity intent.
                val key = helper.extractId(deeplinkString, endpoint)
                val intent: Intent = if (key != null) {
                    Intent(context, PromotionActivity::class.java).apply {
                        putExtra("PROMOTION_PROGRAM_ID", key)
                        putExtra("HIDE_BOTTOM_NAVIGATION_KEY", true)
                    }
                } else {
                    Logger2.logInfo("Missing key in promotion program deeplink")
                    createDefaultIntent()
                }
                Single.just(intent)
            }
            // These two endpoints are handled the same way as PROMOTION_BY_ID, except that the
            // extracted value is stored under the PROMOTION_PROGRAM_KEY extra instead of
            // PROMOTION_PROGRAM_ID.
            ApiEndpoint.PROMOTION_BY_KEY, ApiEndpoint.RESOURCES_PROGRAM_BY_KEY -> {
                val key = helper.extractId(deeplinkString, endpoint)
                val intent: Intent = if (key != null) {
                    Intent(context, PromotionActivity::class.java).apply {
                        putExtra("PROMOTION_PROGRAM_KEY", key)
                        putExtra("HIDE_BOTTOM_NAVIGATION_KEY", true)
                    }
                } else {
                    Logger2.logInfo("Missing key in promotion program deeplink")
                    createDefaultIntent()
                }
                Single.just(intent)
            }
            ApiEndpoint.POINTS_HISTORY -> {
                // This builds the same intent as POINTS, plus an ACTIVE_TAB_NAME_KEY extra set to
                // HISTORY.
                val intent = Intent(context, pointsActivityClass).apply {
                    putExtra("ACTIVE_TAB_NAME_KEY", "HISTORY")
                }
                Single.just(intent)
            }
            ApiEndpoint.POINTS -> {
                val intent = Intent(context, pointsActivityClass)
                Single.just(intent)
            }
            ApiEndpoint.CHECK_POINTS -> {
                // Schedules a task as a side effect and emits an Intent with no target class, so
                // nothing in this branch chooses a screen.
                TaskScheduler.schedule(context, ParamFactory.create("CHECK_EARNING_MODEL_TASK"))
                Single.just(Intent())
            }
            else -> {
                // Fallback
                nextDeeplinkResolver.resolveToIntentSingle(
                    context,
                    deeplinkString,
                    source,
                    isNewTask,
                    isReplace
                ) as Single<Intent>
            }
        }
    }

    /**
     * @return intent of the activity to be launched in case nothing was resolved
     */
    override fun createDefaultIntent(): Intent {
        // This returns the same Intent instance that was passed to the constructor on every call,
        // not a new copy.
        return meActivityIntent
    }

    /**
     * Resolves the deeplink to an activity which will be launched.
     */
    override fun resolve(
        context: Context,
        deeplinkString: String,
        source: String?,
        isNewTask: Boolean,
        isReplace: Boolean,
    ) {
        val single =
            resolveToIntentSingle(context, deeplinkString, source, isNewTask, isReplace)

        // A successful emission is passed to launchIntent together with the default intent. An
        // error is only logged and is not rethrown to the caller.
        single.subscribe(
            Consumer {
                DeepLinkResolver.DeepLinkHelper.launchIntent(
                    context, it, isNewTask, createDefaultIntent()
                )
            },
            Consumer { Logger2.logException(it) })
    }

    override fun handleIntent(intent: Intent) {
        nextDeeplinkResolver.handleIntent(intent)
    }
}
