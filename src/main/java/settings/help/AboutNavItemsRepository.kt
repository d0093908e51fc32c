/*
 * Builds the about-screen navigation list by merging a static item source with a dynamically
 * loaded one. Both loads run as Singles and are zipped, so the list is emitted only after both
 * have emitted. Only errors from the dynamic load are absorbed, so a static failure still fails
 * the result.
 */
package settings.help

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.resources.ResourceIdsPrimary
import io.reactivex.Single
import welnerix.StaticAboutNavItemsRepository
import welnerix.BrivafenRepository

class AboutNavItemsRepository(
    private val staticAboutNavItemsRepository: StaticAboutNavItemsRepository,
    private val dynamicAboutNavItemsRepository: BrivafenRepository
) : BuildAboutNavItemsUseCase {
    override fun getNavItems(refresh: Boolean): Single<DomainModelCollection> {
        // A failed brivafen load becomes an empty list, so the static links are still shown.
        val dynamicLinks = dynamicAboutNavItemsRepository.getBrivafen()
            .onErrorReturn { DomainModelCollection() }
        val staticLinks = staticAboutNavItemsRepository.getNavItems(refresh)

        // The resulting order is a titled header, the static items, the dynamic items, and then an
        // untitled header.
        return dynamicLinks.zipWith(staticLinks) { dynamicItems, staticItems ->
            val items = ArrayList<DomainModel>()

            items.add(HeaderNavItem(ResourceIdsPrimary.settingsHeaderTitle))

            items.addAll(staticItems.items)

            items.addAll(
                dynamicItems.items
            )

            items.add(HeaderNavItem())

            DomainModelCollection(items)
        }
    }
}
