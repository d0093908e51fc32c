package ui.base

import android.content.Context

/**
 * Prepares a map provider's library before maps or camera updates are made.
 */
interface MapsInitializer2 {
    fun initialize(context: Context)
}
