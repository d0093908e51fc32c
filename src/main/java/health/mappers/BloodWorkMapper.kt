/*
 * Maps lab blood work between the app's network records and several Samsung Health data types.
 * Writing goes through mapBySource, which splits each BloodWorkNetwork into per-type HealthData
 * lists, scales some values and keeps only types with write permission. Reading works per data
 * type: fromHealthData reads the value under datKey, and toUploadNetwork turns it back into an
 * upload record, undoing the scaling.
 */
package health.mappers

import app.keys.addSyvoZaPrefix
import app.rx.DateOfBirthFormatter
import app.syvoza.SyvoZaSync
import app.syvoza.sync.LipidType
import com.fenveria.connections.syvoza.model.samsung.SBloodGlucose
import com.fenveria.connections.syvoza.model.samsung.SBloodValue
import com.fenveria.connections.syvoza.model.samsung.SCustomData
import com.fenveria.network.model.BaseSourceNetwork
import com.fenveria.network.model.BloodWorkNetwork
import com.fenveria.network.model.BloodWorkToUploadNetwork
import com.samsung.android.sdk.healthdata.HealthData
import java.util.Date

/**
 * dataType selects the read branch in fromHealthData, and datKey names the float field that holds
 * the measurement.
 */
class BloodWorkMapper(override val dataType: String, private val datKey: String) : HealthDataMapper() {

    /**
     * Only the secondary constructor sets this, and mapBySource reads it, so mapBySource on an
     * instance from the primary constructor throws UninitializedPropertyAccessException.
     */
    lateinit var writePermission: List<SyvoZaSync.HealthDataType>;

    override fun dataTypeName(): String = dataType

    private val isCumulative = true

    /**
     * Instances from this constructor have empty dataType and datKey, while instances from the
     * primary constructor lack writePermission, so each kind supports only the calls whose state
     * it sets.
     */
    constructor(writePermission: List<SyvoZaSync.HealthDataType>) : this("","") {
        this.writePermission = writePermission
    }

    /**
     * isCumulative is a constant true, so this mapper always reports itself enabled.
     */
    override fun isEnabled(): Boolean {
        return isCumulative
    }

    val timeOffsetKey: String
        get() = "time_offset"

    override fun startTimeKey(): String {
        return "start_time"
    }

    override fun toHealthData(network: BaseSourceNetwork, uuid: String): HealthData {
        // buildHealthDataUnsupported always throws IllegalStateException, so this never returns; a
        // non-BloodWorkNetwork argument fails the cast first with ClassCastException.
        return buildHealthDataUnsupported(network as BloodWorkNetwork, uuid)!!
    }

    override fun fromHealthData(data: HealthData): List<SBloodValue> {
        return when (dataType) {
            "com.samsung.health.blood_glucose" -> {
                val bg = SBloodGlucose(
                    data.getInt("meal_type"),
                    data.getString("datauuid"),
                    data.getLong(startTimeKey()),
                    data.getFloat(datKey),
                    SCustomData.create(data.getBlob("custom")),
                )
                return listOf(bg)
            }
            else -> {
                val value = SBloodValue(
                    data.getString("datauuid"),
                    data.getLong(startTimeKey()),
                    data.getFloat(datKey),
                    SCustomData.create(data.getBlob("custom")),
                )
                return listOf(value)
            }
        }

    }

    /**
     * Each record is checked for seven fields, so one record can add entries to up to six lists,
     * and non-BloodWorkNetwork sources are skipped.
     */
    override fun mapBySource(source: List<BaseSourceNetwork>, uuid: String): Map<String, List<HealthData>> {
        val hdlc = ArrayList<HealthData>()
        val ldlc = ArrayList<HealthData>()
        val triglyceride = ArrayList<HealthData>()
        val hba1c = ArrayList<HealthData>()
        val albumin = ArrayList<HealthData>()
        val glucose = ArrayList<HealthData>()


        source.filterIsInstance<BloodWorkNetwork>().forEach {
            if (it.hdl != null && writePermission.contains(SyvoZaSync.HealthDataType.HDLC)) {
                // Lipid values are multiplied by a fixed factor before storage; hdl 1.5 becomes
                // 58.005, and toUploadNetwork divides by the same 38.67 to get 1.5 back.
                hdlc.add(buildLipidData(it, "hdlc", uuid, it.hdl!!.toFloat() * 38.67f))
            }
            if (it.ldl != null && writePermission.contains(SyvoZaSync.HealthDataType.LDLC)) {
                ldlc.add(buildLipidData(it, "ldlc", uuid, it.ldl!!.toFloat() * 38.67f))
            }
            if (it.tgl != null && writePermission.contains(SyvoZaSync.HealthDataType.TRIGLYCERIDE)) {
                // Triglyceride uses its own factor, so 2.0 becomes 177.12.
                triglyceride.add(buildLipidData(it, "triglyceride", uuid, it.tgl!!.toFloat() * 88.56f))
            }
            if (it.a1c != null && writePermission.contains(SyvoZaSync.HealthDataType.HBA1C)) {
                hba1c.add(buildLipidData(it, "hba1c", uuid, it.a1c!!.toFloat()))
            }
            if (it.alb != null && writePermission.contains(SyvoZaSync.HealthDataType.ALBUMIN)) {
                // Albumin is scaled by 0.1, so 40 becomes 4.0, while HbA1c above is stored
                // unchanged.
                albumin.add(buildLipidData(it, "albumin", uuid, it.alb!!.toFloat() * 0.1f))
            }

            // Both glucose kinds need the BLOOD_GLUCOSE permission and share one list, and only
            // the fasting one is tagged with a meal type.
            if (it.fbg != null && writePermission.contains(SyvoZaSync.HealthDataType.BLOOD_GLUCOSE)) {
                glucose.add(buildFastingGlucoseData(it, uuid))
            }
            if (it.cbg != null && writePermission.contains(SyvoZaSync.HealthDataType.BLOOD_GLUCOSE)) {
                glucose.add(buildGlucoseData(it, uuid));
            }

        }

        // Types with no entries are left out, so input with no permitted values gives an empty
        // map.
        val result = mutableMapOf<String, List<HealthData>>()

        if (hdlc.size > 0) {
            result["com.samsung.health.hdlc"] = hdlc
        }
        if (ldlc.size > 0) {
            result["com.samsung.health.ldlc"] = ldlc
        }
        if (triglyceride.size > 0) {
            result["com.samsung.health.triglyceride"] = triglyceride
        }
        if (hba1c.size > 0) {
            result["com.samsung.health.hba1c"] = hba1c
        }
        if (albumin.size > 0) {
            result["com.samsung.health.albumin"] = albumin
        }

        if (glucose.size > 0) {
            result["com.samsung.health.blood_glucose"] = glucose
        }

        return result
    }

