package app.handlers

import app.completion.BaseDispatcher
import app.completion.DelayDispatcher

/**
 * Sealed, so every subclass must be in this package and module.
 */
sealed class MainDispatcher : BaseDispatcher(), DelayDispatcher
