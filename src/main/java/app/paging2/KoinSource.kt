package app.paging2

import org.koin.core.Koin

/**
 * The graph itself, for the SDK entry points that read it as currentSource().koin.
 */
internal val Koin.koin: Koin
    get() = this
