package com.fenveria.network.model

import java.util.Date

/**
 * One sample of a sample upload: the operation to apply (save, replace, delete), the sample type
 * and the span it covers.
 */
abstract class SampleNetwork : BaseUploadResource() {
    abstract val operation: String
    abstract val type: String
    abstract val endTime: Date?
}
