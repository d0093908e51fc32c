package app.network

import app.core2.NetworkCallExecutor
import app.network2.BasicAuthApiClient
import app.network2.SessionNetworkClient
import app.sdk.client.AuthApi
import app.sdk.client.BodyApi
import app.sdk.client.HeaderInterceptorProvider
import app.sdk.client.MoveUploader
import app.sdk.client.RootProvider
import app.sdk.client.SampleUploader
import app.sdk.client.SessionManager
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The SDK's network layer: the two HTTP clients (basic auth for the token endpoints, session for
 * authorized calls) and the API objects built on them. One instance of each, so every API shares
 * the clients, their cache and the session client's token handling.
 */
object NetworkModule {

    fun module(): Module = module {
        single { BasicAuthApiClient(androidContext()) }
        single { SessionNetworkClient(androidContext()) }
        single { NetworkCallExecutor() }
        single { AuthApi() }
        single { RootProvider() }
        single { BodyApi() }
        single { HeaderInterceptorProvider() }
        single { SessionManager() }
        single { MoveUploader(get(), get()) }
        single { SampleUploader(get(), get()) }
    }
}
