/*
 * Sealed base for main-thread coroutine dispatchers that also support delays.
 */
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package app.handlers

import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.Delay

sealed class MainDispatcher : MainCoroutineDispatcher(), Delay
