/*
 * Wraps one id string and turns it into a byte blob and back through HealthDataUtil.
 */
package com.fenveria.connections.syvoza.model.samsung

import com.samsung.android.sdk.healthdata.HealthDataUtil

data class SCustomData(val id: String) {

    companion object {
        /**
         * Null input returns null; otherwise the blob is parsed as SCustomData.
         */
        fun create(data : ByteArray?): SCustomData? {
            return if (data != null) {
                HealthDataUtil.getStructuredData(data, SCustomData::class.java) as SCustomData?
            } else {
                null
            }
        }
    }

    /**
     * Reverse of create.
     */
    fun toByteArray(): ByteArray {
        return HealthDataUtil.getJsonBlob(this)
    }
}
