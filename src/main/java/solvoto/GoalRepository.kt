/*
 * Loads goal data from the server by following links in its responses. For active goals and their
 * count, it fetches the user, takes the messages link from the user's links, and queries it with
 * category and uncompleted filters. For a catalog goal, it goes from the root to the catalog root
 * and then to the catalog messages. The list and catalog results can pass through the shared
 * CacheManager under SyncEndpoint keys, and legacy mode changes the date filters. The typed
 * overrides at the end expose these untyped Singles through GoalsDataSource.
 */
package solvoto

import analytics.CacheManager
import analytics.RequestType
import io.reactivex.Single
import app.coach.category.TrackingSource
import com.ralnoto.tracker.legacy.model.beans.coach.Category
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.legacy.utils.OptionalValue
import com.ralnoto.tracker.shared.network.models.CatalogRootModel
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.CountsModel
import com.ralnoto.tracker.shared.network.models.CatalogMessageModel
import com.ralnoto.tracker.shared.network.models.MessageModel
import com.ralnoto.tracker.shared.network.models.RootModel
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.CatalogRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import app.core.AppSettings
import app.di.RetrofitServiceProvider
import app.links.CollectionPaging
import app.network.UserRequests
import app.sync3.SyncEndpoint
import app.network3.ResourceLink
import java.util.Date
import java.util.HashMap

class GoalRepository(val retrofitServices: RetrofitServiceProvider) : GoalsDataSource {

  /**
   * Read from AppSettings once, on first use, so a later change to the setting does not affect
   * this instance.
   */
  private val legacyFlag: Lazy<Boolean> = lazy { AppSettings.isLegacyMode() }

  init {
    // Runs for each new repository and ties the GET_CATALOG_MESSAGES request type to the two
    // SyncEndpoint values this class passes as cache keys.
    CacheManager.INSTANCE.setExtra(
      RequestType.GET_CATALOG_MESSAGES,
      listOf(
        SyncEndpoint.GET_ACTIVE_USER_GOALS,
        SyncEndpoint.GET_CATALOG_MESSAGE)
    )
  }

  private val isLegacyMode: Boolean
    get() = legacyFlag.value

  /**
   * Outside legacy mode it adds a window that starts at the epoch date and ends at the formatted
   * tomorrow value; legacy mode sends only categories, subcategories and key.
   */
  private fun buildQuery(key: String, input: Category): HashMap<String, String> {
    val map = HashMap<String, String>()
    map.put("categories", input.categoryString)
    map.put("subcategories", TrackingSource.GOAL.label)
    map.put("key", key)
    if (!isLegacyMode) {
      val fromDate = DateUtils2.getISO8601StringForDate(Date(0L))
      map.put("from", fromDate)
      val beforeDate = DateUtils2.formatTomorrowIso()
      map.put("before", beforeDate)
    }
    return map
  }

  /**
   * Returned as a pair so it can sit directly in the hashMapOf entries of getActiveGoals.
   */
  private fun timeFilter(): Pair<String, String> =
    if (isLegacyMode) {
      "orderBefore" to "9999999999999"
    } else {
      "before" to DateUtils2.formatTomorrowIso()
    }

  /**
   * Returns every page of the user's uncompleted goal messages for the category, with the date
   * filter from timeFilter.
   */
  fun getActiveGoals(category: Category, noCache: Boolean): Single<*> {
    val query = hashMapOf(
      "categories" to category.categoryString,
      "subcategories" to TrackingSource.GOAL.label,
      "completed" to "false",
      timeFilter()
    )

    val src = UserRequests.fetchUser(retrofitServices).flatMap { userModel: UserModel ->
      val luid = userModel.links
      // When the user has no links, the lookup is skipped and null is passed on.
      val messagesLink = ResourceLink.toDecodedServerPath(
        if (luid != null) {
          CollectionPaging.findLinkHref(luid, "http://fenveria.com/rels#messages")
        } else null
      )
      val service2 = retrofitServices.getService(GeneralRetrofitService::class)
      // Only the first request carries the filter query; each later page is fetched from its next
      // link alone.
      CollectionPaging.collectAllPages(
        service2.getMessages(messagesLink, query)
      ) { nextLink ->
        retrofitServices.getService(GeneralRetrofitService::class).getMessages(nextLink)
      }
    }

    // Unless noCache is set, the request goes through the cache keyed by the category
    return if (noCache) {
      src
    } else {
      // singleOrError fails the Single if the cached observable emits nothing or more than one
      // item.
      CacheManager.INSTANCE.getWithAppendKey(src.toObservable(), SyncEndpoint.GET_ACTIVE_USER_GOALS,
                               category.toString(), query)
              .singleOrError()
    }
  }

