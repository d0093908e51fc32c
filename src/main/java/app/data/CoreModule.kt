/*
 * Declares seven singletons for Koin; each one is created once, on first request, and then shared.
 */
package app.data

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The SDK's repositories over the network layer of NetworkModule.
 */
object CoreModule {

    /**
     * Every constructor argument is a get(), so each type they need must be defined in a loaded
     * module, or creation fails.
     */
    fun module(): Module = module {
        single { RootRepository(get()) }
        single { UserRepository(get()) }
        single { SessionManager(get(), get(), get()) }
        single { SessionRepository(get()) }
        single { SessionInterceptorFactory(get()) }
        single { HealthRepository(get(), get(), get()) }
        single { MoveSyncRepository(get(), get()) }
    }
}
