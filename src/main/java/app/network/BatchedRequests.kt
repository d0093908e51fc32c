package app.network

import com.ralnoto.tracker.shared.network.models.CollectionModel
import io.reactivex.Single
import java.net.URLEncoder

object BatchedRequests {

  fun collectByIds(
    requestsExecutor: (Map<String, String>) -> Single<out CollectionModel<*>?>,
    idList: List<String>,
    queryParams: Map<String, String> = HashMap(),
    idParamKey: String = "ids"
  ): Single<*> {
    // chunk size is the requested limit, at most 50
    val ql = Integer.parseInt(queryParams["limit"] ?: "50").coerceAtMost(50)

    // Example: 120 ids and no limit give chunks of 50, 50 and 20; no ids means no requests and an
    // empty list.
    val chunkRequests = idList
      .chunked(ql)
      .map { idsListPart ->
        // each chunk gets its own copy of the original params
        val paramCopy = HashMap(queryParams)
        // Overwrites a larger requested limit with the capped value.
        paramCopy["limit"] = ql.toString()
        paramCopy[idParamKey] = idsListPart.joinToString(",")

        requestsExecutor(paramCopy)
      }

    // concat runs chunks one after another, keeping result order.
    val allRequestCompleteObservable = Single
      .concat(chunkRequests)
      .toList()

    return allRequestCompleteObservable.flatMap { responseModels ->
      val flattenedData = responseModels
        .flatMap { obj -> obj?.data ?: emptyList() }

      Single.just(flattenedData)
    }
  }


  /**
   * collectByIds for one item type: the items of all chunks, in the order of the ids. Null ids are
   * left out.
   */
  @Suppress("UNCHECKED_CAST")
  fun <T> collectByIds2(
    requestsExecutor: (MutableMap<String, String>) -> Single<out CollectionModel<T>?>,
    idList: List<String?>,
    queryParams: MutableMap<String, String> = HashMap(),
    idParamKey: String = "ids"
  ): Single<List<T>> =
    collectByIds({ params -> requestsExecutor(HashMap(params)) }, idList.filterNotNull(), queryParams, idParamKey) as Single<List<T>>

  /** This object, for callers that reach it as BatchedRequests.instance. */
  val instance: BatchedRequests
    get() = this

  fun buildQueryString(params: Map<String, String>): String {
    val paramsList = ArrayList<String>()
    for ((key, value) in params) {
      if (value.length > 0) {
        paramsList.add("${key}=${URLEncoder.encode(value, "UTF-8")}")
      }
    }

    return if (paramsList.isEmpty()) {
      ""
    } else {
      paramsList.joinToString("&", "?")
    }
  }


}
