/*
 * Fetches the current user in two steps: first the root resource, then the user resource that the
 * root links to.
 */
package app.network

import app.di.RetrofitServiceProvider
import app.links.CollectionPaging
import app.network3.ResourceLink
import com.ralnoto.tracker.shared.network.models.UserModel
import com.ralnoto.tracker.shared.network.services.interfaces.GeneralRetrofitService
import com.ralnoto.tracker.shared.network.services.interfaces.RootRetrofitService
import io.reactivex.Single

object UserRequests {

  fun fetchUser(retrofitServices: RetrofitServiceProvider): Single<UserModel> {
    val rootService = retrofitServices.getService(RootRetrofitService::class)

    // Finds the user rel among the root's links, turns its href into a server path and requests
    // that path.
    return rootService.getRoot(2).flatMap { rootList ->
      val userLink = ResourceLink.toDecodedServerPath(
        rootList.links?.let { CollectionPaging.findLinkHref(it, "http://fenveria.com/rels#user") }
      )

      retrofitServices.getService(GeneralRetrofitService::class).getUser(userLink)
    }
  }
}
