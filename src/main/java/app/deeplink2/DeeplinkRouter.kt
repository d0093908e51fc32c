/*
 * Routes deep link strings to intents as one link in a chain of IntentResolver objects.
 * resolveToIntentSingle tries the ARTICLES endpoint, then the two ObveVel links, and hands
 * anything else to nextDeeplinkResolver. resolve launches the result through
 * DeepLinkResolver.launchIntent, with meActivityIntent as the default intent.
 */
package app.deeplink2

import android.content.Context
import android.content.Intent
import io.reactivex.Single
import com.fenveria.financial_wellbeing.details.ui.ObveVelDetailsActivity
import com.fenveria.financial_wellbeing.questions.ui.ObveVelQuestionsActivity
import com.ralnoto.tracker.legacy.activities.articles.ArticlesCategoriesActivity
import com.ralnoto.tracker.legacy.activities.articles.SingleArticleCategoryActivity
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.deeplinking.DeepLinkResolver
import app.core.IntentResolver
import endpoints.ApiEndpoint
import obvevel.ObveVelDeepLink

class DeeplinkRouter(private val meActivityIntent: Intent, private val nextDeeplinkResolver: IntentResolver) : IntentResolver {
    override fun createLaunchIntent(): Intent {
        return nextDeeplinkResolver.createLaunchIntent()
    }

    override fun resolveToIntentSingle(
        context: Context,
        deeplinkString: String,
        source: String?,
        clearTopStack: Boolean,
        clearBackground: Boolean
    ): Single<Intent> {
        // Matching runs over every ApiEndpoint value, but only ARTICLES is handled here; any other
        // match falls through to the ObveVel check and then to the next resolver.
        val matchedType = DeepLinkResolver.matchDeepLinkType(
            deeplinkString, ApiEndpoint.values().iterator()
        )
        if (matchedType == ApiEndpoint.ARTICLES) {
            val extractedId = DeepLinkResolver.extractId(deeplinkString, matchedType)
            // A null or empty id opens the category list, while a non-empty id opens that single
            // category through SingleArticleCategoryActivity.
            val intent = if (extractedId.isNullOrEmpty()) {
                Intent(context, ArticlesCategoriesActivity::class.java)
            } else {
                SingleArticleCategoryActivity.createIntent(context, extractedId)
            }
            return Single.just(intent)
        }

        val obveVelMatchedType = DeepLinkResolver
            .matchDeepLinkType(deeplinkString, ObveVelDeepLink.values().iterator())
        // Both here and for articles, source and the two clear flags are ignored; these intents
        // are built from the context alone.
        when (obveVelMatchedType) {
            ObveVelDeepLink.FINANCIAL_SCORE -> return Single.just(
                ObveVelDetailsActivity.createIntent(context)
            )
            ObveVelDeepLink.FINANCIAL_SCORE_QUESTIONS -> return Single.just(
                ObveVelQuestionsActivity.createIntent(context)
            )
            else -> {}
        }

        // Unmatched links pass every argument on unchanged, so the next resolver sees the same
        // request.
        return nextDeeplinkResolver.resolveToIntentSingle(
            context, deeplinkString, source, clearTopStack, clearBackground
        )
    }

    override fun resolve(
        context: Context,
        deeplinkString: String,
        source: String?,
        clearTopStack: Boolean,
        clearBackground: Boolean
    ) {
        val singleIntent = resolveToIntentSingle(
            context, deeplinkString, source, clearTopStack, clearBackground
        )
        // Single.just emits on subscription, so links matched here launch inside this call.
        // clearTopStack becomes the handler's launchNewTask flag, and errors from the next
        // resolver's Single go to ErrorLogger.
        singleIntent.subscribe(DeeplinkIntentHandler(context, clearTopStack, this), ErrorLogger)
    }

    override fun handleIntent(intent: Intent) {
        nextDeeplinkResolver.handleIntent(intent)
    }

    override fun createDefaultIntent(): Intent {
        return meActivityIntent
    }

    private class DeeplinkIntentHandler(
        private val context: Context,
        private val launchNewTask: Boolean,
        private val parent: DeeplinkRouter
    ) : (Intent) -> Unit {
        override fun invoke(intent: Intent) {
            DeepLinkResolver.launchIntent(context, intent, launchNewTask, parent.createDefaultIntent())
        }
    }

    private object ErrorLogger : (Throwable) -> Unit {
        override fun invoke(error: Throwable) {
            Logger2.logException(error)
        }
    }
}
