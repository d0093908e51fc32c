package settings.help

import app.domain.DomainModelCollection
import io.reactivex.Single

/**
 * Builds the whole about/help list.
 */
interface BuildAboutNavItemsUseCase {

    fun getNavItems(refresh: Boolean): Single<DomainModelCollection>
}
