/*
 * Turns a deeplink string into an Intent for the goal screens and passes any link it does not
 * recognise to the next resolver in a chain. resolveToIntentSingle matches the link against the
 * ApiEndpoint values and builds one intent for each goal endpoint. resolve subscribes to that
 * Single and launches the result, with meActivityIntent as the fallback. handleIntent and
 * createLaunchIntent are passed straight on to the next resolver.
 */
package app.goals.ui3

import android.content.Context
import android.content.Intent
import app.core.IntentResolver
import categories.GoalCategoryType
import io.reactivex.Single
import com.norvolio.completedGoalsList.ui.CompletedGoalsListActivity
import com.norvolio.goalDetails.ui.GoalDetailsActivity
import com.norvolio.goalsList.ui.GoalsListActivity
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.deeplinking.DeepLinkResolver
import endpoints.ApiEndpoint

/**
 * meActivityIntent is the fallback screen for broken goal links. nextDeeplinkResolver receives
 * every link that matches none of the goal endpoints here.
 */
class GoalDeeplinkResolver(
    private val meActivityIntent: Intent,
    private val nextDeeplinkResolver: IntentResolver,
) : IntentResolver {

    /**
     * Every goal endpoint produces an already-completed Single.just. Only the else branch can be
     * asynchronous or fail, because it returns whatever the next resolver returns.
     */
    override fun resolveToIntentSingle(
        context: Context,
        deeplinkString: String,
        clientId: String?,
        shouldAskForLogin: Boolean,
        removePreviousActivities: Boolean,
    ): Single<Intent> =
        when (DeepLinkResolver.matchDeepLinkType(deeplinkString, ApiEndpoint.values().iterator())) {
            ApiEndpoint.COACH_GOALS,
            ApiEndpoint.COACH_PROGRAMS,
            -> {
                Single.just(
                    Intent(context, GoalsListActivity::class.java),
                )
            }

            // An id found in the link becomes the category filter extra. A link with no id still
            // opens the unfiltered goals list rather than failing.
            ApiEndpoint.RESOURCES_GOALS -> {
                Single.just(
                    DeepLinkResolver
                        .extractId(deeplinkString, ApiEndpoint.RESOURCES_GOALS)
                        ?.let {
                            Intent(context, GoalsListActivity::class.java).putExtra(
                                "CATEGORY_FILTER_KEY",
                                it,
                            )
                        }
                        ?: Intent(context, GoalsListActivity::class.java),
                )
            }

            ApiEndpoint.RESOURCES_COMPLETED_GOALS -> {
                Single.just(
                    Intent(context, CompletedGoalsListActivity::class.java),
                )
            }

            // Details cannot open without a goal key. A link missing its id is logged and resolves
            // to the fallback intent instead.
            ApiEndpoint.GOAL_DETAILS -> {
                Single.just(
                    DeepLinkResolver.extractId(deeplinkString, ApiEndpoint.GOAL_DETAILS)?.let {
                        Intent(context, GoalDetailsActivity::class.java)
                            .putExtra("goalKey", it)
                    } ?: run {
                        Logger2.logInfo("Missing key in Goal details deeplink")
                        createDefaultIntent()
                    },
                )
            }

            // This internal link has no id to read. The filter is fixed to the ACTIVITY category
            // key under the same extra name that RESOURCES_GOALS uses.
            ApiEndpoint.INTERNAL_GOALS_LIST_FILTERED_ACTIVITY -> {
                Single.just(
                    Intent(context, GoalsListActivity::class.java).apply {
                        putExtra("CATEGORY_FILTER_KEY", GoalCategoryType.ACTIVITY.key)
                    },
                )
            }

            // Same as the activity case, but with the NUTRITION category key.
            ApiEndpoint.INTERNAL_GOALS_LIST_FILTERED_NUTRITION -> {
                Single.just(
                    Intent(context, GoalsListActivity::class.java).apply {
                        putExtra("CATEGORY_FILTER_KEY", GoalCategoryType.NUTRITION.key)
                    },
                )
            }

            else -> nextDeeplinkResolver.resolveToIntentSingle(
                context,
                deeplinkString,
                clientId,
                shouldAskForLogin,
                removePreviousActivities,
            ) as Single<Intent>
        }

    override fun resolve(
        context: Context,
        deeplinkString: String,
        clientId: String?,
        shouldAskForLogin: Boolean,
        removePreviousActivities: Boolean,
    ) {
        // On success the intent is launched, with the fallback intent passed along. An error from
        // the chain is only logged, so the user sees nothing happen.
        resolveToIntentSingle(
            context,
            deeplinkString,
            clientId,
            shouldAskForLogin,
            removePreviousActivities,
        ).subscribe(
            { intent ->
                DeepLinkResolver.launchIntent(
                    context,
                    intent,
                    shouldAskForLogin,
                    createDefaultIntent(),
                )
            },
            {
                Logger2.logException(it)
            },
        )
    }

    /**
     * Goal links need no extra intent handling, so this call goes straight to the next resolver.
     */
    override fun handleIntent(intent: Intent) {
        nextDeeplinkResolver.handleIntent(intent)
    }

    /**
     * Returns the same Intent instance on every call.
     */
    override fun createDefaultIntent(): Intent = meActivityIntent

    override fun createLaunchIntent(): Intent = nextDeeplinkResolver.createLaunchIntent()
}
