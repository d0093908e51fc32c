package health.mappers

import app.source.SyncSource
import com.fenveria.core.error.FenveriaSdkException
import com.fenveria.network.model.BaseSourceNetwork
import com.samsung.android.sdk.healthdata.HealthData

/**
 * Each subclass maps one Samsung Health data type to and from network models. Mappers stay
 * disabled unless a subclass overrides enabled.
 */
abstract class HealthDataMapper : SyncSource() {

    abstract override fun dataTypeName(): String

    override val name: String
        get() = dataTypeName()

    /** The Samsung Health data type name, as the sync classes read it. */
    open val dataType: String
        get() = dataTypeName()

    abstract fun startTimeKey(): String

    @Throws(FenveriaSdkException::class)
    abstract fun toHealthData(source: BaseSourceNetwork, uuid: String): HealthData

    abstract fun fromHealthData(data: HealthData): List<Any>

    open val enabled: Boolean = false

    open fun isEnabled(): Boolean = enabled

    // Batch conversion is not supported unless a subclass provides it
    open fun mapBySource(source: List<BaseSourceNetwork>, uuid: String): Map<String, List<HealthData>> {
        throw IllegalStateException()
    }

}
