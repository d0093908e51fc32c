package app.sdk

import android.content.Context
import app.paging2.FenveriaSdk

/**
 * Hands out the application context that the SDK was initialised with, for code that reaches it
 * as SdkContextProvider.instance.getContext().
 */
object SdkContextProvider {

    val instance: SdkContextProvider
        get() = this

    /** Throws IllegalStateException while the SDK is not initialised. */
    fun getContext(): Context = FenveriaSdk.context
}
