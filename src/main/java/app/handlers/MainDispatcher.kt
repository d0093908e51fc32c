@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.handlers

import kotlinx.coroutines.MainCoroutineDispatcher as BaseDispatcher
import kotlinx.coroutines.Delay as DelayDispatcher

/**
 * Sealed, so every subclass must be in this package and module.
 */
sealed class MainDispatcher : BaseDispatcher(), DelayDispatcher