  /**
   * Asks only for counts ("counts" set to "*") over the same uncompleted goal filter, with no date
   * filter and no cache.
   */
  fun getActiveGoalsCount(category: Category): Single<*> {
    val query = hashMapOf(
      "counts" to "*",
      "categories" to category.categoryString,
      "subcategories" to TrackingSource.GOAL.label,
      "completed" to "false"
    )

    val countSingle = UserRequests.fetchUser(retrofitServices).flatMap { userModel: UserModel ->
      val luid = userModel.links
      val messagesLink = ResourceLink.toDecodedServerPath(
        if (luid != null) {
          CollectionPaging.findLinkHref(luid, "http://fenveria.com/rels#messages")
        } else null
      )
      val service = retrofitServices.getService(GeneralRetrofitService::class)
      service.getCount(messagesLink, query)
    }

    // Takes numberOfEntities from the first data item; empty data or missing counts gives 0. For
    // example, data [CountsModel with 3 entities] yields 3, and data [] yields 0.
    return countSingle.map { collectionModel: CollectionModel<*> ->
      val model = collectionModel.data.firstOrNull() as CountsModel?
      val counts = model?.counts
      val result = counts?.numberOfEntities
      result ?: 0
    }
  }

  /**
   * Each step follows a link from the previous response. The chain is cached under
   * GET_CATALOG_MESSAGE with only the goal key appended and an empty extra map, then mapped to the
   * first data item wrapped in OptionalValue, which holds null when data is empty.
   */
  fun getCatalogGoal(key: String, category: Category): Single<*> {
    return retrofitServices.getService(RootRetrofitService::class).getRoot(2)
            .flatMap { rootModel: RootModel ->
              val luid = rootModel.links
              val catalogLink = ResourceLink.toDecodedServerPath(
                if (luid != null) {
                  CollectionPaging.findLinkHref(luid, "http://fenveria.com/rels#catalog")
                } else {
                  null
                }
              )
              val service = retrofitServices.getService(CatalogRetrofitService::class)
              service.getCatalogRoot(catalogLink)
            }
            .flatMap { catalogRootModel: CatalogRootModel ->
              val luid = catalogRootModel.links
              val messagesLink = ResourceLink.toDecodedServerPath(
                if (luid != null) {
                  CollectionPaging.findLinkHref(luid, "http://fenveria.com/rels#catmessages")
                } else {
                  null
                }
              )
              val service = retrofitServices.getService(CatalogRetrofitService::class)
              service.getCatalogMessages(messagesLink, buildQuery(key, category))
            }
            .let { single ->
              CacheManager.INSTANCE.getWithAppendKey(single.toObservable(), SyncEndpoint.GET_CATALOG_MESSAGE, key,
                                    emptyMap<String, String>()).singleOrError()
            }
            .map { collectionModel: CollectionModel<*> ->
              OptionalValue(collectionModel.data.firstOrNull())
            }
  }

  /**
   * The flag is inverted here, so useCache true calls getActiveGoals with noCache false.
   */
  @Suppress("UNCHECKED_CAST")
  override fun getActiveGoals2(category: Category, useCache: Boolean): Single<CollectionModel<MessageModel>> =
    getActiveGoals(category, !useCache) as Single<CollectionModel<MessageModel>>

  /**
   * The cast matches because the count mapping always produces an Int.
   */
  @Suppress("UNCHECKED_CAST")
  override fun getActiveGoalsCount2(category: Category): Single<Int> =
    getActiveGoalsCount(category) as Single<Int>

  @Suppress("UNCHECKED_CAST")
  override fun getCatalogGoal2(key: String, category: Category): Single<OptionalValue<CatalogMessageModel>> =
    getCatalogGoal(key, category) as Single<OptionalValue<CatalogMessageModel>>
}
