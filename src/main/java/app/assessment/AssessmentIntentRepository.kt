/*
 * Turns a coach category into an optional intent. The category string names a stored URI, which is
 * then resolved through the intent resolver. Every outcome ends as an OptionalValue, which is
 * empty when there is no URI, when the resolver returns its default intent, or when any step
 * errors.
 */
package app.assessment

import android.content.Context
import android.content.Intent
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import app.core.IntentResolver
import io.reactivex.Single
import catalog.uris.UriStringRepository
import com.ralnoto.tracker.legacy.utils.OptionalValue

class AssessmentIntentRepository(
        private val context : Context,
        private val urisRepository : UriStringRepository,
        private val deeplinkingResolver: IntentResolver) : Fetcher{

    override fun fetch(category: Category): Single<OptionalValue<Intent>> {
        return urisRepository.getUriByName(category.categoryString)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .flatMap { uri ->
                    if (uri.value == null) {
                        // A missing URI returns at once without calling the resolver.
                        return@flatMap Single.just(OptionalValue<Intent>(null))
                    } else {
                        return@flatMap (deeplinkingResolver.resolveToIntentSingle(context, uri.value as String, null, true, true) as Single<Intent>)
                                .flatMap {
                                    // The resolver's default intent means no real target was found
                                    if (it == deeplinkingResolver.createDefaultIntent()) {
                                        return@flatMap Single.just(OptionalValue<Intent>(null))
                                    } else {
                                        return@flatMap Single.just(OptionalValue(it))
                                    }
                                }
                    }
                }
                .onErrorReturn { OptionalValue<Intent>(null) }
    }
}
