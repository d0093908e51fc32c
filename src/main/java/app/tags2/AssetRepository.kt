/*
 * Resolves assets and their media formats through a chain of API links. Each asset lookup fetches
 * the root resource, follows its catalog link to the catalog root, then queries the assets link
 * with a key. getFormatForAsset builds on getAssetByKey: it narrows the asset's media and hands
 * them to pickFormat, which orders media newest first and takes the first format of the wanted
 * type, falling back to one of the image type. The companion offers the same format searches to
 * static callers, and two more methods fetch media for a user or by a paging link.
 */
package app.tags2

import app.di.RetrofitServiceProvider
import app.links.findLinkHref
import app.network3.getEstablishedPath
import app.sync3.SyncEndpoint
import analytics.CacheManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.AssetModel
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.FormatModel
import com.ralnoto.tracker.shared.network.models.FormatType
import com.ralnoto.tracker.shared.network.models.MediumModel
import com.ralnoto.tracker.shared.network.models.MediumType
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService

/**
 * Holds no state beyond the provider. Every call asks it for a service and builds a fresh request
 * chain.
 */
class AssetRepository(
    val retrofitServices: RetrofitServiceProvider,
) {
    /**
     * The same params map goes to the assets request and, along with SyncEndpoint.GET_ASSETS and
     * key, to CacheManager.loadWithKey. The Observable that call returns is narrowed back to a
     * Single with singleOrError.
     */
    fun getAssetByKey(key: String): Single<AssetModel> {
        val params: HashMap<String?, String?> = hashMapOf("key" to key)
        // Each request needs a link from the previous response, so the three run strictly in
        // sequence. subscribeOn acts on the whole upstream whatever its position in the chain, so
        // the requests are subscribed on the io scheduler.
        return retrofitServices.getService(RootRetrofitService::class)
            .getRoot(2)
            .flatMap { rootModel:  RootModel ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getCatalogRoot(
                        getEstablishedPath(
                            rootModel
                                .links
                                ?.findLinkHref("http://fenveria.com/rels#catalog"),
                        ),
                    )
            }
            .flatMap { catalogRootModel: CatalogRootModel ->
                retrofitServices.getService(CatalogRetrofitService::class)
                    .getAssets(
                        getEstablishedPath(catalogRootModel.links?.findLinkHref("http://fenveria.com/rels#catassets")),
                        params,
                    )
            }
            .subscribeOn(Schedulers.io())
            .flatMap { collection ->
                val asset = collection.data.firstOrNull() as AssetModel?
                if (asset == null) {
                    // An empty data list becomes a NoSuchElementException error, because a Single
                    // must emit a value.
                    Single.error(NoSuchElementException())
                } else {
                    Single.just(
                        asset,
                    )
                }
            }
            .let { single: Single<AssetModel> ->
                CacheManager.INSTANCE.loadWithKey(
                    single.toObservable(),
                    SyncEndpoint.GET_ASSETS,
                    key,
                    params,
                )
            }
            .singleOrError() as Single<AssetModel>
    }

    /**
     * Fails with NullPointerException("Format is null") in three cases: the asset has no media, no
     * medium matches mediumType, or pickFormat finds neither the preferred type nor the image
     * fallback. Errors from the asset lookup pass through unchanged.
     */
    fun getFormatForAsset(
        key: String,
        preferredFormatType: FormatType,
        mediumType: MediumType? = null,
    ): Single<FormatModel> {
        return getAssetByKey(key)
            .flatMap { assetModel ->
                val medium =
                    assetModel
                        .media
                        ?.filter {
                            // Filter by mediumType only if mediumType is not null
                            mediumType == null ||
                                it?.type == mediumType.typeName
                        }
                        ?.let { mediumList: List<MediumModel?> ->
                            pickFormat(
                                mediumList,
                                preferredFormatType,
                            )
                        }
                if (medium == null) {
                    Single.error(
                        NullPointerException("Format is null"),
                    )
                } else {
                    Single.just(
                        medium,
                    )
                }
            }
    }

    /**
     * Scans in list order and returns at the first format whose type equals type.typeName, so when
     * types repeat the earliest one wins. An empty list gives null.
     */
    fun findFormat(
        formats: List<FormatModel?>,
        type: FormatType,
    ): FormatModel? {
        formats.forEach { format ->
            if (type.typeName == format?.type) {
                return format
            }
        }
        return null
    }

    companion object MediumFormatPicker {
        /** The first format of the given type, as findFormat of an instance, for static callers. */
        fun findFormat(
            formats: List<FormatModel?>,
            type: FormatType,
        ): FormatModel? = formats.firstOrNull { format -> type.typeName == format?.type }

        fun pickFormat(
            mediumList: List<MediumModel?>,
            preferredFormatType: FormatType,
        ): FormatModel? {
            // Sorts a copy, so the caller's list keeps its order. It then searches twice, first
            // for the preferred format type and then for formats typed with the image medium type
            // name. For example, media with times "B" and "A" are ordered B, A, so a preferred
            // format on B beats one on A.
            val mediumListLocal = mediumList.toMutableList()
            if (mediumListLocal.size > 1) {
                mediumListLocal.sortWith(Comparator { medium1: MediumModel?, medium2: MediumModel? ->
                    compareByModificationTime(medium1, medium2)
                })
            }
            return findFormatByType(
                mediumListLocal,
                preferredFormatType.typeName,
            ) ?: findFormatByType(
                mediumListLocal,
                MediumType.IMAGE_TYPE.typeName,
            )
        }

        // Newest modification time first
        private fun compareByModificationTime(
            medium1: MediumModel?,
            medium2: MediumModel?,
        ): Int {
            // A null medium or a null time counts as the empty string, which sorts before every
            // other string and therefore ends up last after the negation.
            val time1 = medium1?.modificationTime ?: ""
            val time2 = medium2?.modificationTime ?: ""
            // The minus reverses String.compareTo to give descending order. The order is
            // lexicographic, so it follows time order only when all values share one text format.
            return -time1.compareTo(time2)
        }

        private fun findFormatByType(
            mediumList: List<MediumModel?>,
            typeName: String,
        ): FormatModel? {
            // Returns the matching format from the first medium, in the given order, that has one.
            // Media with null formats count as having none.
            return mediumList.firstNotNullOfOrNull {
                (it?.formats
                    ?: emptyList())
                    .firstOrNull { format -> format?.type == typeName }
            }
        }

        /**
         * The first format of the given type among the formats of [media], in list order (for the
         * media of programs, sessions and articles); null when none has one.
         */
        @JvmName("findMediaFormat")
        fun findFormat(
            media: List<MediumModel?>,
            type: FormatType,
        ): FormatModel? = media.firstNotNullOfOrNull { medium ->
            medium?.formats?.firstOrNull { format -> type.typeName == format?.type }
        }
    }

    /**
     * Asks the user's media link for at most one medium of mediumType, with before set from
     * DateUtils2.formatTomorrowIso and object set to false.
     */
    fun getMediums(userModel: UserModel, mediumType: MediumType) =
        retrofitServices.getService(GeneralRetrofitService::class)
            .getMediums(
                getEstablishedPath(
                    userModel
                        .links
                        ?.findLinkHref("http://fenveria.com/rels#media"),
                ),
                hashMapOf(
                    "types" to mediumType.typeName,
                    "limit" to "1",
                    "before" to DateUtils2.formatTomorrowIso(),
                    "object" to "false",
                ),
            )

    /**
     * Requests the given link as it is, with no root or catalog lookup first.
     */
    fun getMediumsByNextLink2(link: String) =
        retrofitServices.getService(GeneralRetrofitService::class)
            .getMediumsByNextLink(link)
}
