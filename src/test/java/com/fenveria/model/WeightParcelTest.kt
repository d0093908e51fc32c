/*
 * Each test builds a fully populated Weight with the helper, writes it into a fresh Parcel,
 * rewinds the parcel and reads it back through Weight.CREATOR. The two tests differ only in
 * fatMass, so the one nullable float is covered both set and unset.
 */
package com.fenveria.model

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * A weight survives the trip through a Parcel, with and without a fat mass.
 */
@RunWith(RobolectricTestRunner::class)
class WeightParcelTest {

    /**
     * The one user entity fills subject, creator, client and the sharing subjects, so the nested
     * objects in the copy are compared against this same entity.
     */
    private val user = Entity(listOf(Link("self", "https://api.test/users/7")), "user", "7")
    private val sharing = Sharing(public = false, group = true, user = false, subjects = listOf(user))

    private fun weight(fatMass: Float?) = Weight(
        time = Date(1_600_000_000_000L),
        modificationTime = Date(1_600_000_100_000L),
        subject = user,
        kind = "weight",
        id = "w1",
        links = listOf(Link("self", "https://api.test/weights/w1")),
        creator = user,
        mass = 81.5f,
        fatMass = fatMass,
        client = user,
        valid = true,
        expirationTime = Date(1_700_000_000_000L),
        sharing = sharing,
        source = "scale"
    )

    /**
     * Writing leaves the data position at the end of the parcel, so setDataPosition(0) must come
     * before reading. The finally block recycles the parcel even when reading throws.
     */
    private fun roundTrip(weight: Weight): Weight {
        val parcel = Parcel.obtain()
        try {
            weight.writeToParcel(parcel, 0)
            parcel.setDataPosition(0)
            return Weight.CREATOR.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun weightWithFatMassIsReadBackUnchanged() {
        val original = weight(12.5f)
        assertEquals(original, roundTrip(original))
    }

    @Test
    fun missingFatMassStaysMissing() {
        // With no fat mass, the copy is checked field by field. fatMass must come back as null
        // rather than a default such as 0, and mass must still match exactly with a tolerance of
        // 0.
        val copy = roundTrip(weight(null))
        assertNull(copy.fatMass)
        assertEquals(81.5f, copy.mass, 0f)
        assertEquals("scale", copy.source)
    }
}
