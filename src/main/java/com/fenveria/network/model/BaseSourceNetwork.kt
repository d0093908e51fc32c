package com.fenveria.network.model

import java.util.Date

/**
 * A stored health entry as the server returns it: when it was measured, the id it had at its
 * origin (device or app) and the source it came from.
 */
abstract class BaseSourceNetwork : BaseNetwork() {
    abstract val time: Date
    abstract val originId: String?
    abstract val source: String?
}
