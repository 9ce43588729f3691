/*
 * Keeps one process-wide Room database for article history, built from the application context
 * under a fixed file name, and exposes its history DAO. A schema change wipes the stored data
 * instead of migrating it.
 */
package se.brinevo.lib.content.articlehistory

import android.content.Context
import app.history.ArticleHistoryDao
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class ArticleHistoryDatabase : RoomDatabase() {

    abstract fun historyDao(): ArticleHistoryDao

    companion object {
        private lateinit var instance: ArticleHistoryDatabase

        @Synchronized
        fun init(context: Context) {
            instance = Room
                .databaseBuilder(
                    context.applicationContext,
                    ArticleHistoryDatabase::class.java,
                    "article_history_database"
                )
                .fallbackToDestructiveMigration()
                .build()
        }

        @Synchronized
        fun getInstance(context: Context): ArticleHistoryDatabase {
            if (!this::instance.isInitialized) init(context)
            return instance
        }

        /**
         * Needs init or the context overload to have run first; otherwise reading the lateinit
         * field throws UninitializedPropertyAccessException.
         */
        fun getInstance(): ArticleHistoryDatabase = instance
    }
}
