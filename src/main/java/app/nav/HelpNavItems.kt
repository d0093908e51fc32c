/*
 * Builds a fixed list of help-screen navigation entries and emits it once through an RxJava
 * Single. Each link item pairs a string resource with a tag subtitle, and the support entries are
 * added only when showSupport is true.
 */
package app.nav

import app.domain.DomainModel
import app.domain.DomainModelCollection
import app.about.domain.AboutNavSubtitleDomainModel
import app.res.ids.StringResIds
import io.reactivex.Single
import settings.help.LinkNavItem
import welnerix.StaticAboutNavItemsRepository

class HelpNavItems : StaticAboutNavItemsRepository {
    override fun getNavItems(showSupport: Boolean): Single<DomainModelCollection> {
        val staticNavItemsList = arrayListOf<DomainModel>()
        staticNavItemsList.add(LinkNavItem(StringResIds.dateLabel, subtitle = "HELP"))
        // With showSupport false the list has five items. With true it has seven, because the
        // support link and a subtitle entry are inserted right after HELP.
        if (showSupport) {
            staticNavItemsList.add(LinkNavItem(StringResIds.subtitleLabel, subtitle = "SUPPORT"))
            staticNavItemsList.add(AboutNavSubtitleDomainModel(StringResIds.unitLabel))
        }
        staticNavItemsList.add(LinkNavItem(StringResIds.unitLabelShort, subtitle = "ABOUT"))
        staticNavItemsList.add(LinkNavItem(StringResIds.titleLabel, subtitle = "SCIENCE"))
        staticNavItemsList.add(LinkNavItem(StringResIds.emptyValueLabel, subtitle = "RATE_APP"))
        staticNavItemsList.add(LinkNavItem(StringResIds.timeLabel, subtitle = "LEGAL_NOTICE"))

        return Single.just(DomainModelCollection(staticNavItemsList))
    }
}
