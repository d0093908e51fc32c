/*
 * Runs WeightMapper and ExerciseMapper2 from network models to health records and back, checking
 * each unit conversion with worked values. Records are read by field name with typed getters, so
 * the tests also fix the field names the mappers write. The builders fill every constructor
 * argument and vary only mass, fat mass, activity, energy and duration.
 */
package health.mappers

import com.fenveria.network.model.EntityNetwork
import com.fenveria.network.model.MoveNetwork
import com.fenveria.network.model.SharingNetwork
import com.fenveria.network.model.WeightNetwork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * Unit conversions of the Samsung Health mappers: fat mass <-> body fat percent, exercise energy in
 * joules -> kcal, duration in seconds -> milliseconds, activity names <-> exercise type codes.
 */
@RunWith(RobolectricTestRunner::class)
class SamsungHealthMappersTest {

    private val user = EntityNetwork(emptyList(), "user", "7")
    private val sharing = SharingNetwork(public = false, group = false, user = true, subjects = emptyList())
    private val time = Date(1_600_000_000_000L)

    private fun weight(mass: Float, fatMass: Float?) = WeightNetwork(
        time = time, modificationTime = time, subject = user, kind = "weight", id = "w1", originId = null,
        creator = user, mass = mass, fatMass = fatMass, links = emptyList(), client = user, valid = true,
        expirationTime = time, sharing = sharing, source = null
    )

    private fun move(activity: String, energy: Float?, duration: Float?) = MoveNetwork(
        id = "m1", kind = "move", subject = user, valid = true, sharing = sharing, modificationTime = time,
        time = time, endTime = Date(time.time + 3_600_000L), originId = null, source = null,
        activity = activity, type = "manual", acquisition = "manual", duration = duration, distance = 5000f,
        speed = null, ascent = null, descent = null, heartRate = 141, segments = null, energy = energy,
        power = null, normenergy = null, normpower = null, location = null, bounds = null,
        samples = emptyList(), splits = emptyList(), companions = emptyList(), weather = null,
        logLikelihood = null, probability = null, decision = null, classification = "", media = emptyList(),
        links = emptyList()
    )

    @Test
    fun fatMassIsStoredAsBodyFatPercentAndReadBack() {
        val mapper = WeightMapper()
        // Fat mass 20 of mass 80 gives 20 / 80 × 100 = 25 percent body fat, while the weight is
        // stored unchanged.
        val data = mapper.toHealthData(weight(80f, 20f), "device-1")
        assertEquals(25f, data.getFloat("body_fat"), 0.001f)
        assertEquals(80f, data.getFloat("weight"), 0f)
        data.putString("datauuid", "uuid-1") // set by Samsung Health once the record is stored

        // Reading back turns 25 percent of 80 into fat mass 20 again, and the weight's id w1
        // returns through custom. single() requires exactly one weight from the record.
        val read = mapper.fromHealthData(data).single()
        assertEquals(20f, read.fatMass!!, 0.001f)
        assertEquals("w1", read.custom!!.id)
    }

    @Test
    fun weightWithoutFatMassReadsBackWithoutFatMass() {
        val mapper = WeightMapper()
        val data = mapper.toHealthData(weight(72.5f, null), "device-1")
        data.putString("datauuid", "uuid-2")
        // The record carries no fat mass, so reading back must give null rather than 0 percent of
        // 72.5.
        val read = mapper.fromHealthData(data).single()
        assertNull(read.fatMass)
        assertEquals(72.5f, read.weight, 0f)
    }

    @Test
    fun exerciseEnergyDurationAndTypeAreConverted() {
        val mapper = ExerciseMapper2()
        // Energy 418,400 J ÷ 4,184 J per kcal gives 100 kcal, and 90.5 s × 1,000 gives 90,500 ms.
        // Running maps to exercise type 1002, and heart rate 141 is stored as the mean heart rate.
        val data = mapper.toHealthData(move("running", 418_400f, 90.5f), "device-1")
        assertEquals(100f, data.getFloat("calorie"), 0.001f)
        assertEquals(90_500L, data.getLong("duration"))
        assertEquals(1002, data.getInt("exercise_type"))
        assertEquals(141f, data.getFloat("mean_heart_rate"), 0f)
        // activityName maps the type code back to the network activity name.
        assertEquals("running", mapper.activityName(data.getInt("exercise_type")))

        // An activity with no type code gets code 0, with its name kept in exercise_custom_type
        // under a prefix. Null energy and duration must not stop the mapping. Code 0 reads back as
        // general_workout_session, so the original name cannot be recovered from the code alone.
        val unknown = mapper.toHealthData(move("surfing", null, null), "device-1")
        assertEquals(0, unknown.getInt("exercise_type"))
        assertEquals("com.fenveria.exercise.surfing", unknown.getString("exercise_custom_type"))
        assertEquals("general_workout_session", mapper.activityName(0))
    }
}
