/*
 * Dagger module that binds app-level interfaces to concrete classes: each @Provides method either
 * wraps an injected dependency, such as ArticlesRepository or the application Context, or
 * constructs an object with no inputs. None of the methods carries a scope annotation, so Dagger
 * calls them again for every injection request.
 */
package app.di.factories

import android.content.Context
import android.content.Intent
import app.articles.sections.ArticlesDataSource
import app.articles.sections.CategorySectionsUseCase
import app.articles2.ArticlesRepository
import app.core.IntentResolver
import app.dashboard4.AppPreferences
import app.dashboard4.ArticlesSectionMapper
import app.dashboard4.DefaultCache
import app.dashboard4.GoalListRouter
import app.dashboard4.NullSectionMapper
import app.health.EmptyPrivacyPolicyProvider
import app.imageloading.ImageLoader
import brand.BrandTheme
import dagger.Module
import dagger.Provides
import comparison.GetComparisonSectionUseCase

@Module
class CoreModule {

    @Provides
    fun provideArticlesRepository(articlesRepository: ArticlesRepository): ArticlesDataSource {
        return CategorySectionsUseCase(articlesRepository)
    }

    @Provides
    fun provideNavigator(): GetComparisonSectionUseCase = EmptyPrivacyPolicyProvider()

    @Provides
    fun provideGoalListRouter(
        brandManager: BrandTheme,
        deeplinkingResolver: IntentResolver,
        imageDownloadService: ImageLoader,
        goalListActivityIntent: Intent
    ): GoalListRouter {
        // GoalListRouter receives the four graph values in parameter order; the Intent has to be
        // bound elsewhere in the graph for this provider to resolve.
        return GoalListRouter(
            brandManager,
            deeplinkingResolver,
            imageDownloadService,
            goalListActivityIntent
        )
    }

    @Provides
    fun provideAppPreferences(appContext: Context): AppPreferences {
        return ArticlesSectionMapper(appContext)
    }

    @Provides
    fun provideDefaultCache(): DefaultCache = NullSectionMapper()
}
