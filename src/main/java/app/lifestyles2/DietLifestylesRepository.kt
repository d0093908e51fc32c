/*
 * Reads and writes the user's diet lifestyle through a link found on the user profile. Both
 * operations first load the user on the io scheduler and look up the link by the lifestyles
 * relation. They then call the lifestyles Retrofit service with that link. A missing link throws
 * inside flatMap, so the returned Single fails instead of the exception escaping to the caller.
 * Read results are mapped into domain items on the computation scheduler.
 */
package app.lifestyles2

import app.diet.CustomDiet
import app.diet.DietaryItem
import app.diet.TitleSectionItem
import app.diet.UserRepository
import app.di.RetrofitServiceProvider
import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.links.findLinkPath
import app.tags2.HealthRepositoryImpl
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import com.ralnoto.tracker.shared.network.models.LifestylesRequestBody
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.LifestylesRetrofitService

class DietLifestylesRepository(private val userDataSource: HealthRepositoryImpl,
                               private val retrofitServices: RetrofitServiceProvider) : UserRepository {
    companion object DietLifestyle {
        /**
         * Relation key matched against the user's links to find the lifestyles endpoint.
         */
        internal const val RELATION_LIFESTYLES = "http://fenveria.com/rels#lifestyles"
    }

    /**
     * Uploads the diet as a custom lifestyle, stamped with the current time from
     * DateUtils2.formatNow().
     */
    override fun saveDietOption(diet: String): Single<LifestylesModel> {
        return userDataSource.getUser().subscribeOn(Schedulers.io()).flatMap { user ->
                val profileLifestyleLink = user.links?.findLinkPath(RELATION_LIFESTYLES) ?:
                        throw IllegalStateException()

                retrofitServices.getService(LifestylesRetrofitService::class)
                        .uploadLifestyleObservable(profileLifestyleLink,
                                LifestylesRequestBody(currentDate = DateUtils2.formatNow(),
                                        lifestyle = LifestylesModel.Custom(diet)
                                ))
        }
    }
    override fun getDietOption(): Single<DomainModelCollection> {
        return userDataSource.getUser()
                .subscribeOn(Schedulers.io())
                .flatMap { user ->
                    val lifestyleLink = user.links?.findLinkPath(RELATION_LIFESTYLES) ?:
                            throw IllegalStateException("No relation $RELATION_LIFESTYLES found")
                    // Requests at most 25 entries modified before now.
                    val map = mapOf("limit" to "25", "modifiedBefore" to DateUtils2.formatNow())

                    retrofitServices.getService(LifestylesRetrofitService::class).getLifestyles(lifestyleLink, map)
                }.observeOn(Schedulers.computation())
                .map { this.toDietOptionDomainModel(it) }
    }

    /**
     * Takes the diet text of the first entry whose custom diet is non-null. For example, entries
     * [custom null, custom "vegan"] give CustomDiet("vegan"). If there is no data, the list is
     * empty, or no entry has a custom diet, the result is a title plus a default DietaryItem.
     */
    fun toDietOptionDomainModel(apiResult : CollectionModel<LifestylesModel>) : DomainModelCollection {
        val isCustomJustNull = (apiResult.data?.firstOrNull { d -> d?.custom?.diet !=null })?.custom?.diet

        val dietList = if(isCustomJustNull == null) listOf<DomainModel>(
                TitleSectionItem(),
                DietaryItem()
        ) else listOf<DomainModel>(
                TitleSectionItem(),
                CustomDiet(isCustomJustNull)
        )
        return DomainModelCollection(dietList)
    }

}
