/*
 * Builds program, article, session and UI-mapping objects from collaborators the caller passes in,
 * and each provider returns its result under a wider declared type. The providers hold no state.
 * Within this module, one provider depends on another in a single place: provideSelriTix takes the
 * ProgramSource type that provideSessionsDataSource returns, so that source has to be built before
 * provideSelriTix is called.
 */
package app.di

import android.content.Context
import app.imageloading.ImageLoader
import programs.ProgramRepository
import app.programs.presentation.ProgramUiMapper
import app.programs.presentation.ProgramUiMapperImpl
import app.partner.content.ProgramDetailsRepository
import app.programs.sessions.PelroLixRepositoryImpl
import app.pelrolix.PelroLixRepository
import programs2.ProgramsRepository
import app.program.details.ProgramDetailsAdapter
import app.session.SessionStateMapper
import brand.BrandTheme
import datasource.CatalogUriDataSource
import program.repository.ProgramsDataSource
import app.programs2.ProgramSource
import ui.article.ArticleDetailAdapter
import ui.mapping.UiModelMapper

abstract class AppModule {

    /**
     * Every provider is a member of the companion object, so callers reach them as
     * AppModule.provideX() without an instance; the abstract class itself declares nothing else.
     */
    companion object {

        fun provideAssetRepository(
            brandManager: BrandTheme,
            imageDownloadService: ImageLoader,
        ): ArticleDetailAdapter {
            return ArticleDetailAdapter(
                brandManager,
                imageDownloadService,
            )
        }

        fun provideProgramsRepository(
            programsDataSource: ProgramsDataSource,
            catalogUriDataSource: CatalogUriDataSource,
        ): ProgramDetailsRepository {
            // Returns the programs2 ProgramsRepository under the ProgramDetailsRepository type, so
            // callers depend only on that type.
            return ProgramsRepository(programsDataSource, catalogUriDataSource)
        }

        fun provideBrandImageRepository(
            brandManager: BrandTheme,
            imageDownloadService: ImageLoader,
        ): ProgramDetailsAdapter {
            return ProgramDetailsAdapter(
                    brandManager,
                imageDownloadService,
            )
        }

        fun provideNotificationsHelper(appContext: Context): UiModelMapper {
            return UiModelMapper(
                appContext,
            )
        }

        fun provideContextHelper(context: Context): SessionStateMapper {
            return SessionStateMapper(context)
        }

        fun provideSelriTix(
            selriTixDataSource: ProgramSource,
        ): PelroLixRepository {
            // Its ProgramSource argument has the type that provideSessionsDataSource below
            // returns.
            return PelroLixRepositoryImpl(selriTixDataSource)
        }

        /**
         * Wraps the Retrofit services in ProgramRepository. A new instance is built on each call.
         */
        fun provideSessionsDataSource(
            retrofitServices: RetrofitServiceProvider,
        ): ProgramSource {
            return ProgramRepository(retrofitServices)
        }

        fun provideNoOpHelper(): ProgramUiMapper {
            // Needs no collaborators; ProgramUiMapperImpl is built with an empty argument list.
            return ProgramUiMapperImpl()
        }
    }
}
