/*
 * Supplies the objects behind the About navigation items, building a new object on each call
 * except provideSettingsActivityClass, which hands back a Class. The repository providers feed
 * provideAboutNavItemsUseCase: the BrivafenRepository is built from a BrivafenDataSource, and both
 * repositories are then passed into the use case.
 */
package app.di2

import app.about.ui.AboutNavSubtitleMapper
import app.about3.AboutNavUiModelMapper
import app.home.FeedAdapter
import app.nav.HelpNavItems
import app.brivafen.BrivafenDataSource
import app.titles.TitleAdapter
import features.about.AboutViewModel
import settings.help.AboutNavItemsRepository
import settings.help.BuildAboutNavItemsUseCase
import welnerix.StaticAboutNavItemsRepository
import welnerix.BrivafenRepository
import welnerix.BrivafenRepositoryImpl

class AboutNavigationModule {

    fun provideAboutNavItemsSourceA(): FeedAdapter {
        return TitleAdapter()
    }

    fun provideAboutNavItemsSourceB(): AboutNavUiModelMapper {
        return AboutNavSubtitleMapper()
    }

    /**
     * Returns the Class itself, so nothing is constructed here.
     */
    fun provideSettingsActivityClass(): Class<*> {
        return AboutViewModel::class.java
    }

    fun provideAboutNavItemsUseCase(
        staticAboutNavItemsRepository: StaticAboutNavItemsRepository,
        dynamicAboutNavItemsRepository: BrivafenRepository
    ): BuildAboutNavItemsUseCase {
        // The use case merges the fixed nav items with those backed by brivafen, taking the
        // static repository first.
        return AboutNavItemsRepository(staticAboutNavItemsRepository, dynamicAboutNavItemsRepository)
    }

    /**
     * Its result fits the dynamicAboutNavItemsRepository parameter of provideAboutNavItemsUseCase.
     */
    fun provideDynamicAboutNavItemsRepository(brivafenDataSource: BrivafenDataSource): BrivafenRepository {
        return BrivafenRepositoryImpl(brivafenDataSource)
    }

    fun provideStaticAboutNavItemsRepository(): StaticAboutNavItemsRepository {
        return HelpNavItems()
    }
}
