/*
 * Room database for tracking data, kept as one process-wide instance in the companion object and
 * opened on demand through getInstance.
 */
package se.brinevo.lib.tracking

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import tracking.BnTrackerDao

abstract class BnTrackerDatabase : RoomDatabase() {

    abstract fun getDao(): BnTrackerDao

    companion object {
        lateinit var instance: BnTrackerDatabase

        /**
         * Each call builds a new database and overwrites instance. getInstance calls it only while
         * instance is unset, under the companion's lock. A schema version change with no migration
         * drops and recreates the tables.
         */
        fun init(context: Context) {
            instance = Room.databaseBuilder(
                context.applicationContext,
                BnTrackerDatabase::class.java,
                "bn_tracker_database"
            ).fallbackToDestructiveMigration().build()
        }

        /**
         * The database, opened on the first call.
         */
        fun getInstance(context: Context): BnTrackerDatabase = synchronized(this) {
            if (!::instance.isInitialized) {
                init(context)
            }
            instance
        }
    }
}
