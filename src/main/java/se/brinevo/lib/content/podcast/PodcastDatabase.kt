/*
 * Keeps one process-wide Room database in the file podcast_database. It is built from the
 * application context with destructive fallback migration, so a schema change that lacks a
 * migration wipes the stored data.
 */
package se.brinevo.lib.content.podcast

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import podcast.PodcastDao

abstract class PodcastDatabase : RoomDatabase() {

    companion object {
        private lateinit var instance: PodcastDatabase

        @Synchronized
        fun initialize(context: Context) {
            instance = Room.databaseBuilder(context.applicationContext, PodcastDatabase::class.java, "podcast_database")
                .fallbackToDestructiveMigration().build()
        }

        @Synchronized
        fun getInstance(context: Context): PodcastDatabase {
            if (!this::instance.isInitialized) initialize(context)
            return instance
        }

        /**
         * Like get, this reads the lateinit field directly, so it throws unless initialize or the
         * context overload has already run.
         */
        fun getInstance(): PodcastDatabase = instance

        fun get(): PodcastDatabase = instance
    }

    abstract fun podcastDao(): PodcastDao

}
