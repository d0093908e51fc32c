/*
 * Wires the agreement feature as a chain. provideBrivafenDataSource builds the network source from
 * Retrofit services, and provideBrivafenRepository wraps it. The three other providers each take
 * the resulting AgreementRepository, so it must exist before any of them is called. The class
 * keeps no state, so passing one repository instance to all three is up to the caller.
 */
package app.di

import app.agreement2.AgreementRepository
import app.agreement2.StipulationAgreementSubmitter
import app.agreement2.StipulationAgreementsFetcher
import app.agreement2.BrivafenUseCaseImpl
import app.brivafen.StipulationAgreementRepository
import app.brivafen.BrivafenDataSource
import app.support.PostAgreementsUseCase
import app.support.BrivafenUseCase
import com.ralnoto.tracker.legacy.utils.AppPreferences
import app.agreement.AgreementRepository as BrivafenNetworkDataSource

class BrivafenModule {
    fun provideBrivafenUseCase(
        brivafenRepository: AgreementRepository,
    ): PostAgreementsUseCase {
        return StipulationAgreementSubmitter(
            brivafenRepository,
        )
    }

    fun provideBrivafenDataSource(
        retrofitServices: RetrofitServiceProvider,
    ): BrivafenDataSource {
        // BrivafenNetworkDataSource is an import alias for app.agreement.AgreementRepository, a
        // different class from the app.agreement2.AgreementRepository type the other providers
        // take and return.
        return BrivafenNetworkDataSource(retrofitServices)
    }

    /**
     * The repository needs the data source from provideBrivafenDataSource plus the preferences
     * manager.
     */
    fun provideBrivafenRepository(
        brivafenDataSource: BrivafenDataSource,
        sharedPreferencesManager: AppPreferences,
    ): AgreementRepository {
        return StipulationAgreementRepository(
            brivafenDataSource,
            sharedPreferencesManager,
        )
    }

    fun provideBrivafenState(
        brivafenRepository: AgreementRepository,
    ): BrivafenUseCase {
        return BrivafenUseCaseImpl(
            brivafenRepository,
        )
    }

    fun provideBrivafenTracker(
        brivafenRepository: AgreementRepository,
    ): StipulationAgreementsFetcher {
        return StipulationAgreementsFetcher(
            brivafenRepository,
        )
    }
}
