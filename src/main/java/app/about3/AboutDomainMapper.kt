/*
 * Turns help-menu domain items into about-screen list rows. toUiModel sends headers to a header
 * row and links to toTitleUiModel. Anything else is logged and mapped to null.
 */
package app.about3

import app.domain.DomainModel
import com.ralnoto.tracker.legacy.utils.Logger2
import listitem.UiModel
import settings.help.HeaderNavItem
import settings.help.LinkNavItem

abstract class AboutDomainMapper : AboutNavUiModelMapper {

    private fun toTitleUiModel(item: LinkNavItem): UiModel {
        val staticItemType = item.subtitle
        // When a subtitle is present, it becomes the static item type and the URL is dropped.
        // Otherwise the row keeps the URL instead.
        return if (staticItemType != null) {
            AboutNavTitleUiModel(item.iconResId, item.title, staticItemType)
        } else AboutNavTitleUiModel(item.iconResId, item.title, null, item.url)
    }


    protected fun toUiModel(domainModel: DomainModel): UiModel? {
        return when (domainModel) {
            is HeaderNavItem ->
                AboutNavHeaderUiModel(domainModel.titleResId)

            is LinkNavItem ->
                toTitleUiModel(domainModel)

            else -> {
                Logger2.logInfo("Invalid domain model: $domainModel")
                null
            }
        }
    }

}
