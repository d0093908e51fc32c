/*
 * Builds one shared Room database holding location, workout and segment tables, and hands out its
 * three DAOs. The companion caches the instance and uses double-checked locking so concurrent
 * callers get the same database.
 */
package com.fenveria.storage

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fenveria.storage.dao.LocationDao
import com.fenveria.storage.dao.SegmentDao
import com.fenveria.storage.dao.WorkoutDao
import com.fenveria.storage.model.LocationEntity
import com.fenveria.storage.model.SegmentEntity
import com.fenveria.storage.model.WorkoutEntity

@Database(entities = [LocationEntity::class, WorkoutEntity::class, SegmentEntity::class], version = 2)
abstract class WorkoutDatabase : RoomDatabase() {

    abstract fun getLocationDao(): LocationDao
    abstract fun getWorkoutDao(): WorkoutDao
    abstract fun getSegmentDao(): SegmentDao

    companion object {
        /**
         * Volatile makes the instance written inside the lock visible to threads that read it
         * without locking.
         */
        @Volatile
        private var INSTANCE: WorkoutDatabase? = null

        fun getDatabase(context: Context): WorkoutDatabase {
            val tempInstance = INSTANCE
            if (tempInstance != null) {
                return tempInstance
            }

            synchronized(this) {
                // Rechecks under the lock because another thread may have built the database while
                // this one waited.
                INSTANCE?.let { return it }
                // Builds from the application context so the cached singleton does not keep an
                // Activity alive.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    WorkoutDatabase::class.java,
                    "workout_database"
                ).build()

                INSTANCE = instance
                return instance
            }
        }
    }
}
