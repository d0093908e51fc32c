package welnerix

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * The fixed entries of the about/help list.
 */
interface StaticAboutNavItemsRepository {

    fun getNavItems(showSupport: Boolean): Single<DomainModelCollection>
}
