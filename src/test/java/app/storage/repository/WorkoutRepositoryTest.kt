/*
 * Checks WorkoutRepository against an in-memory Room WorkoutDatabase that is rebuilt before and
 * closed after each test. The repository gets the database's location, workout and segment DAOs.
 * The tests insert a workout to get its id, attach rows to that id, then read the rows back
 * through the repository.
 */
package app.storage.repository

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.fenveria.storage.WorkoutDatabase
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The workout store: a segment written back keeps its row, and deleting a workout takes its
 * locations with it.
 */
@RunWith(RobolectricTestRunner::class)
class WorkoutRepositoryTest {

    /**
     * Set in openDatabase before each test, so each test starts with an empty database.
     */
    private lateinit var database: WorkoutDatabase
    private lateinit var repository: WorkoutRepository

    @Before
    fun openDatabase() {
        // Kept in memory, so nothing stays between tests; main-thread queries are allowed because
        // the blocking calls run on the test thread.
        database = Room.inMemoryDatabaseBuilder(
            ApplicationProvider.getApplicationContext(), WorkoutDatabase::class.java
        ).allowMainThreadQueries().build()
        // All three DAOs come from the same database, so deleting a workout can affect rows of the
        // other tables.
        repository = WorkoutRepository(database.getLocationDao(), database.getWorkoutDao(), database.getSegmentDao())
    }

    @After
    fun closeDatabase() {
        database.close()
    }

    /**
     * Inserts a workout and blocks for the id it was stored under.
     */
    private fun newWorkout(): Long = repository.insertWorkout(
        WorkoutEntity(startTime = 1_000L, type = "gps", activity = "running", shouldUpload = true)
    ).blockingGet()

    @Test
    fun updatedSegmentIsWrittenBackNotRemoved() {
        val workoutId = newWorkout()
        // Stored with start 2000 and no end yet.
        repository.insertSegment(SegmentEntity(2_000L, null, workoutId)).blockingAwait()

        // Same start and workout, now with an end.
        repository.updateSegment(SegmentEntity(2_000L, 9_000L, workoutId)).blockingAwait()

        // Exactly one segment with the new end must remain, so the update neither added a row nor
        // removed the old one.
        assertEquals(listOf(SegmentEntity(2_000L, 9_000L, workoutId)), repository.getSegments(workoutId).blockingGet())
    }

    @Test
    fun deletingAWorkoutDeletesItsLocations() {
        val workoutId = newWorkout()
        repository.insertLocation(LocationEntity(3_000L, 52.1f, 4.3f, 2f, 5f, workoutId)).blockingAwait()
        // Confirms the location was stored before the delete.
        assertEquals(1, repository.getLocations(workoutId).blockingGet().size)

        repository.deleteWorkoutById(workoutId).blockingAwait()

        // No locations are left for the deleted workout's id.
        assertEquals(0, repository.getLocations(workoutId).blockingGet().size)
    }
}
