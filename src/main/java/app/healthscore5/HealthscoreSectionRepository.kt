/*
 * Builds the health score section stream. Each observeHealthscore call creates a fresh
 * HealthScoreRepository and combines its score stream and component stream into a two-item
 * DomainModelCollection. As a side effect, it fetches the user's profile mediums, following "next"
 * links until a page's first medium has formats, and stores that medium's image href in
 * AppPreferences as the avatar. The avatar lookup is the only work tracked in disposable. cancel
 * reads the lateinit repository, so it must follow at least one observeHealthscore call.
 */
package app.healthscore5

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.links.CollectionPaging
import app.tags2.AssetRepository
import datasource.UserDataSource
import io.reactivex.Observable
import com.ralnoto.tracker.legacy.model.beans.Components
import com.ralnoto.tracker.legacy.utils.AppPreferences
import com.ralnoto.tracker.legacy.utils.Logger2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.MediumType
import com.ralnoto.tracker.shared.network.models.UserModel
import io.reactivex.disposables.Disposable
import healthscore.domain.HealthscoreComponentsDomainModel
import healthscore.domain.HealthscoreDataSource
import healthscore.domain.HealthscoreMeDomainModel
import healthscore.prefs.HealthScoreRepository
import kotlin.math.roundToInt

class HealthscoreSectionRepository(
    private val sharedPreferencesManager: AppPreferences,
    private val mediumDataSource: AssetRepository,
    private val userDataSource: UserDataSource
)
    : HealthscoreDataSource {

    /**
     * Holds the profile-medium lookup started by refreshHealthscore, or the page load that follows it.
     */
    private var disposable: Disposable? = null
    /**
     * Replaced on every observeHealthscore call, and the earlier instance is released first.
     */
    private lateinit var hsSectionDataSource: HealthScoreRepository

    /**
     * Rounds each component score to the nearest Int, with halves going up, so 72.5 becomes 73 and
     * 72.4 becomes 72. The me item always comes first in the collection.
     */
    private fun mapToHealthscoreItem(meItem: HealthscoreMeDomainModel,
                                     componentsItem: Components)
    : DomainModelCollection {
        val items = listOf<DomainModel>(
            meItem,
            HealthscoreComponentsDomainModel(
                componentsItem.lifestyle?.roundToInt(),
                componentsItem.body?.roundToInt(),
                componentsItem.feeling?.roundToInt()
                , 1000
            )
        )
        return DomainModelCollection(items)
    }

    // Follows the "next" links until a page whose first medium has formats is found
    private fun loadCollectionPages(nextLink: String, mediumDataSource: AssetRepository) {
        disposable = mediumDataSource.getMediumsByNextLink2(nextLink)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(app.async.AndroidSchedulers.mainThread())
            .subscribe(
                { mediumModelCollection ->
                    val firstElement = mediumModelCollection.data.firstOrNull()
                    // An empty data list makes firstElement null, which counts as having no
                    // formats, so paging continues.
                    if (firstElement?.formats.isNullOrEmpty().not()) {
                        saveCoverImageHref(mediumModelCollection, mediumDataSource)
                    } else {
                        // Without a "next" link the search stops here, and the stored avatar is
                        // left unchanged.
                        if (CollectionPaging.findLinkHref(mediumModelCollection.links, "next").isNullOrEmpty().not()) {
                            CollectionPaging.findLinkHref(mediumModelCollection.links, "next")?.let {
                                // Each page reassigns disposable, so cancel can dispose only the
                                // latest page request.
                                loadCollectionPages(it, mediumDataSource)
                            }
                        }
                    }
                }, { error ->
                    Logger2.logThrowable("HealthscoreSectionRepository", error)
                })


    }

    private fun refreshHealthscore() {
        // Disposes any lookup still running from an earlier call before starting a new one.
        disposable?.dispose()
        disposable = userDataSource.getUser()
            .flatMap { user: UserModel ->
                mediumDataSource.getMediums(user, MediumType.PROFILE_TYPE)
            }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(app.async.AndroidSchedulers.mainThread())
            .subscribe(
                { mediumModelCollection ->
                    val firstElement = mediumModelCollection.data.firstOrNull()
                    // A first medium with at least one format ends the search on the first page,
                    // the same test loadCollectionPages uses.
                    if (firstElement?.formats.isNullOrEmpty().not()) {
                        saveCoverImageHref(mediumModelCollection, mediumDataSource)
                    } else {
                        if (CollectionPaging.findLinkHref(mediumModelCollection.links, "next").isNullOrEmpty().not()) {
                            CollectionPaging.findLinkHref(mediumModelCollection.links, "next")?.let {
                                loadCollectionPages(it, mediumDataSource)
                            }
                        }
                    }
                }, { error ->
                    Logger2.logThrowable("HealthscoreSectionRepository", error)
                })

    }

    private fun saveCoverImageHref(mediumModelCollection: CollectionModel<MediumModel>, mediumDataSource: AssetRepository) {
        val profileMedium = mediumModelCollection.data.firstOrNull()
        // A medium with null formats is searched as an empty list.
        val imageFormatMedium = profileMedium?.let { mediumDataSource.findFormat(it.formats ?: emptyList(), FormatType.IMAGE_TYPE) }
        // Stores the image href, or an empty string when there is no medium or no image format,
        // overwriting any earlier avatar.
        sharedPreferencesManager.setUserAvatar(imageFormatMedium?.href.orEmpty())
    }

    override fun cancel() {
        disposable?.dispose()
        // Throws UninitializedPropertyAccessException if observeHealthscore has never run, because
        // the field is lateinit.
        hsSectionDataSource.release()
    }

    override fun observeHealthscore(): Observable<DomainModelCollection> {
        // The isInitialized check lets the first call skip release.
        if (::hsSectionDataSource.isInitialized) hsSectionDataSource.release()
        hsSectionDataSource = HealthScoreRepository(sharedPreferencesManager)
        // Starts the avatar lookup, whose result goes to preferences rather than to the returned
        // stream.
        refreshHealthscore()
        // combineLatest emits nothing until both streams have emitted, then emits a new collection
        // whenever either one emits again. The filter drops component sets where lifestyle, body
        // or feeling is null.
        return Observable.combineLatest(
            hsSectionDataSource.observeHealthScore(),
            hsSectionDataSource.componentsStream.filter { components ->
                listOf(components.lifestyle, components.body, components.feeling).all { it != null }
            }
        ) { meItem: HealthscoreMeDomainModel, componentsItem: Components ->
            mapToHealthscoreItem(meItem, componentsItem)
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }
}
