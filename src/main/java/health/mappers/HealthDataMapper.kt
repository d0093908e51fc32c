package health.mappers

import sync.SyncSource
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData

/**
 * Each subclass maps one Samsung Health data type to and from network models. Mappers stay
 * disabled unless a subclass overrides enabled.
 */
abstract class HealthDataMapper : SyncSource() {

    abstract override fun dataTypeName(): String

    abstract fun startTimeKey(): String

    @Throws(FenveriaSdkException::class)
    abstract fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData

    abstract fun fromHealthData(data: HealthData): List<Any>

    open val enabled: Boolean = false

    // Batch conversion is not supported unless a subclass provides it
    open fun toHealthDataMap(source: List<*>, uuid: String): Map<*, *> {
        throw IllegalStateException()
    }

}
