/*
 * Reads and writes the user's smoking status through the lifestyles collection linked from the
 * user resource. Both operations first fetch the user on the io scheduler and resolve the
 * lifestyles link path, failing with IllegalStateException if the user has no links or no such
 * link. Saving uploads a body stamped with the current time. Reading asks for up to 25 entries
 * modified before now and reduces them to a two-item list, delivered on the main thread.
 */
package app.lifestyles

import app.di.RetrofitServiceProvider
import app.domain.DomainModelCollection
import app.futures.AppSchedulers
import app.links.CollectionPaging
import app.smoking.SettingsRepository
import app.smoking.SmokingHeaderItem
import app.smoking.SmokingStatusItem
import app.smoking.SmokingUnknownItem
import app.tags2.HealthRepositoryImpl
import com.ralnoto.tracker.legacy.utils.DateUtils2
import com.ralnoto.tracker.shared.network.models.CollectionModel
import com.ralnoto.tracker.shared.network.models.LifestylesModel
import com.ralnoto.tracker.shared.network.models.LifestylesRequestBody
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.LifestylesRetrofitService

internal class LifestylesRepositoryImpl(
  userDataSource: HealthRepositoryImpl,
  private val retrofitServices: RetrofitServiceProvider
) : SettingsRepository {

  private val userDataSource = userDataSource

  /**
   * Unlike getSmokingHistory, this chain never switches to the main thread, so subscribers receive
   * the upload result off it.
   */
  override fun saveSmokingStatus(smoking: Boolean) =
      userDataSource.getUser()
          .subscribeOn(AppSchedulers.io())
          .flatMap { user: UserModel ->
            val path = user.links?.let { links -> CollectionPaging.findLinkPath(links, REL_LIFESTYLES) }
                ?: throw IllegalStateException()
            // The path comes from the user's own links, so the endpoint follows whatever the user
            // resource advertises.
            retrofitServices
                .getService(LifestylesRetrofitService::class)
                .uploadLifestyleObservable(path, buildLifestylesRequestBody(smoking))
          }

  override fun getSmokingHistory() =
    userDataSource.getUser()
      .subscribeOn(AppSchedulers.io())
      .flatMap { user: UserModel ->
        val path = user.links?.let { links -> CollectionPaging.findLinkPath(links, REL_LIFESTYLES) }
            ?: throw IllegalStateException()
        retrofitServices
            .getService(LifestylesRetrofitService::class)
            .getLifestyles(path,
                mapOf("limit" to "25",
                    "modifiedBefore" to DateUtils2.formatNow()))
      }
      .observeOn(AppSchedulers.mainThread())
      .map { toSmokingHistory(it) }

  /**
   * One formatNow() value fills every date field in either branch, so all of them carry the same
   * timestamp.
   */
  fun buildLifestylesRequestBody(smoking: Boolean) =
    DateUtils2.formatNow().let {
      // Starting sets smokingNow and validSince; stopping sets smokingNow false, smoking true and
      // quitSince instead.
      when (smoking) {
        true -> LifestylesRequestBody(
          smokingNow = true,
          validSince = it,
          manualCreate = it
        )
        else -> LifestylesRequestBody(
          smokingNow = false,
          smoking = true,
          quitSince = it,
          manualCreate = it
        )
      }
    }

  fun toSmokingHistory(it: CollectionModel<LifestylesModel?>): DomainModelCollection {
    // Takes the first entry with a non-null smokingNow, in the order the service returned them;
    // null data, an empty list or no such entry gives null.
    val smokingNow =
        it.data?.firstOrNull { lifestylesModel -> lifestylesModel?.smokingNow != null }?.smokingNow
    // The result always has two items: the header, then a status item, or an unknown item when
    // smokingNow is null.
    return DomainModelCollection(
        items =
            if (smokingNow == null)
                listOf(
                    SmokingHeaderItem(),
                    SmokingUnknownItem()
                )
            else
                listOf(
                    SmokingHeaderItem(),
                    SmokingStatusItem(smoking = smokingNow)
                ))
  }

  companion object {
    private const val REL_LIFESTYLES = "http://fenveria.com/rels#lifestyles"
  }
}
