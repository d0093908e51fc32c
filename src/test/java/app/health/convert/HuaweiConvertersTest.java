/*
 * Feeds Huawei Health sample points and activity records through BodyWeightConverter and
 * ActivityRecordConverter and checks the records they produce. The weight helper builds one
 * body-weight point and returns the first converted record. The tests cover fat mass handling, ids
 * and times, and for activity records the duration, distance, mean heart rate, activity type names
 * and a record with no summary.
 */
package app.health.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.hms.hihealth.data.ActivityRecord;
import com.huawei.hms.hihealth.data.ActivitySummary;
import com.huawei.hms.hihealth.data.DataType;
import com.huawei.hms.hihealth.data.Field;
import com.huawei.hms.hihealth.data.SamplePoint;

import org.junit.Test;

import java.util.concurrent.TimeUnit;

import app.obvevel.huawei.ExerciseRecord;
import app.obvevel.huawei.WeightRecord2;

public class HuaweiConvertersTest {

    /**
     * The interval starts and ends at 5,000 ms while the sampling time is 6,000 ms, so the asserts
     * can tell which time becomes the id and which becomes the start time.
     */
    private static WeightRecord2 weight(float kg, float fat, float fatRate) {
        SamplePoint point = new SamplePoint(DataType.DT_INSTANTANEOUS_BODY_WEIGHT)
                .setTimeInterval(5_000, 5_000, TimeUnit.MILLISECONDS)
                .setSamplingTime(6_000, TimeUnit.MILLISECONDS);
        point.getFieldValue(Field.FIELD_BODY_WEIGHT).setFloatValue(kg);
        point.getFieldValue(Field.FIELD_BODY_FAT).setFloatValue(fat);
        point.getFieldValue(Field.FIELD_BODY_FAT_RATE).setFloatValue(fatRate);
        return new BodyWeightConverter().convert(point).get(0);
    }

    @Test
    public void weightTakesFatMassOrDerivesItFromTheFatRate() {
        // Fat mass is 0 but the rate is 20, so 80 × 20 / 100 = 16 kg is derived.
        WeightRecord2 derived = weight(80f, 0f, 20f);
        assertEquals(80f, derived.getWeight(), 0f);
        assertEquals(16f, derived.getFatMass(), 1e-4f);
        // The id comes from the 5,000 ms interval as text, while the start time comes from the
        // 6,000 ms sampling time.
        assertEquals("5000", derived.getUuid());
        assertEquals(6_000L, derived.getStartTime());

        // A nonzero fat mass is used as given instead of the rate; when both are zero, fat mass is
        // null.
        assertEquals(12f, weight(80f, 12f, 20f).getFatMass(), 0f);
        assertNull(weight(80f, 0f, 0f).getFatMass());
    }

    @Test
    public void activityRecordGivesDurationDistanceAndMeanHeartRate() {
        ActivitySummary summary = new ActivitySummary();
        SamplePoint heartRate = new SamplePoint(DataType.POLYMERIZE_CONTINUOUS_HEART_RATE_STATISTICS);
        heartRate.getFieldValue(Field.FIELD_AVG).setFloatValue(131f);
        SamplePoint distance = new SamplePoint(DataType.DT_CONTINUOUS_DISTANCE_TOTAL);
        distance.getFieldValue(Field.FIELD_DISTANCE).setFloatValue(5_200f);
        summary.getDataSummary().add(heartRate);
        summary.getDataSummary().add(distance);
        // The record runs from 1,000 to 61,000 ms, so the expected duration is 60,000 ms.
        ActivityRecord record = new ActivityRecord("rec-1", "com.example.watch", "football.soccer",
                1_000, 61_000, TimeUnit.MILLISECONDS, summary);

        ActivityRecordConverter converter = new ActivityRecordConverter();
        ExerciseRecord exercise = converter.convertActivityRecord(record).get(0);

        assertEquals("rec-1", exercise.getUuid());
        assertEquals(1_000L, exercise.getStartTime());
        assertEquals(61_000L, exercise.getEndTime());
        assertEquals(60_000L, exercise.getDuration());
        assertEquals(5_200f, exercise.getDistance(), 0f);
        assertEquals(131f, exercise.getMeanHeartRate(), 0f);
        // The soccer record's type maps to "soccer", and an empty type falls back to the general
        // workout name.
        assertEquals("soccer", converter.mapActivityType(exercise.getType()));
        assertEquals("general_workout_session", converter.mapActivityType(""));

        // A record with no summary still converts, leaving distance and mean heart rate null
        // rather than zero.
        ExerciseRecord bare = converter.convertActivityRecord(new ActivityRecord("rec-2", "p", "walking",
                0, 1_000, TimeUnit.MILLISECONDS, null)).get(0);
        assertNull(bare.getDistance());
        assertNull(bare.getMeanHeartRate());
    }
}