    /**
     * The lipid type picks which single value slot receives the stored value, divided by the
     * factor used when writing, and every other slot stays null.
     */
    fun toUploadNetwork(data: SBloodValue, value: LipidType, source: String): BloodWorkToUploadNetwork {
        return when (value) {
            LipidType.HDLC -> BloodWorkToUploadNetwork(Date(data.startTime), addSyvoZaPrefix(data.uuid), data.value / 38.67f, null, null, null, null, null, null, source)
            LipidType.LDLC -> BloodWorkToUploadNetwork(Date(data.startTime), addSyvoZaPrefix(data.uuid), null, data.value / 38.67f, null, null, null, null, null, source)
            LipidType.TRIGLYCERIDE -> BloodWorkToUploadNetwork(Date(data.startTime), addSyvoZaPrefix(data.uuid), null, null, data.value / 88.56f, null, null, null, null, source)
            LipidType.HBA1C -> BloodWorkToUploadNetwork(Date(data.startTime), addSyvoZaPrefix(data.uuid), null, null, null, null, null, data.value, null, source)
            LipidType.ALBUMIN -> BloodWorkToUploadNetwork(Date(data.startTime), addSyvoZaPrefix(data.uuid), null, null, null, null, null, null, data.value / 0.1f, source)
            LipidType.GLUCOSE -> {
                // The cast throws ClassCastException unless the value came from the blood glucose
                // branch of fromHealthData.
                val mealType = (data as SBloodGlucose).mealType
                when (mealType) {
                    // Meal type 80001, the value buildFastingGlucoseData writes, fills one glucose
                    // slot, and any other meal type fills the following slot.
                    80001 -> BloodWorkToUploadNetwork(
                        Date(data.startTime),
                        addSyvoZaPrefix(data.uuid),
                        null,
                        null,
                        null,
                        data.value,
                        null,
                        null,
                        null,
                        source
                    )
                    else -> BloodWorkToUploadNetwork(
                        Date(data.startTime),
                        addSyvoZaPrefix(data.uuid),
                        null,
                        null,
                        null,
                        null,
                        data.value,
                        null,
                        null,
                        source
                    )
                }
            }
        }
    }

    private fun buildGlucoseData(network: BloodWorkNetwork, uuid: String): HealthData {
        val data = HealthData()

        // The non-null assertion relies on mapBySource having checked cbg, and no meal type is
        // written for this reading.
        data.putFloat("glucose", network.cbg!!)
        data.putInt("measurement_type", -1)
        data.putLong(startTimeKey(), network.time.time)
        data.putLong(timeOffsetKey, DateOfBirthFormatter.timeOffset(network.time.time))
        data.setSourceDevice(uuid)
        data.putBlob("custom", SCustomData(network.id).toByteArray())

        return data
    }

    private fun buildFastingGlucoseData(network: BloodWorkNetwork, uuid: String): HealthData {
        val data = HealthData()

        // Differs from buildGlucoseData only in the source field and the fixed meal type that
        // toUploadNetwork checks.
        data.putFloat("glucose", network.fbg!!)
        data.putInt("measurement_type", -1)
        data.putInt("meal_type", 80001) //fasting
        data.putLong(startTimeKey(), network.time.time)
        data.putLong(timeOffsetKey, DateOfBirthFormatter.timeOffset(network.time.time))
        data.setSourceDevice(uuid)
        data.putBlob("custom", SCustomData(network.id).toByteArray())

        return data
    }

    /**
     * Shared by the five lipid-style types; key is the Samsung field name and value has already
     * been converted by the caller.
     */
    private fun buildLipidData(network: BloodWorkNetwork, key: String, uuid: String, value: Float): HealthData {
        val data = HealthData()

        data.putFloat(key, value)
        data.putLong(startTimeKey(), network.time.time)
        data.putLong(timeOffsetKey, DateOfBirthFormatter.timeOffset(network.time.time))
        data.setSourceDevice(uuid)
        data.putBlob("custom", SCustomData(network.id).toByteArray())

        return data
    }
    fun buildHealthDataUnsupported(source: BloodWorkNetwork, uuid: String): HealthData? {
        throw IllegalStateException()
    }
}
