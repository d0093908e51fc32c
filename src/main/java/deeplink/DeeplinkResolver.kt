/*
 * Maps a deep link string to an Intent for one of the subcategory screens or the Me screen, and
 * hands every other link to the next IntentResolver in a chain. resolveToIntentSingle does the
 * matching and wraps the Intent in a Single, and resolve subscribes to that Single and launches
 * the result. createLaunchIntent and handleIntent simply pass through to the next resolver.
 * createDefaultIntent returns the meActivityIntent given at construction, and it is the same
 * instance on every call.
 */
package deeplink

import android.content.Context
import android.content.Intent
import app.core.IntentResolver
import io.reactivex.Single
import com.fenveria.subcategories.activity.ui.ActivitySubcategoryActivity
import com.fenveria.subcategories.body.ui.BodySubcategoryActivity
import com.fenveria.subcategories.indulgences.ui.IndulgencesSubcategoryActivity
import com.fenveria.subcategories.mental.ui.MentalSubcategoryActivity
import com.fenveria.subcategories.mindfulness.ui.MindfulnessSubcategoryActivity
import com.fenveria.subcategories.nutrition.ui.NutritionSubcategoryActivity
import com.fenveria.subcategories.sleep.ui.SleepSubcategoryActivity
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.deeplinking.DeepLinkResolver
import email.BrowserUtils
import endpoints.ApiEndpoint

/**
 * Only the endpoints listed in resolveToIntentSingle are handled here; nextDeeplinkResolver
 * receives every other link.
 */
class DeeplinkResolver(
    private val meActivityIntent: Intent,
    private val nextDeeplinkResolver: IntentResolver
) : IntentResolver {
    override fun createDefaultIntent(): Intent {
        return meActivityIntent
    }

    override fun createLaunchIntent(): Intent {
        return nextDeeplinkResolver.createLaunchIntent()
    }

    override fun handleIntent(intent: Intent) {
        nextDeeplinkResolver.handleIntent(intent)
    }

    override fun resolveToIntentSingle(
        context: Context,
        deeplinkString: String,
        uuid: String?,
        clearStack: Boolean,
        clearDefaultIntent: Boolean
    ): Single<Intent> {
        // The link is classified against all ApiEndpoint values, and each subscore endpoint gets a
        // new Intent for its activity. The matched cases never consult the next resolver, so uuid,
        // clearStack and clearDefaultIntent only reach it through the else branch.
        return when (DeepLinkResolver.matchDeepLinkType(deeplinkString, ApiEndpoint.values().iterator())) {
            ApiEndpoint.RESOURCES_SUBSCORE_NUTRITION -> Single.just(
                Intent(
                    context,
                    NutritionSubcategoryActivity::class.java
                )
            )

            ApiEndpoint.RESOURCES_SUBSCORE_ACTIVITY -> Single.just(
                Intent(
                    context,
                    ActivitySubcategoryActivity::class.java
                )
            )

            // Self-control links open the indulgences screen, so the activity names do not mirror
            // the endpoint names here.
            ApiEndpoint.RESOURCES_SUBSCORE_SELF_CONTROL -> Single.just(
                Intent(
                    context,
                    IndulgencesSubcategoryActivity::class.java
                )
            )

            ApiEndpoint.RESOURCES_SUBSCORE_MINDFULNESS -> Single.just(
                Intent(
                    context,
                    MindfulnessSubcategoryActivity::class.java
                )
            )

            ApiEndpoint.RESOURCES_SUBSCORE_SLEEP -> Single.just(
                Intent(
                    context,
                    SleepSubcategoryActivity::class.java
                )
            )

            // Physical-health links open the body screen.
            ApiEndpoint.RESOURCES_SUBSCORE_PHYSICAL_HEALTH -> Single.just(
                Intent(
                    context,
                    BodySubcategoryActivity::class.java
                )
            )

            ApiEndpoint.RESOURCES_SUBSCORE_MENTAL_WELLBEING -> Single.just(
                Intent(
                    context,
                    MentalSubcategoryActivity::class.java
                )
            )

            // apply and putExtra write IS_TAB onto the stored meActivityIntent itself rather than
            // onto a copy, so the flag stays set on the intent that later createDefaultIntent
            // calls return.
            ApiEndpoint.RESOURCES_ME -> Single.just(createDefaultIntent().apply {
                putExtra(BrowserUtils.IS_TAB, true)
            })

            else -> nextDeeplinkResolver.resolveToIntentSingle(
                context,
                deeplinkString,
                uuid,
                clearStack,
                clearDefaultIntent
            )

        }
    }

    override fun resolve(
        context: Context,
        deeplinkString: String,
        uuid: String?,
        clearStack: Boolean,
        clearDefaultIntent: Boolean
    ) {
        // On success the Intent is launched with clearStack, and the default intent is passed
        // along with it. An error from this resolver or any chained one is only logged, so resolve
        // reports no failure to its caller.
        resolveToIntentSingle(context, deeplinkString, uuid, clearStack, clearDefaultIntent).subscribe(
            {
                DeepLinkResolver.launchIntent(context, it, clearStack, createDefaultIntent())
            },
            {
                Logger2.logException(it)
            }
        )
    }
}
