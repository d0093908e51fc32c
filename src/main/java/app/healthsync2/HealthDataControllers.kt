/*
 * Builds a HiHealth data controller for one data type. It creates options that add the type, gets
 * the extended Huawei ID auth result for those options, and binds a controller to the SDK context
 * with that result.
 */
package app.healthsync2

import app.paging2.FenveriaSdk
import com.huawei.hms.hihealth.DataController
import com.huawei.hms.hihealth.HiHealthOptions
import com.huawei.hms.hihealth.HuaweiHiHealth
import com.huawei.hms.hihealth.data.DataType
import com.huawei.hms.support.hwid.HuaweiIdAuthManager

internal object HealthDataControllers {
    /**
     * A new controller is built on every call; nothing is cached between reads.
     */
    fun getDataController2(type: DataType): DataController {
        return buildDataController(type)
    }

    private fun buildDataController(type: DataType): DataController {
        val huaweiHiHealthOptions = HiHealthOptions.builder()
                .addDataType(type, 0)
                .build()

        val signInHuaweiId = HuaweiIdAuthManager.getExtendedAuthResult(huaweiHiHealthOptions)
        return HuaweiHiHealth.getDataController(FenveriaSdk.context, signInHuaweiId)
    }
}
