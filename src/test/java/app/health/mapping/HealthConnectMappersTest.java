/*
 * Checks the Health Connect mappers. WeightMapper must turn one WeightRecord into one model
 * holding the record, its metadata id and its start time, and must refuse a record of another type
 * with a ClassCastException. ExerciseSessionMapper must turn exercise type numbers into activity
 * names.
 */
package app.health.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.health.connect.client.records.StepsRecord;
import androidx.health.connect.client.records.WeightRecord;
import androidx.health.connect.client.records.metadata.Metadata;
import androidx.health.connect.client.units.Mass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import healthrecord.HealthConnectRecordDataModel;
import healthrecord.RecordDataModel;

@RunWith(RobolectricTestRunner.class)
public class HealthConnectMappersTest {

    @Test
    public void weightRecordBecomesOneModelKeyedByItsIdAndTime() {
        Instant time = Instant.parse("2024-03-01T07:30:00Z");
        // The +2 hour offset must not shift the start time, which is compared as the instant's
        // epoch milliseconds.
        WeightRecord record = new WeightRecord(time, ZoneOffset.ofHours(2), Mass.kilograms(72.5),
                Metadata.manualEntryWithId("weight-1"));
        WeightMapper mapper = new WeightMapper();

        List<RecordDataModel> models = mapper.fetchItems(record);

        assertEquals(1, models.size());
        HealthConnectRecordDataModel<?> model = (HealthConnectRecordDataModel<?>) models.get(0);
        assertEquals("weight-1", model.getUuid());
        assertEquals(time.toEpochMilli(), model.getStartTime());
        // The model must wrap the very record that was passed in, not a copy.
        assertSame(record, model.getRecord());
        // The mapper reports the name of the record type it reads.
        assertEquals("WeightRecord", mapper.getName());
    }

    @Test(expected = ClassCastException.class)
    public void recordOfAnotherTypeIsRefused() {
        Instant start = Instant.parse("2024-03-01T07:00:00Z");
        // A StepsRecord given to the weight mapper must fail with a ClassCastException instead of
        // being mapped.
        new WeightMapper().fetchItems(new StepsRecord(start, null, start.plusSeconds(60), null, 100,
                Metadata.manualEntryWithId("steps-1")));
    }

    @Test
    public void exerciseTypesMapToActivityNames() {
        ExerciseSessionMapper mapper = new ExerciseSessionMapper();
        assertEquals("running", mapper.activityNameFor(56));
        assertEquals("stair_climbing", mapper.activityNameFor(68));
        assertEquals("general_workout_session", mapper.activityNameFor(1));
    }
}
