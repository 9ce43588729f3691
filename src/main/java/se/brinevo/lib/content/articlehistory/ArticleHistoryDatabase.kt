package se.brinevo.lib.content.articlehistory

import android.content.Context
import app.history.ArticleHistoryDao
import e8.r_2
import e8.s_2

/**
 * Use init before reading instance. A lateinit property that is read before it is set throws.
 */
abstract class ArticleHistoryDatabase : s_2() {

    abstract fun historyDao(): ArticleHistoryDao

    companion object {
        lateinit var instance: ArticleHistoryDatabase

        fun init(context: Context) {
            // The application context is used so the instance it keeps does not hold on to an
            // Activity.
            instance = r_2
                .a(
                    context.applicationContext,
                    ArticleHistoryDatabase::class.java,
                    "article_history_database"
                )
                .e()
                .d()
        }
    }
}
