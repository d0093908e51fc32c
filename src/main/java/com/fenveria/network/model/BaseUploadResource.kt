package com.fenveria.network.model

import java.util.Date

/**
 * A health entry to upload: its time, the id it has at its origin and the source it comes from.
 */
abstract class BaseUploadResource {
    abstract val time: Date?
    abstract val originId: String?
    abstract val source: String?
}
